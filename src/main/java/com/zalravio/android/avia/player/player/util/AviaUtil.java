/*
 * Static helpers used across the player: building a media asset from a resource configuration,
 * filling ad URI tokens and device-id query parameters, judging whether formats and tracks can be
 * played, formatting times, and fetching text, pings and thumbnail images through the shared
 * OkHttp client. The ad helpers read the current resource configuration through the player's info,
 * so device-id parameters appear only once a configuration with a non-empty advertising id is set.
 * The thumbnail file helpers all build their path with getCacheFile, so cacheBitmap, loadBitmap
 * and deleteBitmap reach the same file only when given the same directory, pattern and id parts.
 * Apart from constants, the only static state is the shared random source.
 */
package com.zalravio.android.avia.player.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaThumbnailHandler;
import com.zalravio.android.avia.player.player.core.thumbnail.StorageSize;
import com.zalravio.android.avia.player.player.core.thumbnail.ThumbnailEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers shared by the player, its resource providers, the thumbnail code and the decor.
 */
public final class AviaUtil {

    /**
     * Ad URI tokens filled by {@link #replaceAdTokens}.
     */
    public static final String TOKEN_RANDOM = "[RANDOM]";
    public static final String TOKEN_CACHEBUSTER = "[CACHEBUSTER]";
    public static final String TOKEN_TIMESTAMP = "[TIMESTAMP]";
    public static final String TOKEN_SESSION_ID = "[SESSION_ID]";
    public static final String TOKEN_ADVERTISING_ID = "[ADVERTISING_ID]";
    public static final String TOKEN_LIMIT_AD_TRACKING = "[LIMIT_AD_TRACKING]";

    /**
     * Device-id parameters of an ad request.
     */
    public static final String PARAM_DEVICE_ID = "rdid";
    public static final String PARAM_DEVICE_ID_TYPE = "idtype";
    public static final String PARAM_LIMIT_AD_TRACKING = "is_lat";

    /**
     * One SecureRandom serves every randomDigits call; SecureRandom is thread-safe, so concurrent
     * token replacement needs no lock.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Matched against the lower-cased MIME type, so both application/cea-608 and
     * application/cea-708 count as embedded.
     */
    private static final String EMBEDDED_CAPTION_MIME_PREFIX = "application/cea-";

    /**
     * Never instantiated; every member is static.
     */
    private AviaUtil() {
    }

    // region media assets

    /**
     * Builds the media asset the base player plays from a resource configuration.
     */
    public static AviaMediaAsset createMediaAssetFromResourceConfiguration(AviaPlayer player, AviaBaseResourceConfiguration configuration) {
        AviaMediaAsset mediaAsset = new AviaMediaAsset();
        mediaAsset.setUri(configuration.getUri());
        mediaAsset.setContentType(configuration.getContentType());
        mediaAsset.setDrmType(configuration.getDrmType());
        mediaAsset.setDrmUri(configuration.getDrmLicenseUri());
        mediaAsset.setStartPosition(configuration.getStartPosition());
        mediaAsset.setAutoPlay(configuration.isAutoPlay());
        mediaAsset.setRepeat(configuration.isRepeat());
        mediaAsset.setPreview(configuration.isPreview());
        mediaAsset.setDataSourceFactory(configuration.getDataSource());
        mediaAsset.setOfflineKeySetId(configuration.getOfflineKeySetId());
        // Caption URIs are copied into a new LinkedHashMap, which keeps their order, and are set
        // only when there is at least one, so an empty configuration leaves the asset's own
        // default in place.
        if (!configuration.getCaptionUris().isEmpty()) {
            mediaAsset.setCaptionUris(new LinkedHashMap<>(configuration.getCaptionUris()));
        }
        for (Map.Entry<String, String> header : configuration.getContentHeaders().entrySet()) {
            mediaAsset.addContentHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : configuration.getDrmHeaders().entrySet()) {
            mediaAsset.addDrmHeader(header.getKey(), header.getValue());
        }
        // Without a player the video format stays unset; with one, the player derives it from the
        // content URI.
        if (player != null) {
            mediaAsset.setVideoFormat(player._getContentMediaAssetType(configuration.getUri()));
        }
        return mediaAsset;
    }

    // endregion

    // region ad tokens

