/*
 * Full-view image dialog. The constructor loads dialog_img, which binds the ImageView. setImg then
 * loads a URL into it through Universal Image Loader, using the disk-cache options from SQApp. A
 * click on root_view calls onCancel and closes the dialog.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.api.OnDialogClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImgDialog extends Dialog implements View.OnClickListener {

	ImageView img;
	private String imgString;

	private OnDialogClickListener mClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ShowImgDialog(Context context) {
		super(context, R.style.interactiveDialog);
		this.setContentView(R.layout.dialog_img);
	}
	public void setImg(String str){
		imgString=str;
		// img must already be bound by the constructor; displayImage loads the image in the
		// background and fills the view later.
		imageLoader.displayImage(imgString, img, SQApp.options_cacheOnDisc);
	}


	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {

			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			img=(ImageView)findViewById(R.id.img);
		}
	}

	/**
	 * Only root_view has a listener, and its id is not dialog_ok, so a tap there takes the else
	 * branch.
	 */
	public void onClick(View v) {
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
