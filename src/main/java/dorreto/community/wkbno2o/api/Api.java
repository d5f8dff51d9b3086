/*
 * Groups callback interfaces; BuFuDialog reports through OnBuFuDialogClickListener, passing the
 * entered amount text to onOk.
 */
package dorreto.community.wkbno2o.api;

public class Api {
	public interface onTouchDone {

		public void up(float Y);

		public void down(float Y);
	}

	public interface OnBuFuDialogClickListener {
		void onCancel();

		void onOk(String jine);
	}

	public interface OnAlterListener {
		public void positive();

		public void nagative();
	}

	public interface onClickGrabList {
		public void daohang(int position);
		public void bufu(int position);
		public void garb(int position);
	}


}
