/*
 * Turns a WebVTT thumbnail track into ThumbnailEntry objects. loadThumbnails picks the track URI
 * from the resource configuration, downloads it in a task posted to the player's handler and
 * passes the text to parse. parse reads each cue timing line and takes the image target from the
 * line after it. The result replaces the shared entry list and goes to the thumbnail handler; any
 * failure goes to the player's error callbacks instead.
 */
package com.zalravio.android.avia.player.player.core.thumbnail;

import android.net.Uri;

import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaThumbnail;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the thumbnail track of a resource: a WebVTT file whose cues name an image, or a cell of a
 * sprite image given by a "#xywh=x,y,width,height" fragment, for each time range. Relative image
 * paths are resolved against the track's URI. The entries go to the player's thumbnail handler.
 */
public class AviaVttParser {

    /**
     * Takes the two tokens around "-->", so cue settings after the end time are ignored:
     * "00:05.000 --> 00:10.000 align:start" yields "00:05.000" and "00:10.000".
     */
    private static final Pattern CUE_TIMING = Pattern.compile("^\\s*(\\S+)\\s+-->\\s+(\\S+)");
    private static final Pattern XYWH = Pattern.compile("#xywh=(\\d+),(\\d+),(\\d+),(\\d+)$");

    private final AviaPlayer player;
    private final List<ThumbnailEntry> thumbnailEntryList = new ArrayList<>();

    public AviaVttParser(AviaPlayer player) {
        this.player = player;
    }

    /**
     * Downloads and parses the track on the player's worker thread.
     */
    public void loadThumbnails() {
        AviaBaseResourceConfiguration configuration = player.getPlayerInfo().getResourceConfiguration();
        // Without a thumbnail URI nothing is scheduled, and no start or error event is posted.
        if (configuration == null || configuration.getThumbnailUri() == null) {
            return;
        }
        AviaThumbnail.Uri thumbnailUri = configuration.getThumbnailUri();
        final String uri = thumbnailUri.get(player.getConfig().isSelectLargeThumbnail());
        player._getHandler(false).post(() -> {
            // Raised first and lowered in finally, so the count stays balanced whether the load
            // succeeds or throws.
            player._incrementThreadCount();
            try {
                player.postThumbnailStart(uri);
                String content = AviaUtil.loadContentFromUri(player, uri, null, 15000L);
                // A null download is turned into an exception so it takes the same error path as a
                // failed parse.
                if (content == null) {
                    throw new IllegalStateException("No thumbnail track at " + uri);
                }
                List<ThumbnailEntry> entries = parse(uri, content);
                // Clear and refill happen under one lock, so getThumbnailEntryList copies either
                // the old entries or the new ones; after a failure the old entries stay.
                synchronized (thumbnailEntryList) {
                    thumbnailEntryList.clear();
                    thumbnailEntryList.addAll(entries);
                }
                AviaThumbnailHandler handler = player._getThumbnailHandler();
                if (handler != null) {
                    handler.setThumbnails(entries);
                }
            } catch (Exception e) {
                AviaLog.e(e);
                player.postThumbnailError();
                player._sendException(false, new AviaError.ThumbnailLoadError("VTT Thumbnail Error: " + uri, new AviaResourceProviderException(e)));
            } finally {
                player._decrementThreadCount();
            }
        });
    }

    /**
     * The entries of the last loaded track (a copy); empty before it has loaded.
     */
    public List<ThumbnailEntry> getThumbnailEntryList() {
        synchronized (thumbnailEntryList) {
            return new ArrayList<>(thumbnailEntryList);
        }
    }

    /**
     * The entries of a WebVTT thumbnail track; cues that do not parse are skipped.
     */
    public static List<ThumbnailEntry> parse(String trackUri, String content) {
        List<ThumbnailEntry> entries = new ArrayList<>();
        String[] lines = content.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher timing = CUE_TIMING.matcher(lines[i]);
            if (!timing.find()) {
                continue;
            }
            long start = parseTime(timing.group(1));
            long end = parseTime(timing.group(2));
            // parseTime gives -1 for bad text, so a bad start, an end before the start, or a
            // timing on the last line with no target after it drops the cue.
            if (start < 0 || end < start || i + 1 >= lines.length) {
                continue;
            }
            String target = lines[++i].trim();
            if (target.isEmpty()) {
                continue;
            }
            int x = -1;
            int y = -1;
            int width = -1;
            int height = -1;
            Matcher xywh = XYWH.matcher(target);
            if (xywh.find()) {
                x = Integer.parseInt(xywh.group(1));
                y = Integer.parseInt(xywh.group(2));
                width = Integer.parseInt(xywh.group(3));
                height = Integer.parseInt(xywh.group(4));
                // The fragment is cut off before resolving: "sprite.jpg#xywh=0,0,160,90" resolves
                // "sprite.jpg" with cell 0,0 of 160 by 90; without a fragment all four stay -1.
                target = target.substring(0, xywh.start());
            }
            String imageUri = resolve(trackUri, target);
            // Stores the length, not the end: a cue from 5000 to 10000 ms gives start 5000 and
            // length 5000.
            entries.add(new ThumbnailEntry(start, end - start, x, y, width, height, imageUri));
        }
        return entries;
    }

    /**
     * Paths with a scheme are kept; others are resolved against the track URI, so "img/s1.jpg"
     * beside a track ending in "/a/t.vtt" becomes ".../a/img/s1.jpg". Anything java.net.URI
     * rejects is returned unchanged.
     */
    private static String resolve(String base, String path) {
        if (Uri.parse(path).getScheme() != null) {
            return path;
        }
        try {
            return java.net.URI.create(base).resolve(path).toString();
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * "hh:mm:ss.mmm" or "mm:ss.mmm" in ms; -1 when malformed.
     */
    static long parseTime(String value) {
        // Reads from the right: seconds with fraction, then minutes, then hours, so "01:02.500"
        // gives 62500 and "01:00:05.250" gives 3605250; a non-numeric part gives -1.
        String[] parts = value.split(":");
        try {
            double seconds = Double.parseDouble(parts[parts.length - 1]);
            long minutes = parts.length > 1 ? Long.parseLong(parts[parts.length - 2]) : 0;
            long hours = parts.length > 2 ? Long.parseLong(parts[parts.length - 3]) : 0;
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
