package com.zalravio.android.avia.player.player.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a sliding window of bitrate samples capped at 30 s in total and reports their mean
 * actual-to-max ratio.
 */
public class AviaBitrateFactorEstimator {

    private static final long MAX_WINDOW_DURATION_MS = 30000L;
    private final List<BitrateSample> samples = new ArrayList<>();

    public void addSample(final BitrateSample sample) {
        synchronized (samples) {
            samples.add(sample);
            maintainMaxDuration();
        }
    }

    /**
     * Drops the oldest samples while the total exceeds 30000 ms. For example, 10000, 12000 and
     * 9000 sum to 31000, so the first is removed, leaving 21000. A single sample longer than the
     * window empties the list.
     */
    private void maintainMaxDuration() {
        synchronized (samples) {
            double currentDuration = 0;
            for (BitrateSample s : samples) {
                currentDuration += s.duration;
            }
            while (currentDuration > MAX_WINDOW_DURATION_MS && !samples.isEmpty()) {
                BitrateSample removed = samples.remove(0);
                currentDuration -= removed.duration;
            }
        }
    }

    /**
     * Returns 1.0 when there are no samples, so callers scaling a bitrate by it leave it
     * unchanged.
     */
    public double calculateAverageFactor() {
        final List<Double> factors = new ArrayList<>();

        for (BitrateSample sample : samples) {
            double factor = ((double)sample.actualBitrate) / ((double)sample.maxBitrate);
            factors.add(factor);
        }

        if (factors.isEmpty()){
            return 1.0;
        }

        double totalFactor = 0;
        for (double factor : factors) {
            totalFactor += factor;
        }

        // Rounds to two decimals. For example, factors 0.8 and 0.875 average 0.8375 and give 0.84.
        return (double) Math.round((totalFactor / factors.size()) * 100) /100;
    }

    public long getTotalSampleDuration() {
        long duration = 0L;
        for (BitrateSample s : samples) {
            duration += s.duration;
        }
        return duration;
    }

    /**
     * Duration is in milliseconds, matching the window limit; both bitrates are in bits per
     * second.
     */
    public static class BitrateSample {
        long maxBitrate;
        long actualBitrate;
        long duration;

        BitrateSample(long maxBitrate, long actualBitrate, long duration) {
            this.maxBitrate = maxBitrate;
            this.actualBitrate = actualBitrate;
            this.duration = duration;
        }
    }
}
