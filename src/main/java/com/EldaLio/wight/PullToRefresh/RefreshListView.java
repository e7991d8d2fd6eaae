/*
 * List view with a pull-down header and a load-more footer, both TextViews hidden by a negative
 * top padding equal to their own height. onTouchEvent turns a downward drag at the top of the list
 * into header padding and starts a refresh on release, and onScrollStateChanged starts a load-more
 * once the last row is visible. The refreshing and loadingMore flags block repeat triggers until
 * the caller clears them with hideHeaderView and hideFooterView.
 */
package com.EldaLio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表顶部下拉超过头部高度松手即刷新，滑到底部即加载更多；数据回来后由调用方隐藏头部和尾部。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView headerView;

    private final TextView footerView;

    private final int headerHeight;

    private final int footerHeight;

    private OnRefreshListener onRefreshListener;

    /**
     * -1 means no drag start point is known.
     */
    private float downY = -1;

    private boolean refreshing;

    private boolean loadingMore;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = createTipView(context, "下拉刷新");
        // The views are measured in createTipView because a view that has not been laid out
        // reports height 0, and the header would then not hide.
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);

        footerView = createTipView(context, "正在加载...");
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);

        setOnScrollListener(this);
    }

    private TextView createTipView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setText(text);
        // UNSPECIFIED specs give the text's natural height plus padding before the view is
        // attached.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If ACTION_DOWN never reached this view, the first move becomes the start point.
                if (downY < 0) {
                    downY = ev.getY();
                }
                // The drag distance is halved, so the header moves at half the finger's speed.
                int pull = (int) ((ev.getY() - downY) / 2);
                if (!refreshing && getFirstVisiblePosition() == 0 && pull > 0) {
                    // The padding is the pull minus the header height, capped at one header
                    // height. With a 40 px header, a pull of 30 gives -10, a pull of 60 gives 20,
                    // and a pull of 100 stops at 40.
                    headerView.setPadding(0, Math.min(pull - headerHeight, headerHeight), 0, 0);
                    headerView.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A padding above -headerHeight means part of the header is showing. At 0 or more
                // the whole header showed and a refresh starts; otherwise the header springs back.
                if (!refreshing && headerView.getPaddingTop() > -headerHeight) {
                    if (headerView.getPaddingTop() >= 0) {
                        refreshing = true;
                        headerView.setPadding(0, 0, 0, 0);
                        headerView.setText("正在刷新...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onDownPullRefresh();
                        }
                    } else {
                        hideHeaderView();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the footer row is visible
        // and the list is idle or flinging, not while a finger is dragging.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loadingMore && !refreshing
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            // Jumps to the footer so the loading text is visible.
            setSelection(getCount() - 1);
            if (onRefreshListener != null) {
                onRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void hideHeaderView() {
        refreshing = false;
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerView.setText("下拉刷新");
    }

    public void hideFooterView() {
        loadingMore = false;
        footerView.setPadding(0, -footerHeight, 0, 0);
    }
}
