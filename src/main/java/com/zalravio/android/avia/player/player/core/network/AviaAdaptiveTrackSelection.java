/*
 * Extends ExoPlayer's adaptive selection by overriding only canSelectFormat, the check the base
 * class runs on each format while picking one. The ABR type chooses the rule: a buffer-health
 * rule, a rule that scales track bitrates by an estimated factor, or the base rule. The buffer
 * rule reads buffer size from the player info and the maximum buffer from the load control. Across
 * calls it keeps a rolling window of bandwidth estimates, the last buffer factor and the time of
 * the last downshift. The nested Factory builds this class only for video groups when the ABR type
 * is not DEFAULT.
 */
package com.zalravio.android.avia.player.player.core.network;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.common.collect.ImmutableList;
import com.zalravio.android.avia.common.VideoResolution;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.player.core.AviaBitrateFactorEstimator;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AviaAdaptiveTrackSelection extends AdaptiveTrackSelection {

  /**
   * Shift-up delay fractions are multiplied by the maximum buffer to get the wait after a
   * downshift; buffer thresholds are compared with bufferSize/maxBuffer; bandwidth fractions seed
   * computeBitrateDifferenceFactor; the shift-down change is the drop in buffer factor between
   * calls that forces a downshift; the window is how many estimates are averaged.
   */
  private static final float SHIFT_UP_DELAY_FRACTION_LIVE = 0.15f;
  private static final float SHIFT_UP_DELAY_FRACTION_NON_LIVE = 0.3f;
  private static final float BUFFER_LOWER_THRESHOLD_LIVE = 0.3f;
  private static final float BUFFER_UPPER_THRESHOLD_LIVE = 0.5f;
  private static final float BUFFER_LOWER_THRESHOLD_NON_LIVE = 0.15f;
  private static final float BUFFER_UPPER_THRESHOLD_NON_LIVE = 0.3f;
  private static final float DEFAULT_BANDWIDTH_FRACTION_LIVE = 0.75f;
  private static final float DEFAULT_BANDWIDTH_FRACTION_NON_LIVE = 0.90f;
  private static final float SHIFT_DOWN_CHANGE_IN_BUFFER = 0.1f;
  private static final int EFFECTIVE_BITRATE_SCALE_WINDOW = 3;

  private final AviaBitrateFactorEstimator bitrateFactorEstimator;
  private final AviaPlayer.Config config;
  private final AviaPlayerInfo playerInfo;
  private final BandwidthMeter bandwidthMeter;
  private final AviaPlayer.ABR_TYPE abrType;
  private final AviaLoadControl loadControl;

  /**
   * -1 means no earlier reading, so the drop test previous > current fails on the first call.
   */
  private float previousBufferFactor = -1f;
  /**
   * -1 makes now - lastDownshiftTime huge, so the first upshift is not held back by the delay.
   */
  private long lastDownshiftTime = -1;
  /**
   * Holds at most EFFECTIVE_BITRATE_SCALE_WINDOW recent estimates, oldest first.
   */
  private final List<Long> effectiveBitrates = new ArrayList<>();

  protected AviaAdaptiveTrackSelection(
      TrackGroup group,
      int[] tracks,
      int type,
      int minDurationForQualityIncreaseMs,
      int maxDurationForQualityDecreaseMs,
      int minDurationToRetainAfterDiscardMs,
      float bandwidthFraction,
      BandwidthMeter bandwidthMeter,
      ImmutableList<AdaptationCheckpoint> adaptationCheckpoints,
      AviaBitrateFactorEstimator bitrateFactorEstimator,
      AviaPlayer.Config config,
      AviaPlayerInfo playerInfo,
      AviaLoadControl loadControl,
      AviaPlayer.ABR_TYPE abrType) {
    // Only the durations and the bandwidth fraction come from the caller; the other tuning values
    // and the clock are fixed here.
    super(
        group,
        tracks,
        type,
        bandwidthMeter,
        minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs,
        1279,
        719,
        bandwidthFraction,
        0.75f,
        adaptationCheckpoints,
        Clock.DEFAULT
    );
    this.bitrateFactorEstimator = bitrateFactorEstimator;
    this.config = config;
    this.playerInfo = playerInfo;
    this.loadControl = loadControl;
    this.bandwidthMeter = bandwidthMeter;
    this.abrType = abrType;
  }

  @Override
  protected boolean canSelectFormat(Format format, int trackBitrate, long effectiveBitrate) {
      // The estimate-driven rule needs an estimator; without one that type falls back to the base
      // rule.
      if (abrType == AviaPlayer.ABR_TYPE.CAE_BUFFER_DRIVEN) {
          return canSelectFormatUseBufferHealth(format, trackBitrate, effectiveBitrate);
      } else if (abrType == AviaPlayer.ABR_TYPE.CAE_BITRATE_ESTIMATE_DRIVEN && bitrateFactorEstimator != null) {
          return canSelectFormatUseBitrateEstimate(format, trackBitrate, effectiveBitrate);
      } else {
          return super.canSelectFormat(format, trackBitrate,effectiveBitrate);
      }
  }

  /**
   * Multiplies the track bitrate by the estimator's average factor before the base check, e.g.
   * factor 0.8 turns 5,000,000 into 4,000,000. A product of zero or below, from a factor of zero
   * or less, reverts to the raw bitrate. Only accepted formats are logged.
   */
  protected boolean canSelectFormatUseBitrateEstimate(Format format, int trackBitrate, long effectiveBitrate) {
      double bitrateFactor = bitrateFactorEstimator.calculateAverageFactor();
      int newTrackBitrate = (int) (trackBitrate * bitrateFactor);
      if (newTrackBitrate <= 0) {
          newTrackBitrate = trackBitrate;
      }
      boolean result = super.canSelectFormat(format, newTrackBitrate,effectiveBitrate);
      if (result) {
          AviaLog.d("canSelectFormat "
                  + " MimeType: " + format.sampleMimeType
                  + " BitrateFactor: " + bitrateFactor
                  + " \nTrackBitrate: " + trackBitrate
                  + " EffectiveBitrate: " + effectiveBitrate
                  + " FactoredBitrate: " + newTrackBitrate
                  + " Result: " + result
          );
      }
      return result;
  }

  /*
   * Expects: Low buffer = Use the lowest bitrate available
   *          Otherwise use canSelectFormat()
   */
  protected boolean canSelectFormatUseBufferHealth(Format format, int trackBitrate, long effectiveBitrate) {
      String mime = AviaUtil.getMimeType(format);
      // Non-video formats are always accepted, so audio and text tracks bypass the buffer logic.
      if (!MimeTypes.isVideo(mime)) {
          return true;
      }

      /* Needed to ensure shiftDown occurs if buffer health becomes low */
      long bufferSize = playerInfo.getBufferSize();
      long maxBuffer = loadControl.getMaxBuffer();
      // Floors the buffer ratio to two decimals, e.g. 12,345 of 50,000 gives 0.2469, kept as 0.24.
      float bufferFactor = truncate((float) ((double) bufferSize * 1 / maxBuffer), 2);

      boolean isLive = Boolean.TRUE.equals(playerInfo.isLive());
      // Outside a low buffer this also appends the current estimate to the window, and the return
      // statement calls it again, so one pass can add two entries.
      long newEffectiveBitrate = getScaledEffectiveBitrate(isLive, bandwidthMeter.getBitrateEstimate(), bufferFactor);

      /*
       * Get list of bitrates in supported order
       */
      long now = AviaTime.now();
      List<Long> bitrateList = new ArrayList<>();
      // The base class keeps formats in decreasing bitrate order, so the last entry of this list
      // is the lowest bitrate that passes the config caps and is not excluded now.
      for (int i = 0; i < length; i++) {
          Format nextFormat = getFormat(i);
          if (shouldInclude(nextFormat) && !isTrackExcluded(i, now)){
              bitrateList.add((long) nextFormat.bitrate);
          }
      }

      // Live streams with a low buffer accept only the lowest allowed bitrate whatever the
      // estimate; non-live streams do so only when the estimate is also below this track's
      // bitrate.
      if (isLive) {
          if ( bufferFactor <= getBufferLowerThreshold(isLive)) {
              return bitrateList.get(bitrateList.size()-1) == trackBitrate;
          }
      } else {
          if ((bufferFactor <= getBufferLowerThreshold(isLive)) && (newEffectiveBitrate < trackBitrate)) {
              return bitrateList.get(bitrateList.size()-1) == trackBitrate;
          }
      }

      AviaFormat video = playerInfo.getVideoFormat();
      int shiftUp = 0;
      if (video != null) {
          long nextBitrate = video.getBitrate();
          // The shift decision is made only when the estimate cannot carry this track. It shifts
          // up when the buffer is above the upper threshold and longer than maxBuffer times the
          // delay fraction has passed since the last downshift, e.g. 50,000 × 0.3 = 15,000 for
          // non-live. It shifts down when the buffer factor dropped by more than 0.1 since the
          // previous call.
          if (newEffectiveBitrate < trackBitrate ) {
              if (bufferFactor >= getBufferUpperThreshold(isLive)) {
                  float shiftUpDelay = maxBuffer * getShiftUpDelayFraction(isLive);
                  shiftUp = now - lastDownshiftTime > shiftUpDelay ? 1 : 0;
              } else if (bufferFactor <= getBufferLowerThreshold(isLive)) {
                  // Example: previous 0.25, now 0.12, drop 0.13 > 0.1, so shift down.
                  if (  previousBufferFactor > bufferFactor && (previousBufferFactor - bufferFactor) > SHIFT_DOWN_CHANGE_IN_BUFFER) {
                      shiftUp = -1;
                  }
              } else if (previousBufferFactor > bufferFactor && (previousBufferFactor - bufferFactor) > SHIFT_DOWN_CHANGE_IN_BUFFER ) {
                  shiftUp = -1;
              } else if (getFormat(getSelectedIndex()).bitrate == trackBitrate) {
                  return true;
              }

              // Replaces effectiveBitrate with a neighbour of the playing video bitrate; with [1M,
              // 3M, 5M] and 3M playing, up gives 5M and down gives 1M.
              if (shiftUp == 1) {
                  effectiveBitrate = shiftUp(nextBitrate, bitrateList);
              } else if (shiftUp == -1){
                  effectiveBitrate = shiftDown(nextBitrate, bitrateList);
                  lastDownshiftTime = now;
              }
          }
          // Updated only when a video format is known, so the drop test compares readings taken
          // with video playing.
          previousBufferFactor = bufferFactor;
      }

      // Accepts the track if its bitrate is below the scaled estimate times the difference factor,
      // e.g. 4,000,000 × 1.5 = 6,000,000 admits a 5,000,000 track.
      return trackBitrate < (long) (getScaledEffectiveBitrate(isLive,effectiveBitrate,bufferFactor) * computeBitrateDifferenceFactor());
  }

  private float truncate(float value, int decimalPosition) {
      // FLOOR rounding always drops digits toward the lower value, so 0.479 becomes 0.47.
      return BigDecimal.valueOf(value).setScale(decimalPosition, RoundingMode.FLOOR).floatValue();
  }

    /**
     * Sorts the caller's list ascending in place and returns the next bitrate below nextBitrate. A
     * match at index 0 or a value below all entries returns nextBitrate unchanged. Example: [1M,
     * 3M, 5M] with 4M gives insertion point 2 and returns 3M.
     */
    private long shiftDown(long nextBitrate, List<Long> bitrateList) {
        if (bitrateList.isEmpty()) {
            return nextBitrate;
        }
        Collections.sort(bitrateList);
        Long[] bitrates = bitrateList.toArray(new Long[0]);
        int index = Arrays.binarySearch(bitrates,nextBitrate);
        if (index > 0) {
            return bitrates[index-1];
        } else {
            index = -(index+1);
            if (index > 0) {
                return bitrates[index-1];
            } else {
                return nextBitrate;
            }
        }
    }

  /**
   * Returns the next bitrate above nextBitrate after sorting the list ascending in place. A match
   * at the top or a value above all entries returns it unchanged; a value between entries returns
   * the smallest one above, e.g. 4M gives 5M.
   */
  private long shiftUp(long nextBitrate, List<Long> bitrateList) {
    if (bitrateList.isEmpty()) {
      return nextBitrate;
    }
    Collections.sort(bitrateList);
    Long[] bitrates = bitrateList.toArray(new Long[0]);
    int index = Arrays.binarySearch(bitrates, nextBitrate);
    if (index >= 0) {
      if (index < bitrates.length-1) {
        return bitrates[index+1];
      }
    } else {
      index = -(index+1);
      if (index < bitrates.length){
        return bitrates[index];
      }
    }
    return nextBitrate;
  }

  /**
   * Takes the minimum ratio of each format's bitrate to the next one's in index order and scales
   * the live or non-live fraction by it. With bitrates 5M, 3M, 1M the ratios are 1.67 and 3, so
   * non-live gives 0.9 × 1.67 ≈ 1.5. With one track only the fraction is returned.
   */
  private float computeBitrateDifferenceFactor() {
      boolean isLive =  Boolean.TRUE.equals(playerInfo.isLive());
      float bitrateDifferenceFactor = getDefaultBandwidthFraction(isLive);
      if (length <= 1) {
          return bitrateDifferenceFactor;
      }

      float bitrateFactor = Float.MAX_VALUE;
      for (int i = 1; i < length; i++) {
          Format lowerFormat = getFormat(i-1);
          Format higherFormat = getFormat(i);

          bitrateFactor = Math.min(bitrateFactor, (float) ((double) lowerFormat.bitrate * 1 / higherFormat.bitrate));
      }

      bitrateDifferenceFactor = bitrateDifferenceFactor*bitrateFactor;
      return bitrateDifferenceFactor;
  }

  /**
   * Below the lower threshold it returns the smallest estimate in the window without recording the
   * new one, or the raw estimate if the window is empty. Otherwise it appends, drops the oldest
   * beyond three and averages, e.g. [2M, 4M, 3M] plus 5M becomes [4M, 3M, 5M], averaging 4M.
   */
  private long getScaledEffectiveBitrate(boolean isLive, long bitrateEstimate, float bufferFactor) {
      if (bufferFactor < getBufferLowerThreshold(isLive)) {
          if (!effectiveBitrates.isEmpty()) {
              List<Long> bitrates = new ArrayList<>(effectiveBitrates);
              Collections.sort(bitrates);
              return bitrates.get(0);
          } else {
              return bitrateEstimate;
          }
      }
      effectiveBitrates.add(bitrateEstimate);
      if (effectiveBitrates.size() > EFFECTIVE_BITRATE_SCALE_WINDOW) {
          effectiveBitrates.remove(0);
      }
      return calculateAverage(effectiveBitrates);
  }

  /**
   * Integer division truncates; the list is never empty here because the only caller adds first.
   */
  private long calculateAverage(List<Long> bitrateList) {
      long total = 0;
      for (Long value : bitrateList) {
          total += value;
      }
      return total / bitrateList.size();
  }

  /**
   * Rejects a format when any configured cap hits it; -1 means a numeric cap is unset. Unknown
   * height or frame rate (0 or below) passes those caps, and the frame-rate cap also rejects an
   * exact match.
   */
  private boolean shouldInclude(Format format){
      return (
              (config.getMaxBitrate() > -1 && config.getMaxBitrate() < format.bitrate)
           || (config.getMaxVideoSizeSd() && format.height >= VideoResolution.HD.getHeight())
           || (config.getMaxVideoSize() > -1 && format.height > 0 && config.getMaxVideoSize() < format.height)
           || (config.getMaxFrameRate() > -1 && format.frameRate > 0f && config.getMaxFrameRate() <= format.frameRate)
           || (config.isDisableHEVC() && AviaUtil.getMimeType(format) != null && AviaUtil.getMimeType(format).equalsIgnoreCase(MimeTypes.VIDEO_H265))
           || ( (format.height > VideoResolution.FHD.getHeight()) && config.getDeviceCapabilities() != null && !config.getDeviceCapabilities().supportsUhd())
              ) ? false : true;
  }

    private float getBufferLowerThreshold(boolean isLive) {
        return isLive ? BUFFER_LOWER_THRESHOLD_LIVE : BUFFER_LOWER_THRESHOLD_NON_LIVE;
    }

    private float getBufferUpperThreshold(boolean isLive) {
        return isLive ? BUFFER_UPPER_THRESHOLD_LIVE : BUFFER_UPPER_THRESHOLD_NON_LIVE;
    }

    private float getDefaultBandwidthFraction(boolean isLive) {
        return isLive ? DEFAULT_BANDWIDTH_FRACTION_LIVE : DEFAULT_BANDWIDTH_FRACTION_NON_LIVE;
    }

    private float getShiftUpDelayFraction(boolean isLive) {
        return isLive ? SHIFT_UP_DELAY_FRACTION_LIVE : SHIFT_UP_DELAY_FRACTION_NON_LIVE;
    }

    /**
     * Keeps its own copies of the constructor arguments because createAdaptiveTrackSelection needs
     * them to build the subclass.
     */
    public static class Factory extends AdaptiveTrackSelection.Factory {

    private final int minDurationForQualityIncreaseMs;
    private final int maxDurationForQualityDecreaseMs;
    private final int minDurationToRetainAfterDiscardMs;
    private final float bandwidthFraction;
    private final AviaPlayer.Config config;
    private final AviaPlayerInfo playerInfo;
    private final AviaBitrateFactorEstimator bitrateFactorEstimator;
    private final AviaLoadControl loadControl;

      AviaPlayer.ABR_TYPE abrType;

    public Factory(
        int minDurationForQualityIncreaseMs,
        int maxDurationForQualityDecreaseMs,
        int minDurationToRetainAfterDiscardMs,
        float bandwidthFraction,
        AviaPlayer.ABR_TYPE abrType,
        AviaPlayer.Config config,
        AviaPlayerInfo playerInfo,
        AviaLoadControl loadControl,
        AviaBitrateFactorEstimator bitrateFactorEstimator) {
      super(minDurationForQualityIncreaseMs,maxDurationForQualityDecreaseMs,minDurationToRetainAfterDiscardMs,bandwidthFraction);
      this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
      this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
      this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
      this.bandwidthFraction = bandwidthFraction;
      this.abrType = abrType;
      this.bitrateFactorEstimator = bitrateFactorEstimator;
      this.config = config;
      this.playerInfo = playerInfo;
      this.loadControl = loadControl;
    }

    @Override
    protected AdaptiveTrackSelection createAdaptiveTrackSelection(
        TrackGroup group,
        int[] tracks,
        int type,
        BandwidthMeter bandwidthMeter,
        ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
      // Audio and text groups, and every group under the DEFAULT ABR type, get the stock
      // selection.
      if (abrType != AviaPlayer.ABR_TYPE.DEFAULT && group.type == C.TRACK_TYPE_VIDEO) {
        return new AviaAdaptiveTrackSelection(
            group,
            tracks,
            type,
            minDurationForQualityIncreaseMs,
            maxDurationForQualityDecreaseMs,
            minDurationToRetainAfterDiscardMs,
            bandwidthFraction,
            bandwidthMeter,
            adaptationCheckpoints,
            bitrateFactorEstimator,
            config,
            playerInfo,
            loadControl,
            abrType
        );
      } else {
          return super.createAdaptiveTrackSelection(group, tracks, type, bandwidthMeter, adaptationCheckpoints);
      }
    }

  }
}
