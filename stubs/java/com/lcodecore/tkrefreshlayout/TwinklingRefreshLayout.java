// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not on Maven Central): wraps one scrolling child;
// pulling it down at its top starts a refresh, pulling it up at its bottom loads more (at once with
// setAutoLoadMore(true)); the child follows the finger while pulled and a line of text tells the state.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean autoLoadMore, overScrollBottomShow = true, refreshing, loading;
    private float downY;
    private int pull;
    private final TextView state;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        state.setGravity(Gravity.CENTER);
        state.setVisibility(GONE);
        int pad = dp(12);
        state.setPadding(pad, pad, pad, pad);
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Bounce past the ends after a fling: this layout never draws it, as with false. */
    public void setEnableOverScroll(boolean enable) {
    }

    /** Whether the child may be pulled up past its bottom (the footer shows) or loading starts without it. */
    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        settle();
        if (listener != null) listener.onFinishRefresh();
    }

    public void finishLoadmore() {
        if (!loading) return;
        loading = false;
        settle();
        if (listener != null) listener.onFinishLoadMore();
    }

    private View child() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = child();
        if (c == null || refreshing || loading) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        float dy = ev.getY() - downY;
        int slop = dp(8);
        if (dy > slop && !c.canScrollVertically(-1)) pull = 1;
        else if (dy < -slop && !c.canScrollVertically(1)) pull = -1;
        else return false;
        // Auto load-more here still needs an upward drag past the slop at the bottom, while
        // TwinklingRefreshLayout starts it once the list scrolls to its end, with no pull.
        if (pull < 0 && (autoLoadMore || !overScrollBottomShow)) {
            startLoad();
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = child();
        if (c == null) return false;
        if (pull == 0 && !onInterceptTouchEvent(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        float dy = (ev.getY() - downY) / 2;
        boolean enough = Math.abs(dy) >= dp(60);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                c.setTranslationY(pull > 0 ? Math.max(0, dy) : Math.min(0, dy));
                showState(pull > 0 ? (enough ? "释放立即刷新" : "下拉刷新") : (enough ? "释放加载更多" : "上拉加载更多"));
                return true;
            case MotionEvent.ACTION_UP:
                if (enough && pull > 0) {
                    refreshing = true;
                    c.setTranslationY(dp(40));
                    showState("正在刷新...");
                    if (listener != null) listener.onRefresh(this);
                } else if (enough) {
                    startLoad();
                } else settle();
                pull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                pull = 0;
                return true;
        }
        return true;
    }

    private void startLoad() {
        loading = true;
        pull = 0;
        if (overScrollBottomShow) {
            child().setTranslationY(-dp(40));
            showState("正在加载...");
        }
        if (listener != null) listener.onLoadMore(this);
    }

    private void showState(String text) {
        state.setText(text);
        state.setVisibility(VISIBLE);
        ((LayoutParams) state.getLayoutParams()).gravity = pull < 0 || loading ? Gravity.BOTTOM : Gravity.TOP;
        state.requestLayout();
    }

    private void settle() {
        View c = child();
        if (c != null) c.setTranslationY(0);
        state.setVisibility(GONE);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
