/*
 * Keeps one checked flag, flipped by taps through performClick or set through setChecked, and
 * draws only from it: onMeasure asks for a default size, and onDraw fills the padded area with a
 * pill in the on or off colour and a white knob at the matching end.
 */
package dorreto.community.wkbno2o.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at its right end when on and at its left
 * end when off. A tap turns it over. It starts on.
 */
public class SlideSwitchView extends View {

	private static final int COLOR_ON = Color.parseColor("#06c1ae");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private boolean checked = true;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlideSwitchView(Context context) {
		this(context, null);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// Redraws only on a real change, so setting the same state again costs nothing.
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
		}
	}

	@Override
	public boolean performClick() {
		// Flips before super.performClick, so a click listener already sees the new state.
		setChecked(!checked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 52×30 dp default unless the parent fixes or caps the size; at
		// density 2 that is 104×60 px.
		int w = resolveSize((int) (52 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2f;
		track.set(left, top, left + w, top + h);
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, radius, radius, paint);
		// The knob is inset by the larger of 2 px and a fifteenth of the height: for h = 60 the
		// track radius is 30 and the knob radius 26.
		float knobRadius = radius - Math.max(2f, h / 15f);
		// Its centre lies one track radius in from the chosen end, so the knob sits in the track's
		// round cap.
		float cx = checked ? left + w - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
