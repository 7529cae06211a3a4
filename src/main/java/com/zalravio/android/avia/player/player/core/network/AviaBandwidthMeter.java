/*
 * Wraps ExoPlayer's DefaultBandwidthMeter, forwarding listener registration and transfer callbacks
 * to it, and reports load start and end for each URI to the player. Static helpers derive ABR
 * durations and the bandwidth fraction from the switching strategy and whether the active network
 * counts as mobile. Under the NETWORK strategy, getBitrateEstimate can force the player's minimum
 * bitrate while the buffer is low, and large byte chunks split an open transfer into an end and a
 * fresh start. transferMap records which URIs are open so that ends and splits apply only to
 * transfers whose start was seen.
 */
package com.zalravio.android.avia.player.player.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.player.core.AviaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around ExoPlayer's DefaultBandwidthMeter.
 */
public final class AviaBandwidthMeter implements BandwidthMeter, TransferListener {

    public static final float BANDWIDTH_FRACTION = 0.9F;

    private static final int AVIA_ABR_QUALITY_INCREASE_MS = 1000;
    private static final int AVIA_ABR_QUALITY_DECREASE_MS = 15000;

    /**
     * Byte count above which a single chunk triggers a split under the NETWORK strategy.
     */
    private final long AVIA_ABR_THRESHOLD = 1000;
    /**
     * Time after the media asset starts during which the low-buffer clamp is not applied.
     */
    public final long BANDWIDTH_LIMITING_GRACE_PERIOD = 5000;

    private final DefaultBandwidthMeter bandwidthMeter;
    private final AviaPlayer player;
    private final AviaPlayer.Config config;
    /**
     * Keyed by URI string; only presence matters, so concurrent transfers of one URI share a
     * single entry.
     */
    private final java.util.Map<String, Boolean> transferMap;
    /**
     * True only during a split, so its end/start pair posts no load events to the player.
     */
    private boolean partial;

    public AviaBandwidthMeter(AviaPlayer player, int slidingWindowMaxWeight) {
        this.player = player;
        config = player.getConfig();
        transferMap = new HashMap<>();
        DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(player.getContext())
            .setSlidingWindowMaxWeight(slidingWindowMaxWeight)
            .setResetOnNetworkTypeChange(true);
        if (config.getDefaultBitrate() > -1) {
            AviaLog.d("Initial Bitrate Estimate set to: " + config.getDefaultBitrate());
            // Divides the default by the fraction so the later fraction brings it back, e.g.
            // 2,100,000 / 0.7 = 3,000,000.
            builder = builder.setInitialBitrateEstimate((long) ((double) config.getDefaultBitrate() * 1 / AviaBandwidthMeter.getBandwidthFraction(player)));
        }
        bandwidthMeter = builder.build();
        partial = false;
    }

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or one not connected, is treated as mobile.
        return networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // NETWORK on a non-mobile network - 1 / 15
    // Otherwise - 10 / 25
    public static int getMinQualityIncreaseDuration(AviaPlayer player) {
        AviaPlayer.Config.BitrateSwitchingStrategy strategy = player.getConfig().getBitrateSwitchingStrategy();
        boolean isNetwork = isMobileNetwork(player.getContext());
        int duration = AVIA_ABR_QUALITY_INCREASE_MS * 10;
        switch (strategy) {
            case DEFAULT:
                break;
            case NETWORK:
                if (!isNetwork) {
                    duration = AVIA_ABR_QUALITY_INCREASE_MS;
                }
                break;
        }
        return duration;
    }

    public static int getMaxQualityDecreaseDuration(AviaPlayer player) {
        AviaPlayer.Config.BitrateSwitchingStrategy strategy = player.getConfig().getBitrateSwitchingStrategy();
        boolean isNetwork = isMobileNetwork(player.getContext());
        // Integer arithmetic gives exactly 25,000.
        int duration = AVIA_ABR_QUALITY_DECREASE_MS * 25 / 15;
        switch (strategy) {
            case DEFAULT:
                break;
            case NETWORK:
                if (!isNetwork) {
                    duration = AVIA_ABR_QUALITY_DECREASE_MS;
                }
                break;
        }
        return duration;
    }

