package dorreto.community.wkbno2o.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import dorreto.community.wkbno2o.R;

/**
 * ListView whose rows reveal an action area (update, delete) on a left swipe.
 * <p>
 * Each row is a horizontal layout: its content as wide as the list, then the action area
 * getRightViewWidth() wide, which lies past the right edge. A horizontal drag scrolls the row
 * (View.scrollTo) by up to that width; on release it opens fully when dragged past half of it,
 * otherwise it closes. One row is open at a time: touching another row, or scrolling the list,
 * closes it, and hiddenRight closes a given row. The width comes from the right_width attribute
 * (app:right_width in a layout), by default DEFAULT_RIGHT_WIDTH_DP.
 */
public class SwipeListView extends ListView {

	public static final int DEFAULT_RIGHT_WIDTH_DP = 140;

	private final int rightViewWidth;
	private final int touchSlop;

	private float downX;
	private float downY;
	/** The row under the current gesture and how far it was scrolled when the gesture began. */
	private View touchedView;
	private int startScrollX;
	/** Whether the current gesture has been told apart yet, and whether it is a row swipe. */
	private boolean decided;
	private boolean swiping;
	/** The row that is open, if any. */
	private View openView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, DEFAULT_RIGHT_WIDTH_DP);
	}

	protected SwipeListView(Context context, AttributeSet attrs, int defStyleAttr,
			int defaultRightWidthDp) {
		super(context, attrs, defStyleAttr);
		int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				defaultRightWidthDp, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		rightViewWidth = a.getDimensionPixelSize(R.styleable.SwipeListView_right_width,
				defaultWidth);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Width in pixels of the action area of each row; adapters size that area with it.
	 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/**
	 * Closes the given row (scrolls it back so only its content shows). A null view is ignored.
	 */
	public void hiddenRight(View view) {
		if (view == null) {
			return;
		}
		view.scrollTo(0, 0);
		if (view == openView) {
			openView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from a row's child (a button) once it turns into a row swipe.
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Follows one gesture; returns true while it is a row swipe, which this view then handles.
	 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Seen twice when no row child takes the touch (intercept, then onTouchEvent); the
			// second pass finds the same row and changes nothing.
			downX = ev.getX();
			downY = ev.getY();
			decided = false;
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchedView = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition());
			if (openView != null && openView != touchedView) {
				hiddenRight(openView);
			}
			startScrollX = touchedView == null ? 0 : touchedView.getScrollX();
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!decided) {
				if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
					return false;
				}
				decided = true;
				swiping = touchedView != null && Math.abs(dx) > Math.abs(dy);
				if (swiping) {
					// The list drops its own press and click tracking for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else if (openView != null) {
					hiddenRight(openView);
				}
			}
			if (!swiping) {
				return false;
			}
			int scroll = (int) (startScrollX - dx);
			scroll = Math.max(0, Math.min(rightViewWidth, scroll));
			touchedView.scrollTo(scroll, 0);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (touchedView.getScrollX() > rightViewWidth / 2) {
				touchedView.scrollTo(rightViewWidth, 0);
				openView = touchedView;
			} else {
				hiddenRight(touchedView);
			}
			return true;
		}
		default:
			return swiping;
		}
	}
}
