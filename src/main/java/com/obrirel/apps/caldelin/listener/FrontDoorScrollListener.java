/*
 * Starts a video preview on the front-door list item at the leading edge once scrolling stops, and
 * stops the preview played before. onScrolled records the scroll direction from the sign of dy.
 * When the state becomes IDLE, onScrollStateChanged stops the last recorded holder. It then picks
 * the first visible position after a downward scroll or the last after an upward one, and passes
 * it to startPreview, which dispatches on the item's component-type tag. Without Wi-Fi, any state
 * change only stops the current preview.
 */
package com.obrirel.apps.caldelin.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.viewholders.FrontDoorViewHolder;
import com.obrirel.apps.caldelin.viewholders.ListGridHolder;
import com.obrirel.apps.caldelin.viewholders.ListStackHolder;
import com.obrirel.apps.caldelin.viewholders.VideoShelfBrandingHolder;
import com.obrirel.apps.caldelin.viewholders.VideoShelfHeroHolder;

public class FrontDoorScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = FrontDoorScrollListener.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    /**
     * The last FrontDoorViewHolder that startPreview reached, whether or not a preview actually
     * started on it. It is never cleared, so later stop calls keep targeting it.
     */
    private FrontDoorViewHolder mPreviousViewHolder;
    private static final boolean disablePreview = false;
    /**
     * True only when the last onScrolled dy was positive; a dy of 0 sets it false.
     */
    private boolean scrollingDown;

    public FrontDoorScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!NetworkService.isWifiConnected(recyclerView.getContext())) {
            stopPreview();
            return;
        }
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: //0
                if(mPreviousViewHolder != null) {
                    mPreviousViewHolder.stopPreview();
                }
                // For example, with positions 3 to 6 visible, a downward scroll picks 3 and an
                // upward one picks 6.
                int visiblePosition = scrollingDown ? mLayoutManager.findFirstVisibleItemPosition() : mLayoutManager.findLastVisibleItemPosition();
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

    /**
     * Returns without touching mPreviousViewHolder when no holder is bound at the position, e.g.
     * for -1 from an empty list or for an item that is not laid out.
     */
    public void startPreview(RecyclerView recyclerView, int visiblePosition) {
        CaldeLinLogs.d(TAG, "startPreview for position = " + visiblePosition);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(visiblePosition);

        if(viewHolder == null) return;

        String componentType = (String) viewHolder.itemView.getTag(R.id.tag_front_door_component_type);
        // An untagged item is treated as default, so it gets no preview but is still recorded as
        // the previous holder.
        if(componentType == null) componentType = "default";
        int itemCount = recyclerView.getAdapter().getItemCount();
        if ("pull_quote".equals(componentType) || "ads".equals(componentType)) {
            // Pull quotes and ads have no preview, so the neighbouring item in the scroll direction is used.
            // Limit up a boundary (item's size - 1) to prevent crash
            int index = scrollingDown ? visiblePosition + 1 : visiblePosition - 1;
            // Keeps the neighbour inside 0 to itemCount-1. An ad at position 0 while scrolling up
            // gives -1, and one at the last position while scrolling down gives itemCount. Both
            // leave viewHolder null and return early.
            if (index >= 0 && index < itemCount) {
                 viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            } else {
                viewHolder = null;
                CaldeLinLogs.d(TAG, "startPreview invalid visiblePosition " + index);
            }

            if (viewHolder == null) {
                CaldeLinLogs.d(TAG, "startPreview visiblePosition + 1 viewHolder is null");
                return;
            }
            // The neighbour's tag may be null. In that case the switch is skipped, but the holder
            // is still recorded below.
            componentType = (String) viewHolder.itemView.getTag(R.id.tag_front_door_component_type);
        }

        if(componentType != null) {
            switch (componentType) {
                case "video_shelf_with_hero":
                    // Each case also checks the holder class, so a tag found on a holder of a
                    // different type starts nothing.
                    if (viewHolder instanceof VideoShelfHeroHolder) {
                        VideoShelfHeroHolder videoShelfHeroHolder = (VideoShelfHeroHolder) viewHolder;
                        // Hero and branding shelves are started only if not already playing; stack
                        // and grid holders are started without that check.
                        if(!videoShelfHeroHolder.isPreviewPlaying())
                            videoShelfHeroHolder.startPreview();
                    }
                    break;
                case "video_shelf":
                case "video_shelf_with_branding":
                    if (viewHolder instanceof VideoShelfBrandingHolder) {
                        VideoShelfBrandingHolder videoShelfBrandingHolder = (VideoShelfBrandingHolder) viewHolder;
                        if(!videoShelfBrandingHolder.isPreviewPlaying())
                            videoShelfBrandingHolder.startPreview();
                    }
                    break;
                case "list_stack":
                    if (viewHolder instanceof ListStackHolder) {
                        ((ListStackHolder) viewHolder).startPreview();
                    }
                    break;
                case "list_grid":
                    if (viewHolder instanceof ListGridHolder) {
                        ((ListGridHolder) viewHolder).startPreview();
                    }
                    break;
                default:
                    CaldeLinLogs.d(TAG, "  -- do nothing :  componentType  " + componentType);
                    break;
            }
        }
        if (viewHolder instanceof FrontDoorViewHolder) {
            mPreviousViewHolder = (FrontDoorViewHolder) viewHolder;
        }
    }
}
