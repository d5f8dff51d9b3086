/*
 * Asks for a helper count in a text field and reports it to an Api.OnBuFuDialogClickListener. The
 * OK button validates the text and passes it to onOk. Any other wired click, on the cancel button
 * or the root view, reports onCancel. Both paths then dismiss the dialog.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.Api;

public class XieZhuDialog extends Dialog implements View.OnClickListener {

	private Api.OnBuFuDialogClickListener mClickListener;
	private Context context;
    private EditText et_renshu;
	private Button cancelBtn;
	private Button okBtn;
	public XieZhuDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.xiezhu_dialog);
		this.context = context;
	}

	/**
	 * The constructor calls this. An id of 0 is ignored and leaves the fields null, which the
	 * title setters tolerate.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID == 0) {
			return;
		}
		super.setContentView(layoutResID);

		// The root view shares this listener, so tapping it is handled as cancel.
		findViewById(R.id.root_view).setOnClickListener(this);
		et_renshu = (EditText) findViewById(R.id.ed_bufu);
        cancelBtn = (Button) findViewById(R.id.dialog_cancel);
		cancelBtn.setOnClickListener(this);
		
		okBtn = (Button) findViewById(R.id.dialog_ok);
		okBtn.setOnClickListener(this);

	}
	
	public void setOkTitle(String okTitle) {
		if (okBtn != null) {
			okBtn.setText(okTitle);
		}
	}
	
	public void setCancelTitle(String cancelTitle) {
		if (cancelBtn != null) {
			cancelBtn.setText(cancelTitle);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.dialog_ok) {
			String renshu = et_renshu.getText().toString();
			// Empty input or the text "0" shows a toast and returns before dismiss, which keeps
			// the dialog open for correction.
			if (TextUtils.isEmpty(renshu)) {
				Toast.makeText(context, "请输入协助人数！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (renshu.equals("0")) {
				Toast.makeText(context, "人数不能是0！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mClickListener != null) {
				mClickListener.onOk(renshu);
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		dismiss();
	}

	public void setOnDialogClickListener(Api.OnBuFuDialogClickListener clickListener) {
		mClickListener = clickListener;
	}

}
