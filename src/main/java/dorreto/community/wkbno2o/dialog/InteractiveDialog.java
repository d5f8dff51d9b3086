/*
 * General confirm dialog with a title, a description and two buttons. The constructor loads the
 * dialog layout through the overridden setContentView, which binds all views, so the setters work
 * right after construction. The OK button calls onOk. The cancel button and a click on root_view
 * call onCancel. The dialog closes after every click.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.OnDialogClickListener;

public class InteractiveDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView titleView, descView;

	private Button cancelBtn, okBtn;

	private OnDialogClickListener mClickListener;

	public InteractiveDialog(Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.dialog);
	}

	public void setGravity() {
		// Unlike the other setters, this has no null check. It relies on the constructor's
		// setContentView having bound dialog_description.
		descView.setGravity(Gravity.LEFT);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero id leaves every view unbound, and the null checks in the setters then make those
		// setters do nothing.
		if (layoutResID != 0) {

			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setSummary(String desc) {
		if (descView != null) {
			descView.setText(desc);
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
		// Clicks are told apart only by checking for dialog_ok; any other registered view counts
		// as cancel.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
