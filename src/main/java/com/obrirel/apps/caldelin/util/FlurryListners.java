/*
 * Holds one listener per native ad slot, and every fetch for that slot shares it. The ad library
 * sends each callback to the slot's listener. The listener writes the ad, or null, into the static
 * fields of both tablet fragments at once, so the two fragments stay in step and the slot's last
 * callback wins. Only fetch and error are handled; the other ad events are ignored.
 */
package com.obrirel.apps.caldelin.util;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.obrirel.apps.caldelin.fragments.NewsListFragment_Tab;
import com.obrirel.apps.caldelin.fragments.RecyclerFragment_Tab;

/**
 * The two native ad slots of the tablet doors: a fetched ad is kept in the doors' static slots
 * (RecyclerFragment_Tab and NewsListFragment_Tab mFlurryAdNativeOne/Two), where the adapters pick
 * it up; a failed fetch empties its slot.
 */
public class FlurryListners {
    private static final String TAG = FlurryListners.class.getSimpleName();

    private FlurryListners() {
    }

    /**
     * Slot 1 writes the One fields; any other slot number writes the Two fields.
     */
    public static final FlurryAdNativeListener nativeListenerOne = new SlotListener(1);
    public static final FlurryAdNativeListener nativeListenerTwo = new SlotListener(2);

    private static class SlotListener implements FlurryAdNativeListener {
        private final int slot;

        SlotListener(int slot) {
            this.slot = slot;
        }

        /**
         * Writes both fragments' fields in one step, and a null clears the slot for both.
         */
        private void store(FlurryAdNative ad) {
            if (slot == 1) {
                RecyclerFragment_Tab.mFlurryAdNativeOne = ad;
                NewsListFragment_Tab.mFlurryAdNativeOne = ad;
            } else {
                RecyclerFragment_Tab.mFlurryAdNativeTwo = ad;
                NewsListFragment_Tab.mFlurryAdNativeTwo = ad;
            }
        }

        @Override
        public void onFetched(FlurryAdNative flurryAdNative) {
            CaldeLinLogs.d(TAG, "native ad " + slot + " fetched");
            store(flurryAdNative);
        }

        @Override
        public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType errorType, int errorCode) {
            CaldeLinLogs.d(TAG, "native ad " + slot + " error " + errorType + " " + errorCode);
            // Clearing rather than keeping the older ad means a failed fetch leaves no ad in the
            // slot until a later fetch succeeds.
            store(null);
        }

        @Override
        public void onShowFullscreen(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onAppExit(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onClicked(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onImpressionLogged(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onExpanded(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onCollapsed(FlurryAdNative flurryAdNative) {
        }
    }
}
