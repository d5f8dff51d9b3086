/*
 * Screen for adding a phone category or editing one whose values arrive as intent extras.
 * initComponents reads the extras and, when a name is present, fills the fields and switches the
 * title to edit mode. onClick handles back and confirm. On confirm it hides the keyboard, checks
 * that the name is filled, reads the sort text and the switch state, and passes them to
 * ActionUtil.addPhoneFenLei. The callback then shows the result.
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

/**
 * 添加电话分类
 * 判断状态，设置标题
 */
public class AddPhoneFenLeiActivity extends BaseActivity implements
		View.OnClickListener {
	TextView te_title;
	ImageView top_backs;
	EditText fenleiname;
	EditText sort;
	SlideSwitchView switch_visible;
	Button btn_sure;
	ActionUtil actionUtil;
	/**
	 * Taken from the intent and sent unchanged with the save call. It is null when the extra is
	 * absent.
	 */
	String cat_id;
	String cat_name;
	String cat_sort;
	String cat_status;

	@Override
	public void initComponents() {
		te_title = (TextView) findViewById(R.id.te_title);
		te_title.setText("添加分类");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		sort = (EditText) findViewById(R.id.sort);
		fenleiname = (EditText) findViewById(R.id.fenleiname);
		switch_visible = (SlideSwitchView) findViewById(R.id.switch_visible);
		actionUtil = new ActionUtil();
		cat_id = getIntent().getStringExtra("cat_id");
		cat_name = getIntent().getStringExtra("cat_name");
		cat_sort = getIntent().getStringExtra("cat_sort");
		cat_status = getIntent().getStringExtra("cat_status");
		// Edit mode depends only on the name extra. The other extras are applied as they come,
		// even if null.
		if(cat_name != null){
			fenleiname.setText(cat_name);
			sort.setText(cat_sort);
			te_title.setText("修改分类");
			//判断状态
			if(StringToInt(cat_status) == 0){
				switch_visible.setChecked(false);
			}
		}
		
	}
	
	/**
	 * Returns 0 for null or unparseable text. For example, null and "abc" both give 0, because
	 * parseInt throws and the exception is swallowed.
	 */
	private int StringToInt(String str){
		int result = 0;
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getConetntLayout() {
		StatusBarCompat.compat(AddPhoneFenLeiActivity.this, "#06c1ae");
		return R.layout.activity_addphonefenlei;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			//隐藏键盘 
	        View view = getWindow().peekDecorView();
	        if (view != null) {
	            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
	        //单独处理数据
	        cat_name = fenleiname.getText().toString().trim();
	        // Sort may be empty, but the name may not. Breaking out of the switch here sends
	        // nothing.
	        if(cat_name.isEmpty()){
	        	Toast("分类名称不能为空！");
	        	break;
	        }
	        cat_sort = sort.getText().toString().trim();
	        // Uses the same encoding that initComponents reads back: checked gives "1", unchecked
	        // gives "0".
	        cat_status = switch_visible.isChecked() ? "1":"0";
			actionUtil.addPhoneFenLei(cat_id,cat_name, cat_sort,cat_status);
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
