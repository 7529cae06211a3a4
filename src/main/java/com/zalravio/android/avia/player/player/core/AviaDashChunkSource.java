package com.zalravio.android.avia.player.player.core;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.zalravio.android.avia.common.logging.AviaLog;

import java.util.List;

import org.json.JSONObject;

/**
 * DASH chunk source that feeds each completed video chunk's measured bitrate into an estimator and
 * logs the result alongside the selected track.
 */
public class AviaDashChunkSource extends DefaultDashChunkSource {
    ExoTrackSelection trackSelection;
    private final AviaBitrateFactorEstimator bitrateFactorEstimator;

    public AviaDashChunkSource(ChunkExtractor.Factory chunkExtractorFactory, LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType, DataSource dataSource, long elapsedRealtimeOffset, int maxSegmentsPerLoad, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, PlayerId playerId, AviaBitrateFactorEstimator estimator) {
        super(chunkExtractorFactory, manifestLoaderErrorThrower, manifest, baseUrlExclusionList, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffset, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler, playerId, null);
        this.trackSelection = trackSelection;
        this.bitrateFactorEstimator = estimator;
    }

    @Override
    public void updateTrackSelection(ExoTrackSelection trackSelection) {
        AviaLog.d("updateTrackSelection MimeType: " + trackSelection.getSelectedFormat().sampleMimeType +  " Bitrate: " +  trackSelection.getSelectedFormat().bitrate +  " TrackIndex: " +  trackSelection.getSelectedIndex() + "TrackIndexInGroup:  " + trackSelection.getSelectedIndexInTrackGroup() + " TrackCount: " + trackSelection.length());
        super.updateTrackSelection(trackSelection);
        this.trackSelection = trackSelection;
    }

    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
        // Only video chunks longer than one second are sampled. That floor keeps the duration
        // divisor above zero, so the division cannot throw.
        if (this.trackSelection != null && this.bitrateFactorEstimator != null && chunk.trackFormat.sampleMimeType != null && chunk.trackFormat.sampleMimeType.startsWith("video/") && chunk.getDurationUs() > 1000L * 1000L) {
            try {
                // Bytes times 8, divided by the duration in seconds. For example, 500000 bytes over
                // 4000000 us gives 4000000 bits / 4 = 1000000 bps, stored with 4000 ms. Fractional
                // seconds are kept, so a 1500000 us chunk divides by 1.5.
                this.bitrateFactorEstimator.addSample(new AviaBitrateFactorEstimator.BitrateSample(chunk.trackFormat.bitrate, ((chunk.bytesLoaded() * 8 * 1000L * 1000L) / chunk.getDurationUs()), chunk.getDurationUs() / 1000));

                long actualBitrate = ((chunk.bytesLoaded() * 8 * 1000L * 1000L) / chunk.getDurationUs());
                // A chunk with zero bytes still adds a sample, with factor 0, but is only skipped
                // for logging.
                if (chunk.getDurationUs() > 1000L * 1000L && chunk.bytesLoaded() > 0) {

                    // The factored bitrate is the window's average factor times the selected
                    // bitrate; for example, 0.84 × 3000000 = 2520000.
                    AviaLog.d(new JSONObject().put("message", "on_chunk_load_completed")
                            .put("attributes", new JSONObject()
                                    .put("published_bitrate", this.trackSelection.getSelectedFormat().bitrate)
                                    .put("track_index", this.trackSelection.getSelectedIndex())
                                    .put("index_in_grup", this.trackSelection.getSelectedIndexInTrackGroup())
                                    .put("track_count", this.trackSelection.length())
                            )
                            .put("mime_type", chunk.trackFormat.sampleMimeType)
                            .put("total_bytes", chunk.bytesLoaded())
                            .put("duration", chunk.getDurationUs())
                            .put("actual_bitrate", actualBitrate)
                            .put("factored_bitrate", this.bitrateFactorEstimator.calculateAverageFactor() * this.trackSelection.getSelectedFormat().bitrate)
                            .toString()
                    );
                }
            } catch (Exception e) {
                // Any failure while sampling or building the log is logged and swallowed so the
                // base class still sees the completed chunk.
                AviaLog.e(e);
            }
        }
        // Runs for every chunk, after sampling, whether or not it was sampled.
        super.onChunkLoadCompleted(chunk);
    }

    /**
     * Passes the same estimator into every chunk source it creates, so all of them add to one
     * shared window.
     */
    public static final class Factory implements DashChunkSource.Factory {

        private final ChunkExtractor.Factory chunkExtractorFactory;
        private final DataSource.Factory dataSourceFactory;
        private final int maxSegmentsPerLoad;
        private final AviaBitrateFactorEstimator bitrateFactorEstimator;

        public Factory(DataSource.Factory dataSourceFactory, AviaBitrateFactorEstimator estimator) {
            // Defaults to loading one segment per chunk.
            this(dataSourceFactory, /* maxSegmentsPerLoad= */ 1, estimator);
        }

        public Factory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, AviaBitrateFactorEstimator estimator) {
            this(BundledChunkExtractor.FACTORY, dataSourceFactory, maxSegmentsPerLoad, estimator);
        }

        public Factory(ChunkExtractor.Factory chunkExtractorFactory, DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, AviaBitrateFactorEstimator estimator) {
            this.chunkExtractorFactory = chunkExtractorFactory;
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
            this.bitrateFactorEstimator = estimator;
        }

        @Override
        public DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType, long elapsedRealtimeOffset, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, TransferListener transferListener, PlayerId playerId, com.google.android.exoplayer2.upstream.CmcdConfiguration cmcdConfiguration) {
            // Each chunk source gets its own data source; the transfer listener is attached only
            // when one is supplied.
            DataSource dataSource = dataSourceFactory.createDataSource();
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }

            return new AviaDashChunkSource(chunkExtractorFactory, manifestLoaderErrorThrower, manifest, baseUrlExclusionList, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffset, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler, playerId, bitrateFactorEstimator);
        }
    }
}