    /**
     * Replaces the ad URI tokens: [RANDOM] with randomLength random digits, [CACHEBUSTER] and
     * [TIMESTAMP] with the current time in ms, [SESSION_ID] with the player's session id, and the
     * advertising id and limit-ad-tracking tokens with the configuration's values.
     */
    public static String replaceAdTokens(AviaPlayer player, String value, int randomLength) {
        // A null value returns null before the clock or the random source is used.
        if (value == null) {
            return null;
        }
        String result = value;
        // Digits are drawn only when the token is present, and every occurrence of [RANDOM] gets
        // the same digits because one generated string replaces them all.
        if (result.contains(TOKEN_RANDOM)) {
            result = result.replace(TOKEN_RANDOM, randomDigits(randomLength));
        }
        // One timestamp fills both tokens and all their occurrences, so [CACHEBUSTER] and
        // [TIMESTAMP] always carry the same value within one URI.
        String now = String.valueOf(System.currentTimeMillis());
        result = result.replace(TOKEN_CACHEBUSTER, now).replace(TOKEN_TIMESTAMP, now);
        // Without a player, the session, advertising-id and limit-ad-tracking tokens stay in the
        // string as written; without a configuration, only the session token is filled.
        if (player != null) {
            result = result.replace(TOKEN_SESSION_ID, player.getUUID().toString());
            AviaBaseResourceConfiguration configuration = player.getPlayerInfo().getResourceConfiguration();
            if (configuration != null) {
                String advertisingId = configuration.getAdvertisingId();
                // The id is URI-encoded because it lands inside a URI; a null id replaces the
                // token with nothing instead of leaving it in place.
                result = result.replace(TOKEN_ADVERTISING_ID, advertisingId != null ? Uri.encode(advertisingId) : "");
                result = result.replace(TOKEN_LIMIT_AD_TRACKING, configuration.isLimitAdTracking() ? "1" : "0");
            }
        }
        return result;
    }

