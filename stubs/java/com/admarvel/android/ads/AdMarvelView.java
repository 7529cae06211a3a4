// Stand-in for the AdMarvel SDK's AdMarvelView, the banner view (the SDK is not served by the registry):
// an empty view; with no ad server behind it, every request is answered with "no ad found" on the
// main thread.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    public interface AdMarvelViewListener {
        void onReceiveAd(AdMarvelView adMarvelView);

        void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onClickAd(AdMarvelView adMarvelView, String url);

        void onExpand();

        void onClose();
    }

    private AdMarvelViewListener listener;

    public AdMarvelView(Context context) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    public void setEnableClickRedirect(boolean enable) {
    }

    public void requestNewAd(Map targetParams, String partnerId, String siteId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(AdMarvelView.this, 204, AdMarvelUtils.getErrorReason(204));
                }
            }
        });
    }

    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
