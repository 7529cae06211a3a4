// Stand-in for the pull-to-refresh ListView library (eu.erikw, not served by the registry): a ListView whose
// refresh listener is called when the user pulls down past the top of the list.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Adds no header view, so a pull shows none of the arrow, text or spinner that the library's list
 * draws. Instead, a refresh starts on release when a pull that began at the top of the list has
 * moved down more than a quarter of the view's height.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();

        /** Called when a pull is far enough that letting go refreshes. */
        default void onReleaseToRefresh() {
        }
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing = false;
    private float downY = -1;
    private boolean releaseNotified = false;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        refreshing = true;
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing && !releaseNotified && ev.getY() - downY > getHeight() / 4f
                        && onRefreshListener != null) {
                    releaseNotified = true;
                    onRefreshListener.onReleaseToRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseNotified = false;
                if (downY >= 0 && !refreshing && ev.getY() - downY > getHeight() / 4f) {
                    setRefreshing();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
