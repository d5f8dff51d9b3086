/*
 * Bottom sheet for choosing an image source. It uses OnDialogClickListener: pz calls onOk and xc
 * calls onCancel. qx only closes the sheet. Every click dismisses it.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.OnDialogClickListener;

public class SelectImgDialog extends Dialog implements View.OnClickListener {

	private TextView pz,xc;
	private OnDialogClickListener mClickListener;

	public SelectImgDialog(Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.selectimg2);
	}



	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			// The window animation and bottom gravity are set here, after the layout is loaded, so
			// the sheet opens from the screen's bottom edge.
			getWindow().setWindowAnimations(R.style.mystyle2);
			getWindow().setGravity(Gravity.BOTTOM);
			setCancelable(true);

			pz = (TextView) findViewById(R.id.pz);
			xc = (TextView) findViewById(R.id.xc);
			pz.setOnClickListener(this);
			xc.setOnClickListener(this);
			findViewById(R.id.qx).setOnClickListener(this);
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
			// Reuses the two-button callback: onOk stands for the first option and onCancel for
			// the second, not for confirm and cancel.
			case R.id.pz:
				if (mClickListener != null) {
					mClickListener.onOk();
				}
				break;
			case R.id.xc:
				if (mClickListener != null) {
					mClickListener.onCancel();
				}
				break;

			default:
				break;
		}

		dismiss();
	}

	public void setOne(String str) {
		if (pz != null) {
			pz.setText(str);
		}
	}

	public void setTwo(String str) {
		if (xc != null) {
			xc.setText(str);
		}
	}


	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