    // NETWORK on a non-mobile network is 0.9f, otherwise 0.7f
    public static float getBandwidthFraction(AviaPlayer player) {
        AviaPlayer.Config.BitrateSwitchingStrategy strategy = player.getConfig().getBitrateSwitchingStrategy();
        boolean isNetwork = isMobileNetwork(player.getContext());
        float fraction = 0.7F;
        switch (strategy) {
            case DEFAULT:
                break;
            case NETWORK:
                if (!isNetwork) {
                    fraction = BANDWIDTH_FRACTION;
                }
                break;
        }
        return fraction;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        bandwidthMeter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        bandwidthMeter.removeEventListener(eventListener);
    }

    /**
     * Under NETWORK, with config present, a buffer below the load control's minimum and more than
     * the grace period since the asset started, the estimate becomes the player's minimum bitrate.
     * Each change from the stored estimate is logged, re-enables auto Dolby adaptation and is
     * saved to the player info.
     */
    @Override
    public long getBitrateEstimate() {

        final AviaPlayerInfo playerInfo = player.getPlayerInfo();
        long bitrateEstimate = bandwidthMeter.getBitrateEstimate();
        if (config != null
                && config.getBitrateSwitchingStrategy() == AviaPlayer.Config.BitrateSwitchingStrategy.NETWORK
                && playerInfo.getBufferSize() < player._getLoadControl().getMinBuffer()
                && AviaTime.now() - playerInfo.getMediaAssetStartTime() > BANDWIDTH_LIMITING_GRACE_PERIOD) {
            bitrateEstimate = (long) playerInfo.getMinBitrate();
        }

        if (playerInfo.getBitrateEstimate() != bitrateEstimate) {
            AviaLog.d("New Bitrate Estimate: " + bitrateEstimate);
            player._enableAutoDolbyAdaptation();
            playerInfo.setBitrateEstimate(bitrateEstimate);
        }

        return bitrateEstimate;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        bandwidthMeter.onTransferInitializing(source,dataSpec,isNetwork);
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // The URI is recorded before forwarding, so later byte and end callbacks recognise the
        // transfer.
        transferMap.put(dataSpec.uri.toString(), true);
        bandwidthMeter.onTransferStart(source,dataSpec,isNetwork);
        if (!partial) {
            player.postUriLoadStart(dataSpec.uri);
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        bandwidthMeter.onBytesTransferred(source,dataSpec,isNetwork,bytesTransferred);
        // Ends and restarts the open transfer so the inner meter closes a sample mid-download. The
        // synchronized calls re-enter on the same thread; the end removes the entry and the start
        // adds it back.
        if (player.getConfig().getBitrateSwitchingStrategy() == AviaPlayer.Config.BitrateSwitchingStrategy.NETWORK &&
                bytesTransferred > AVIA_ABR_THRESHOLD && transferMap.get(dataSpec.uri.toString()) != null) {
            partial = true;
            onTransferEnd(source, dataSpec, isNetwork);
            onTransferStart(source, dataSpec, isNetwork);
            partial = false;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Ends for URIs without an open entry are dropped instead of forwarded.
        if (transferMap.get(dataSpec.uri.toString()) != null) {
            transferMap.remove(dataSpec.uri.toString());
            bandwidthMeter.onTransferEnd(source,dataSpec,isNetwork);
            if (!partial) {
                player.postUriLoadEnd(dataSpec.uri);
            }
        }
    }

    @Override
    public TransferListener getTransferListener() {
        // Returns itself so data sources report through this wrapper rather than straight to the
        // inner meter.
        return this;
    }
}
