package dorreto.community.wkbno2o.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView extends TextView {
	int duration = 1000;
	float number;
	double exactValue;
	float  target;

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Animates the "number" property from 0 to num. ObjectAnimator finds getNumber/setNumber by
	 * that name, so they must keep it. exactValue is the value shown at the end.
	 */
	public void showNumberWithAnimation(float num, double exactValue) {
		this.exactValue = exactValue;
		this.target=num;
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(this, "number",
				0, num);
		mObjectAnimator.setDuration(duration);// 持续时间
		mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mObjectAnimator.start();
	}
	public float getNumber() {
		return number;
	}
	public void setNumber(float num) {
		number = num;
		// Shows two decimals, for example 3.14159 becomes "3.14".
		setText(String.format("%1$02.2f",num));
		// Within 0.1 of the target, the exact value replaces the formatted text.
		if((target-num)<=0.1){

			setText(""+this.exactValue);
		}
	}
}
