/*
 * Form for adding, editing or viewing a garage record. initComponents prefills the fields from an
 * optional CKModel extra and keeps its garage_id and idd; when the isUpdate extra is false the
 * screen becomes read-only. The sure button validates input, sends it through ActionUtil.addCF
 * with idd, and the InterBaseModel callback reports success or shows the error message.
 */
package dorreto.community.wkbno2o.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import com.bigkoo.pickerview.model.CKModel;

public class AddCKActivity extends BaseActivity implements View.OnClickListener {

    EditText  address, beizhu;
    TextView te_title;
    ImageView top_backs;
    Button btn_sure;
    boolean isUpdate;
    int type =1;
    ActionUtil actionUtil;
    CKModel model;

    EditText name;
    private String garage_id;
    private String idd;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        name = (EditText) findViewById(R.id.name);
        address = (EditText) findViewById(R.id.address);
        beizhu = (EditText) findViewById(R.id.beizhu);

        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("添加车库");
        top_backs = (ImageView) findViewById(R.id.top_backs);

        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        actionUtil = new ActionUtil();
       // Without a model extra the fields stay empty and idd stays null, which later makes a
       // submit count as an add.
       model = (CKModel) getIntent().getSerializableExtra("model");
        if (model != null) {
            name.setText(model.getGarage_num());
            beizhu.setText(model.getGarage_remark());
            address.setText(model.getGarage_position());
             garage_id = model.getGarage_id();
            idd = model.getIdd();
        }


        // Defaults to true, so the form is editable unless a caller passes false; the read-only
        // branch reads the title from model, so that mode needs the model extra.
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        if (!isUpdate) {
            btn_sure.setVisibility(View.GONE);
            te_title.setText("查看车库-" + model.getGarage_num());
            // Only name and address are disabled; the remark field stays editable, though the
            // hidden sure button means it cannot be submitted.
            address.setEnabled(false);
            name.setEnabled(false);
        }

    }




    @Override
    public int getConetntLayout() {
        return R.layout.activity_add_ck;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:

                String garage_num = name.getText().toString().trim();
                String garage_position = address.getText().toString().trim();
                // Name is checked before address, so with both empty only the name prompt shows;
                // the remark may be left empty.
                if (garage_num.isEmpty()) {
                    Toast("请输入名称！");
                    return;
                }
                if (garage_position.isEmpty()) {
                    Toast("请输入地址！");
                    return;
                }
                String memo = beizhu.getText().toString().trim();
                actionUtil.addCF(garage_num, garage_position
                        , memo, idd);
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                    @Override
                    public void success() {
                        // An empty idd means the record was new, which picks the add message over
                        // the edit one; the screen closes either way.
                        if (TextUtils.isEmpty(idd)) {
                            Toast("添加成功");
                        } else {
                            Toast("编辑成功");
                        }
                        finish();
                    }

                    @Override
                    public void faild(String msg) {
                        // On failure the screen stays open with the entered values, so the user
                        // can correct them and submit again.
                        Toast(msg);
                    }
                });

                break;

            default:
                break;
        }
    }

}