    /**
     * Adds the device-id parameters (rdid, idtype, is_lat) to a client-side ad URI when an
     * advertising id is configured and the URI does not carry them yet.
     */
    public static String addAdTokensForCSAI(AviaPlayer player, String adUri) {
        // A null URI or player returns the input unchanged.
        if (adUri == null || player == null) {
            return adUri;
        }
        Map<String, String> tokens = getDeviceIdParameters(player);
        if (tokens.isEmpty()) {
            return adUri;
        }
        // A parameter is appended only when the URI has no value for it yet, so values the caller
        // already put in win; a URI that already holds is_lat=1 gains only rdid and idtype.
        Uri uri = Uri.parse(adUri);
        Uri.Builder builder = uri.buildUpon();
        boolean changed = false;
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            if (uri.getQueryParameter(token.getKey()) == null) {
                builder.appendQueryParameter(token.getKey(), token.getValue());
                changed = true;
            }
        }
        // When nothing was appended, the original string is returned rather than a rebuilt one, so
        // its encoding stays exactly as given.
        return changed ? builder.build().toString() : adUri;
    }

    /**
     * The device-id parameters for a server-side ad request that the given parameters do not
     * already hold.
     */
    public static Map<String, String> getAdTokensForSSAI(AviaPlayer player, Map<String, String> adParameters) {
        // A new map is returned on every path; it is empty without a player or without an
        // advertising id.
        Map<String, String> result = new HashMap<>();
        if (player == null) {
            return result;
        }
        for (Map.Entry<String, String> token : getDeviceIdParameters(player).entrySet()) {
            // A null parameter map counts as holding none, so all device-id parameters are
            // returned.
            if (adParameters == null || !adParameters.containsKey(token.getKey())) {
                result.put(token.getKey(), token.getValue());
            }
        }
        return result;
    }

    private static Map<String, String> getDeviceIdParameters(AviaPlayer player) {
        // The LinkedHashMap fixes the order rdid, idtype, is_lat, which is the order
        // addAdTokensForCSAI appends them in. The map stays empty unless the configuration has a
        // non-empty advertising id, and the id type depends on isAmazon.
        Map<String, String> result = new LinkedHashMap<>();
        AviaBaseResourceConfiguration configuration = player.getPlayerInfo().getResourceConfiguration();
        if (configuration != null && configuration.getAdvertisingId() != null && !configuration.getAdvertisingId().isEmpty()) {
            result.put(PARAM_DEVICE_ID, configuration.getAdvertisingId());
            result.put(PARAM_DEVICE_ID_TYPE, isAmazon() ? "afai" : "adid");
            result.put(PARAM_LIMIT_AD_TRACKING, configuration.isLimitAdTracking() ? "1" : "0");
        }
        return result;
    }

    private static String randomDigits(int length) {
        // A length of zero or less gives an empty string. Length 3 gives a first digit from 1 to 9
        // and then two digits from 0 to 9, so the value lies between 100 and 999.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // No leading zero, so the value keeps its length when read as a number.
            builder.append(i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    // endregion

    // region formats and tracks

    /**
     * The sample MIME type of a format, falling back to the type derived from its codecs and then
     * to the container type.
     */
    public static String getMimeType(Format format) {
        if (format == null) {
            return null;
        }
        if (format.sampleMimeType != null) {
            return format.sampleMimeType;
        }
        // With no sample type, the codecs string is mapped to a media MIME type; if that also
        // fails, the container type is the last fallback, and it may itself be null.
        if (format.codecs != null) {
            String mimeType = MimeTypes.getMediaMimeType(format.codecs);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return format.containerMimeType;
    }

    /**
     * Whether a decoder exists for the format's MIME type (and codecs, when given).
     */
    public static boolean hasSupportedCodec(Format format) {
        String mimeType = getMimeType(format);
        if (mimeType == null) {
            return false;
        }
        // Only video and audio types are checked against the decoder list; any other type, such as
        // text, counts as supported once a MIME type exists.
        if (!MimeTypes.isVideo(mimeType) && !MimeTypes.isAudio(mimeType)) {
            return true;
        }
        try {
            // Asks for non-secure, non-tunneling decoders; a query that throws counts as
            // unsupported.
            return !MediaCodecUtil.getDecoderInfos(mimeType, false, false).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * CEA-608 and CEA-708 captions are carried inside the video stream.
     */
    public static boolean isEmbeddedCaptions(String mimeType) {
        // Locale.ROOT keeps lower-casing independent of the device locale.
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith(EMBEDDED_CAPTION_MIME_PREFIX);
    }

    /**
     * Whether the device can play a video track: UHD, HEVC, VP9 and Dolby Vision tracks need the
     * matching capability.
     */
    public static boolean isSupportedTrack(AviaDeviceCapabilities capabilities, Map<AviaFormat, Integer> tracks, AviaFormat format) {
        if (format == null) {
            return false;
        }
        // Null capabilities accept the format at once, without checking the track map.
        if (capabilities == null) {
            return true;
        }
        String mimeType = format.getMimeType();
        // Heights above 1080 need UHD support: a 1080-line track passes, while a 2160-line track
        // is rejected without it.
        if (format.getHeight() > 1080 && !capabilities.supportsUhd()) {
            return false;
        }
        if (MimeTypes.VIDEO_H265.equalsIgnoreCase(mimeType) && !capabilities.supportsHevc()) {
            return false;
        }
        if (MimeTypes.VIDEO_VP9.equalsIgnoreCase(mimeType) && !capabilities.supportsVp9()) {
            return false;
        }
        if (MimeTypes.VIDEO_DOLBY_VISION.equalsIgnoreCase(mimeType) && !capabilities.supportsDolbyVision()) {
            return false;
        }
        // Once the capability checks pass, the format must also be a key of the track map, unless
        // no map is given.
        return tracks == null || tracks.containsKey(format);
    }

    /**
     * "en-US" gives "en".
     */
    public static String getIsoLanguageOnly(String isoLanguage) {
        if (isoLanguage == null) {
            return null;
        }
        // Splitting on hyphen or underscore treats en-US and en_US alike; a string with no
        // separator comes back whole.
        String[] parts = isoLanguage.split("[-_]");
        return parts[0];
    }

    /**
     * "en-US" gives "US"; a plain language gives null.
     */
    public static String getIsoCountryOnly(String isoLanguage) {
        if (isoLanguage == null) {
            return null;
        }
        String[] parts = isoLanguage.split("[-_]");
        // en-US and en_US give US, while en and en- give null, because split drops the trailing
        // empty part.
        return parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null;
    }

    // endregion

    // region time

    public static String getExoPlaybackStateToString(int playbackState) {
        // Turns ExoPlayer's playback state constants into readable names; any other value shows
        // its number, e.g. UNKNOWN(7).
        switch (playbackState) {
            case Player.STATE_IDLE:
                return "STATE_IDLE";
            case Player.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case Player.STATE_READY:
                return "STATE_READY";
            case Player.STATE_ENDED:
                return "STATE_ENDED";
            default:
                return "UNKNOWN(" + playbackState + ")";
        }
    }

    /**
     * Formats ms as "m:ss", or "h:mm:ss" from one hour on. Negative values count as 0.
     */
    public static String formatTime(long timeMs) {
        // 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, printed as 1:02:05; 65,000 ms
        // prints 1:05, and a negative value prints 0:00. Locale.US keeps the digits ASCII on every
        // device.
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds since midnight in the given time zone.
     */
    public static long getTimeSinceMidnight(TimeZone timeZone) {
        Calendar now = Calendar.getInstance(timeZone);
        // The clone keeps the same date and zone, so only the time-of-day fields are zeroed; at
        // 01:30:00.250 the result is 5,400,250 ms. Both values are absolute instants, so on a day
        // with a clock change the result is the real time elapsed.
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis() - midnight.getTimeInMillis();
    }

    /**
     * An interrupt ends the sleep early, and the thread's interrupt flag is set again so code
     * higher up can still see it.
     */
    public static void delay(long timeMs) {
        try {
            Thread.sleep(timeMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // endregion

    // region device

    public static boolean isAmazon() {
        // Compares the device manufacturer while ignoring case; getDeviceIdParameters chooses the
        // ad id type from this result.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTouchEnabled(Context context) {
        // A null context reports no touchscreen.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    // endregion

    // region network

    /**
     * Downloads a text resource, with the given headers, within timeoutMs. Returns null when the
     * answer is not successful.
     */
    public static String loadContentFromUri(AviaPlayer player, String uri, Map<String, String> headers, long timeoutMs) throws IOException {
        // newBuilder derives a client that shares the common client's pool and settings.
        // callTimeout bounds the whole call, from connecting to reading the body.
        OkHttpClient client = AviaOkHttpClientProvider.INSTANCE.getClient().newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(uri);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (player != null) {
            // The URI is recorded on the player before the request, so it is listed even when the
            // download then fails.
            player._addManifestUri(AviaPlayer.UriTypeEnum.URI_TYPE_OTHER, uri);
        }
        // try-with-resources closes the response on every path. A connection failure or timeout
        // throws IOException to the caller, while an unsuccessful status or a missing body returns
        // null.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        }
    }

    /**
     * Fires a tracking ping and ignores its answer.
     */
    public static void sendPing(String uri) {
        // Null or empty URIs are ignored without a request.
        if (uri == null || uri.isEmpty()) {
            return;
        }
        try {
            Request request = new Request.Builder().url(uri).build();
            // enqueue runs the request on OkHttp's dispatcher threads, so this method returns at
            // once, and both callbacks run on one of those threads.
            AviaOkHttpClientProvider.INSTANCE.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AviaLog.w("Ping failed: " + uri);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed unread so that its connection is released.
                    response.close();
                }
            });
        } catch (Exception e) {
            // A malformed URI makes the request builder throw; the error is logged here instead of
            // reaching the caller.
            AviaLog.e(e);
        }
    }

    // endregion

    // region thumbnails

    /**
     * Thumbnails need a URI and are not offered for ad-only or preview sessions.
     */
    public static boolean supportsThumbnails(AviaBaseResourceConfiguration configuration) {
        // Only VOD, DVR and LIVE content with a non-empty URI, outside preview mode, qualifies;
        // every other content type gives false.
        return configuration != null
                && configuration.getUri() != null
                && !configuration.getUri().isEmpty()
                && !configuration.isPreview()
                && (configuration.getContentType() == ContentType.VOD || configuration.getContentType() == ContentType.DVR || configuration.getContentType() == ContentType.LIVE);
    }

    public static String getTemporaryFilePath(Context context) {
        // Thumbnail files go to the app's cache directory, which the system may clear when storage
        // runs low.
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getFileSafeString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lower-case hex digits, so n bytes give 2n characters; the
            // Formatter maps a negative byte to its unsigned value, so (byte) -1 gives ff.
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }

    private static File getCacheFile(String filePath, String fileFormat, String id, String hash, String spriteId) {
        // The pattern receives four arguments in this order: id, hash, sprite id and the constant
        // img.
        return new File(filePath, String.format(Locale.US, fileFormat, id, hash, spriteId, "img"));
    }

    /**
     * Downloads an image. With saveToFile it is written to the cache file named from the
     * configuration id, the hash and the sprite id, and the file usage is counted. The decoded
     * bitmap is returned only when returnBitmap is set.
     */
    public static Bitmap cacheBitmap(AviaPlayer player, String uri, long timeoutMs, boolean saveToFile, String filePath,
                                     String fileFormat, AviaBaseResourceConfiguration configuration, String hash,
                                     String spriteId, StorageSize storageSize, boolean returnBitmap,
                                     BitmapFactory.Options options) throws IOException {
        OkHttpClient client = AviaOkHttpClientProvider.INSTANCE.getClient().newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(uri).build();
        byte[] data;
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // Here an unsuccessful status throws an IOException that carries the status code
                // and the URI, where loadContentFromUri would return null.
                throw new IOException("Unexpected response " + response.code() + " for " + uri);
            }
            // The whole body is read into memory before the response closes, so the same bytes can
            // be written to the file and decoded afterwards.
            data = body.bytes();
        }
        if (player != null) {
            // Here the URI is recorded only after a successful download.
            player._addManifestUri(AviaPlayer.UriTypeEnum.URI_TYPE_THUMBNAIL, uri);
        }
        // Nothing is written without a sprite id. When saving, configuration must be non-null,
        // because its id is part of the file name.
        if (saveToFile && spriteId != null) {
            File file = getCacheFile(filePath, fileFormat, String.valueOf(configuration.getId()), hash, spriteId);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // The bytes are written in pieces of FILE_CHUNK_SIZE, and the last piece takes the
                // rest: 10 bytes with a chunk size of 4 are written as 4, 4 and 2.
                for (int offset = 0; offset < data.length; offset += AviaThumbnailHandler.FILE_CHUNK_SIZE) {
                    outputStream.write(data, offset, Math.min(AviaThumbnailHandler.FILE_CHUNK_SIZE, data.length - offset));
                }
            }
            if (storageSize != null) {
                // Usage grows by the byte count of each file written.
                storageSize.setFileUsage(storageSize.getFileUsage() + data.length);
            }
        }
        if (!returnBitmap) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap loadBitmap(AviaPlayer player, String filePath, String fileFormat, String id, String hash,
                                    String spriteId, BitmapFactory.Options options) {
        File file = getCacheFile(filePath, fileFormat, id, hash, spriteId);
        // A missing file returns null.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static void deleteBitmap(AviaPlayer player, String filePath, String fileFormat, String id, String hash, String spriteId) {
        File file = getCacheFile(filePath, fileFormat, id, hash, spriteId);
        // A file that exists but cannot be deleted is only logged.
        if (file.exists() && !file.delete()) {
            AviaLog.w("Could not delete " + file);
        }
    }

    /**
     * Cuts one thumbnail out of a sprite; entries with no size (-1) return the whole image.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, ThumbnailEntry entry) {
        if (entry.getWidth() <= 0 || entry.getHeight() <= 0) {
            return bitmap;
        }
        // A negative position is clamped to 0, and the size is clipped to the sprite: a 100x50
        // entry at (250, 0) on a 300-wide sprite becomes 50x50. An entry that starts at or past
        // the edge returns the whole sprite instead of throwing.
        int x = Math.max(entry.getPosX(), 0);
        int y = Math.max(entry.getPosY(), 0);
        int width = Math.min(entry.getWidth(), bitmap.getWidth() - x);
        int height = Math.min(entry.getHeight(), bitmap.getHeight() - y);
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    // endregion

    /**
     * One line per entry of the player's heads-up info, "key: value".
     */
    public static String getHudString(Map<String, String> hudInfo) {
        // Null gives an empty string. Entries follow the map's iteration order and are separated
        // by newlines, with no newline at the end.
        if (hudInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : hudInfo.entrySet()) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return builder.toString();
    }

}
