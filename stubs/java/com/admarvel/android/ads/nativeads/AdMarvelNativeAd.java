// Stand-in for the AdMarvel SDK's AdMarvelNativeAd (the SDK is not served by the registry): with no ad
// server behind it, every request is answered with "no ad found" on the main thread.
package com.admarvel.android.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.admarvel.android.ads.AdMarvelUtils;

import java.util.Map;

public class AdMarvelNativeAd {

    public interface AdMarvelNativeAdListener {
        void onReceiveNativeAd(AdMarvelNativeAd adMarvelNativeAd);

        void onFailedToReceiveNativeAd(int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelNativeAd adMarvelNativeAd);

        void onClickNativeAd(String url);
    }

    public static class RequestParameters {
        final Context context;
        final String partnerId;
        final String siteId;
        final Map targetParams;

        RequestParameters(Builder builder) {
            context = builder.context;
            partnerId = builder.partnerId;
            siteId = builder.siteId;
            targetParams = builder.targetParams;
        }

        public static class Builder {
            Context context;
            String partnerId;
            String siteId;
            Map targetParams;

            public Builder context(Context context) {
                this.context = context;
                return this;
            }

            public Builder partnerId(String partnerId) {
                this.partnerId = partnerId;
                return this;
            }

            public Builder siteId(String siteId) {
                this.siteId = siteId;
                return this;
            }

            public Builder targetParams(Map targetParams) {
                this.targetParams = targetParams;
                return this;
            }

            public RequestParameters build() {
                return new RequestParameters(this);
            }
        }
    }

    private AdMarvelNativeAdListener listener;

    public void setListener(AdMarvelNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The parameters are ignored and no request is made; the failure reaches whichever listener is
     * set when the posted callback runs, and none after destroy.
     */
    public void requestNativeAd(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveNativeAd(204, AdMarvelUtils.getErrorReason(204), AdMarvelNativeAd.this);
                }
            }
        });
    }

    /** Lays the received ad out in the given container (an ad received is shown there). */
    public void registerContainerView(ViewGroup container) {
    }

    /**
     * Pause and resume have empty bodies in this stub.
     */
    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
