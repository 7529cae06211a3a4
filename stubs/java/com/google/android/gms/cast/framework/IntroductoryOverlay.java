// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry): the overlay is never
// shown; show() reports it dismissed at once.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

/**
 * Never draws an overlay. show() at once calls the dismissed listener, if one was set, and the
 * builder ignores its activity, view, title, colour and single-time settings.
 */
public class IntroductoryOverlay {
    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final OnOverlayDismissedListener listener;

    private IntroductoryOverlay(OnOverlayDismissedListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) listener.onOverlayDismissed();
    }

    public void remove() {
    }

    public static class Builder {
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, View view) {
        }

        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(listener);
        }
    }
}
