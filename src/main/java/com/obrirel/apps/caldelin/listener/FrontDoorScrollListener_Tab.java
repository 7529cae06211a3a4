/*
 * Follows the same scroll-stop preview flow as FrontDoorScrollListener. onScrolled records the
 * direction. On IDLE the listener stops the last holder and picks the first or last visible
 * position, and startPreview dispatches on the component-type tag. It differs in three ways: it
 * accepts the _Tab holder classes for branded shelves and grids, it has no list_stack case, so
 * list_stack items get no preview, and it starts hero shelves without checking whether one is
 * already playing. Without Wi-Fi, any state change only stops the current preview.
 */
package com.obrirel.apps.caldelin.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.viewholders.FrontDoorViewHolder;
import com.obrirel.apps.caldelin.viewholders.ListGridHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.VideoShelfBrandingHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.VideoShelfHeroHolder;

public class FrontDoorScrollListener_Tab extends RecyclerView.OnScrollListener {

    private static final String TAG = FrontDoorScrollListener_Tab.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    /**
     * The last FrontDoorViewHolder reached by startPreview. It is set even when nothing was
     * started on it, and it is never reset to null.
     */
    private FrontDoorViewHolder mPreviousViewHolder;
    private static final boolean disablePreview = false;
    /**
     * Set from the sign of each onScrolled dy; a dy of 0 counts as not scrolling down.
     */
    private boolean scrollingDown;

    public FrontDoorScrollListener_Tab(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // This check runs for every state, so starting a drag while off Wi-Fi also stops the
        // preview.
        if (!NetworkService.isWifiConnected(recyclerView.getContext())) {
            stopPreview();
            return;
        }
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: //0
                if(mPreviousViewHolder != null) {
                    mPreviousViewHolder.stopPreview();
                }
                // After a downward scroll the first visible position is used, otherwise the last;
                // e.g. with positions 10 to 12 visible, that gives 10 or 12.
                int visiblePosition = scrollingDown ? mLayoutManager.findFirstVisibleItemPosition() : mLayoutManager.findLastVisibleItemPosition();
                CaldeLinLogs.d(TAG, "onScrollStateChanged, scrollingDown=" + scrollingDown + ", visiblePosition=" + visiblePosition);
                startPreview(recyclerView, visiblePosition);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingDown = dy > 0;
    }

    public void stopPreview() {
        if(mPreviousViewHolder != null) {
            mPreviousViewHolder.stopPreview();
        }
    }

    public void startPreview(RecyclerView recyclerView, int visiblePosition) {
        CaldeLinLogs.d(TAG, "startPreview visiblePosition=" + visiblePosition + ", disablePreview=" + disablePreview);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(visiblePosition);

        // Nothing is recorded when the position has no bound holder.
        if(viewHolder == null) return;

        String componentType = (String) viewHolder.itemView.getTag(R.id.tag_front_door_component_type);
        if(componentType == null) componentType = "default";
        int itemCount = recyclerView.getAdapter().getItemCount();
        CaldeLinLogs.d(TAG, "  -- componentType=" + componentType + ",  itemCount=" + itemCount);
        if ("pull_quote".equals(componentType) || "ads".equals(componentType)) {
            // Pull quotes and ads have no preview, so the neighbouring item in the scroll direction is used.
            // Limit up a boundary (item's size - 1) to prevent crash
            int index = scrollingDown ? visiblePosition + 1 : visiblePosition - 1;
            // Out-of-range neighbours become null without a lookup. For example, an ad at the last
            // position while scrolling down gives index itemCount, and the method returns.
            viewHolder = (index >= 0 && index < itemCount)
                    ?  recyclerView.findViewHolderForAdapterPosition(index)
                    : null;

            if (viewHolder == null) {
                return;
            }
            // When this tag is null, the switch is skipped, but the neighbour is still recorded as
            // the previous holder.
            componentType = (String) viewHolder.itemView.getTag(R.id.tag_front_door_component_type);
        }

        if(componentType != null) {
            switch (componentType) {
                case "video_shelf_with_hero":
                    if (viewHolder instanceof VideoShelfHeroHolder) {
                        ((VideoShelfHeroHolder) viewHolder).startPreview();
                    }
                    break;
                case "video_shelf":
                case "video_shelf_with_branding":
                    // Only the _Tab holder classes match here, so other branding or grid holders
                    // under these tags start no preview.
                    if (viewHolder instanceof VideoShelfBrandingHolder_Tab) {
                        ((VideoShelfBrandingHolder_Tab) viewHolder).startPreview();
                    }
                    break;
                case "list_grid":
                    if (viewHolder instanceof ListGridHolder_Tab) {
                        ((ListGridHolder_Tab) viewHolder).startPreview();
                    }
                    break;
                default:
                    CaldeLinLogs.d(TAG, "  -- do nothing for componentType  " + componentType);
                    break;
            }
        }
        if (viewHolder instanceof FrontDoorViewHolder) {
            mPreviousViewHolder = (FrontDoorViewHolder) viewHolder;
        }
    }
}
