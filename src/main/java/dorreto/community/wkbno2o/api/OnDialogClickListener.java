/*
 * Two-button callback used by InteractiveDialog, SelectImgDialog and ShowImgDialog.
 */
package dorreto.community.wkbno2o.api;

public interface OnDialogClickListener {

	void onCancel();

	void onOk();
}
