/*
 * Dialog for entering an extra payment amount. The constructor loads bufu_dialog through the
 * overridden setContentView, which binds the views and attaches a TextWatcher that keeps the input
 * in money form. OK checks the text and passes it to OnBuFuDialogClickListener.onOk. Any other
 * click goes to onCancel. Both paths dismiss the dialog, except when the check fails.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.Api;

public class BuFuDialog extends Dialog implements View.OnClickListener {
	private Button cancelBtn, okBtn;
	private Context context;

	private Api.OnBuFuDialogClickListener mClickListener;
	private EditText et_jine;


	public BuFuDialog(Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.bufu_dialog);
		this.context=context;
	}


	@Override
	public void setContentView(int layoutResID) {
		// A zero id skips inflation, so the views and listeners stay unbound.
		if (layoutResID != 0) {

			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			et_jine=(EditText)findViewById(R.id.ed_bufu);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
			et_jine.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					// Cuts the text to two decimals. For "12.345", the dot is at index 2 and
					// 6-1-2=3 is more than 2, so the text is cut to "12.34". The setText call runs
					// this watcher again, but the shorter text no longer matches this branch.
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							et_jine.setText(s);
							et_jine.setSelection(s.length());
						}
					}
					// Text that is exactly "." becomes "0.", and the cursor goes after the dot at
					// index 2.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_jine.setText(s);
						et_jine.setSelection(2);
					}

					// A leading zero may only be followed by a dot. "05" is cut back to "0", while
					// "0.5" is left as it is.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_jine.setText(s.subSequence(0, 1));
							et_jine.setSelection(1);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				@Override
				public void afterTextChanged(Editable ss) {


				}
			});
		}
	}


	public void setOkTitle(String ok) {
		if (okBtn != null) {
			okBtn.setText(ok);
		}
	}

	public void setCancelTitle(String cancel) {
		if (cancelBtn != null) {
			cancelBtn.setText(cancel);
		}
	}

	public void onClick(View v) {
		// If the text is empty or exactly "0", a toast is shown and the method returns early, so
		// the dialog stays open.
		if (v.getId() == R.id.dialog_ok) {
			String jine=et_jine.getText().toString();
			if(TextUtils.isEmpty(jine)){
				Toast.makeText(context,"请输入补付金额！",Toast.LENGTH_SHORT).show();
				return;
			}
			if(jine.equals("0")){
				Toast.makeText(context,"金额不能是0！",Toast.LENGTH_SHORT).show();
				return;
			}
			if (mClickListener != null) {
				mClickListener.onOk(jine);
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
