/*
 * Form for registering a visitor. The user enters the visitor's name, the visitor's phone, the
 * owner's phone and an optional note, and picks one of four visitor kinds. The kinds act as a
 * single choice: each tap sets the type code and selects that option while clearing the other
 * three. Confirm checks the three required fields in order, then sends everything through
 * ActionUtil.addVisitors. The callback toasts the result and closes the screen on success.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.VisitorsModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

/**
 * 添加访客
 */
public class AddVisitorsActivity extends BaseActivity implements View.OnClickListener {

	EditText v_name;
	EditText v_phone;
	EditText h_phone;
	EditText beizhu;
	/**
	 * Visitor type code sent with the request: 1, 2, 3 or 255, set by the four option taps. It
	 * starts at 1 to match the option selected in initComponents.
	 */
	int type = 1;
	TextView te_title;// 标题
	ImageView top_backs;// 返回按钮
	TextView qq;
	TextView py;
	TextView gsts;
	TextView qt;
	Button btn_sure;
	ActionUtil actionUtil;
	VisitorsModel model;

	@Override
	public void initComponents() {
		StatusBarCompat.compat(AddVisitorsActivity.this, "#06c1ae");
		//初始化control
		v_name = (EditText) findViewById(R.id.v_name);
		v_phone = (EditText) findViewById(R.id.v_phone);
		h_phone = (EditText) findViewById(R.id.h_phone);
		beizhu = (EditText) findViewById(R.id.beizhu);
		te_title = (TextView) findViewById(R.id.te_title);
		te_title.setText("添加访客");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		qq = (TextView) findViewById(R.id.qq);
		py = (TextView) findViewById(R.id.py);
		gsts = (TextView) findViewById(R.id.gsts);
		qt = (TextView) findViewById(R.id.qt);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		//设置选项单选状态
		qq.setSelected(true);
		qq.setOnClickListener(this);
		py.setOnClickListener(this);
		gsts.setOnClickListener(this);
		qt.setOnClickListener(this);
		actionUtil = new ActionUtil();
	}

	@Override
	public int getConetntLayout() {
		return R.layout.activity_addvisitors;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			//get data
			String v_nameString = v_name.getText().toString().trim();
			String v_phoneString = v_phone.getText().toString().trim();
			String h_phoneString = h_phone.getText().toString().trim();
			// Checks run in order: visitor name, visitor phone, then owner phone. Only the first
			// empty field is reported, and nothing is sent.
			if (v_nameString.isEmpty()) {
				Toast("访客姓名不能为空！");
				break;
			}
			if (v_phoneString.isEmpty()) {
				Toast("访客电话不能为空！");
				break;
			}
			if (h_phoneString.isEmpty()) {
				Toast("业主电话不能为空！");
				break;
			}
			// The note is optional and is passed even when it is empty.
			String memo = beizhu.getText().toString().trim();
			actionUtil
					.addVisitors(type, v_phoneString, h_phoneString, v_nameString, memo);
			actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
				@Override
				public void success() {
					Toast("添加成功");
					finish();
				}

				@Override
				public void faild(String msg) {
					Toast(msg);
				}
			});
			break;

		// Each option case sets its own code and clears the other three views, so exactly one
		// option shows as selected.
		case R.id.qq:
			type = 1;
			qq.setSelected(true);
			py.setSelected(false);
			gsts.setSelected(false);
			qt.setSelected(false);
			break;
		case R.id.py:
			type = 2;
			py.setSelected(true);
			qq.setSelected(false);
			gsts.setSelected(false);
			qt.setSelected(false);
			break;
		case R.id.gsts:
			type = 3;
			gsts.setSelected(true);
			qq.setSelected(false);
			py.setSelected(false);
			qt.setSelected(false);
			break;
		case R.id.qt:
			// This option jumps to 255 instead of continuing the 1–3 sequence.
			type = 255;
			qt.setSelected(true);
			qq.setSelected(false);
			gsts.setSelected(false);
			py.setSelected(false);
			break;

		}
	}
}
