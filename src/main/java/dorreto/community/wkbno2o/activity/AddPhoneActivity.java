/*
 * Creates or edits one phone entry for the category given by the cat_id extra. initComponents
 * reads the extras and, when a name extra is present, prefills the form, retitles it and turns the
 * visibility switch off for a status of 0. The save button validates the form and passes cat_id,
 * pigcms_id, name, phone, status and sort to ActionUtil.addPhone, then closes the screen once that
 * reports success.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SlideSwitchView;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class AddPhoneActivity extends BaseActivity implements View.OnClickListener{
    TextView te_title;
    ImageView top_backs;
    Button btn_sure;

    EditText ed_name;
    EditText ed_phone;
    SlideSwitchView switch_visible;
    EditText ed_sort;

    /**
     * Seeded from intent extras and overwritten from the form on save; pigcms_id keeps the value
     * received, null for a new entry.
     */
    String cat_id,name,phone,status,sort,pigcms_id;

    ActionUtil actionUtil;
    @Override
    public void initComponents() {
        te_title=(TextView)findViewById(R.id.te_title);
        te_title.setText("添加电话");
        top_backs=(ImageView)findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure=(Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        switch_visible=(SlideSwitchView)findViewById(R.id.switch_visible);
        actionUtil=new ActionUtil();
       ed_name=(EditText)findViewById(R.id.name);
        ed_phone=(EditText)findViewById(R.id.phone);
        ed_sort=(EditText)findViewById(R.id.ed_sort);
        cat_id=getIntent().getStringExtra("cat_id");
        pigcms_id=getIntent().getStringExtra("pigcms_id");
        name=getIntent().getStringExtra("name");
        phone=getIntent().getStringExtra("phone");
        status=getIntent().getStringExtra("status");
        sort=getIntent().getStringExtra("sort");
        // The name extra alone decides edit mode. A missing or non-numeric status counts as 0 and
        // so switches visibility off.
        if(name!=null)
        {ed_name.setText(name);
            ed_phone.setText(phone);
            ed_sort.setText(sort);
            te_title.setText("修改电话");
            if(StringToInt(status)==0){switch_visible.setChecked(false);}
        }

    }
    /**
     * Parses leniently: null, empty or non-numeric input such as abc gives 0 instead of throwing.
     */
    private int StringToInt(String str) {
        int temp = 0;
        try {
            temp = Integer.parseInt(str);
        } catch (Exception e) {
            temp = 0;

        }
        return temp;
    }
    @Override
    public int getConetntLayout() {
        // The status bar tint is applied here, before the layout id is returned.
        StatusBarCompat.compat(this, "#06c1ae");
        return R.layout.activity_addphone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case  R.id.btn_sure:
                //隐藏键盘
                View view = getWindow().peekDecorView();
                // The keyboard is closed before validation, so it also closes when the save is
                // rejected.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                name=ed_name.getText().toString().trim();
                if(name.isEmpty()){Toast("电话名称不能为空！");break;}
                phone=ed_phone.getText().toString().trim();
                if(phone.isEmpty()){Toast("电话号码不能为空！");break;}
                // Sort is not validated and may be sent empty; the switch maps to status 1 when on
                // and 0 when off.
                sort=ed_sort.getText().toString().trim();
                status=switch_visible.isChecked()?"1":"0";
                actionUtil.addPhone(cat_id,pigcms_id,name,phone,status,sort);
                // No progress dialog is used here; a failure only shows the message and keeps the
                // form open.
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                    @Override
                    public void success() {
                       Toast("保存成功");

                        finish();
                    }

                    @Override
                    public void faild(String msg) {
                        Toast(msg);
                    }
                });
                break;
        }
    }
}
