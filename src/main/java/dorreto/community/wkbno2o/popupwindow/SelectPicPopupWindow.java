/*
 * Shows a small popup menu inflated from popupwindow_selectpic with three rows, shezhi, guanyu and
 * getout. Tapping a row closes the popup and then calls the matching OnclickItems method. The
 * getout row is shown only while SQApp.ticket holds a non-empty value, checked once when the
 * window is built. If no listener was set with setOnclickItems, a tap only dismisses the popup.
 */
package dorreto.community.wkbno2o.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_cancel;
	private View mMenuView;
	/**
	 * Read at click time, so it may be set after construction as long as that happens before the
	 * user taps.
	 */
	OnclickItems onclickItems;

	public SelectPicPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_selectpic, null);

		// Screen width in pixels, used below to size the popup to a third of the screen plus 50; a
		// 1080-pixel screen gives 410.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout shezhi = (LinearLayout) mMenuView.findViewById(R.id.shezhi);
		LinearLayout guanyu = (LinearLayout) mMenuView.findViewById(R.id.guanyu);
		LinearLayout getout = (LinearLayout) mMenuView.findViewById(R.id.getout);
		
		// Decided only here, so a later change to the ticket does not show or hide the row of an
		// already built popup.
		if(SQApp.ticket!=null&&(!SQApp.ticket.equals(""))){
			getout.setVisibility(View.VISIBLE);
		}else{
			getout.setVisibility(View.GONE);
		}
		
		shezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onclickItems != null) {
					onclickItems.shezhi();
				}
			}
		});
		getout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onclickItems != null) {
					onclickItems.getout();
				}
			}
		});
		guanyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onclickItems != null) {
					onclickItems.guanyu();
				}
			}
		});
		
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(w / 3 + 50);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.weixinstyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A finger-up above the top edge of pop_layout closes the menu; returning true
				// consumes every touch this view receives.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	
	public void setOnclickItems(OnclickItems onclickItems){
		this.onclickItems=onclickItems;
	}
	public interface OnclickItems{
		public void shezhi();
		public void guanyu();
		public void getout();
	}
}
