package dorreto.community.wkbno2o.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeListView for rows with a single action (delete): its action area is by default half as
 * wide. The right_width attribute sets it as for SwipeListView.
 */
public class SwipeListView2 extends SwipeListView {

	public static final int DEFAULT_RIGHT_WIDTH_DP = 70;

	public SwipeListView2(Context context) {
		this(context, null);
	}

	public SwipeListView2(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, DEFAULT_RIGHT_WIDTH_DP);
	}
}
