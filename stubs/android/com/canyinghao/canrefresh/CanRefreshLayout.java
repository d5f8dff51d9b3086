/* Small working replacement for the canrefresh library's CanRefreshLayout (the library is not
 * served here), written from the app's calls: pull down to refresh, pull up to load more. */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;

/**
 * A vertical layout around one scrolling content view, the child with id {@code can_content_view}
 * (else the first child). A header above it and a footer below it stay hidden until used; the
 * layout's children with ids {@code can_refresh_header} and {@code can_refresh_footer} are used
 * when present, else a line of text is made for each.
 * <p>
 * Dragging down by more than 48 dp while the content is at its top (and refresh is enabled) shows
 * the header and calls {@link OnRefreshListener#onRefresh()}; dragging up likewise while the
 * content is at its bottom (and load more is enabled) shows the footer and calls
 * {@link OnLoadMoreListener#onLoadMore()}. No new drag starts while either runs.
 * {@link #refreshComplete()} and {@link #loadMoreComplete()} end them and hide the header or
 * footer again. {@link #autoRefresh()} starts a refresh without a drag (on the next turn of the
 * main loop, as the library does after its header shows), even while one runs.
 */
public class CanRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int NONE = 0, DOWN = 1, UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int pullDistance;
    private View header;
    private View content;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int drag = NONE;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.can_refresh_header);
        footer = findViewById(R.id.can_refresh_footer);
        content = findViewById(R.id.can_content_view);
        for (int i = 0; content == null && i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
        if (header == null) {
            header = line("正在刷新...");
        }
        if (footer == null) {
            footer = line("正在加载...");
        }
        removeAllViews();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private TextView line(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        return v;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** The library's header and footer looks; here there is one look, so this changes nothing. */
    public void setStyle(int headerStyle, int footerStyle) {
    }

    public void autoRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return drag != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (drag == DOWN && dy > pullDistance) {
                startRefresh();
            } else if (drag == UP && -dy > pullDistance) {
                startLoadMore();
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            drag = NONE;
        }
        return true;
    }

    /** Notes where a drag began and, once it passes the touch slop, which way it pulls. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == NONE) {
            float dy = ev.getY() - downY;
            if (refreshing || loading || content == null || Math.abs(dy) < touchSlop) {
                return;
            }
            if (dy > 0 && refreshEnabled && !content.canScrollVertically(-1)) {
                drag = DOWN;
            } else if (dy < 0 && loadMoreEnabled && !content.canScrollVertically(1)) {
                drag = UP;
            }
        }
    }
}
