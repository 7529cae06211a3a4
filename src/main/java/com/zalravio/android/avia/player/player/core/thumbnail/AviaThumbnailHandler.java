/*
 * Keeps thumbnail images for the current media: a list of timed entries, each naming an image URI
 * and optionally a region inside it, is turned into bitmaps that are posted back to the player.
 * setThumbnails installs the entry list and, for non-live content, preloads every distinct image
 * once playback has started; getThumbnail queues requested positions on a small thread pool, where
 * processThumbnails finds the covering entry and takes the bitmap from memory, a temp file or a
 * fresh fetch. Three concurrent collections are shared by the player handler thread and the pool
 * threads: the entry list, the per-URI sprite cache and the per-URI bitmap cache. StorageSize
 * tracks estimated file and memory use, cleanup() empties everything, and reset() stops the pool
 * and detaches the player.
 */
package com.zalravio.android.avia.player.player.core.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaThumbnail;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AviaThumbnailHandler is utilized to manage the processing of video thumbnails.
 */
public class AviaThumbnailHandler {

    /**
     * Public so other code can recognise this handler's files; the constructor uses it to find
     * existing cache files in the temp directory and sum their sizes.
     */
    public static final String THUMBNAIL_CACHE_FILE_PREFIX = "AVIA_ST_";

    /**
     * Name pattern with four placeholders, passed to AviaUtil, which builds the cache file names
     * from it.
     */
    private static final String THUMBNAIL_CACHE_FILE = THUMBNAIL_CACHE_FILE_PREFIX + "%s_%s_%s_%s";

    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Two core threads are started at construction, the pool grows to MAX_POOL_SIZE, and the work
     * queue holds only two tasks. With all four threads busy and two tasks queued, the next task
     * goes to RejectedExecutionHandler.
     */
    private static final int CORE_POOL_SIZE = 2;

    private static final int MAX_POOL_SIZE = 4;

    /**
     * 30 seconds. Only in in-memory cache mode are bitmaps idle longer than this dropped, and only
     * when getMemoryUsage runs.
     */
    private static final long BITMAP_RETENTION_DURATION = 30 * 1000L;

    public static final int FILE_CHUNK_SIZE = 32 * 1024;

    /**
     * In milliseconds, so a thread above the core count ends after 5 seconds idle.
     */
    private static final int THREAD_KEEP_ALIVE = 5000;

    /**
     * Set to null by reset(). Nearly every method and queued task reads it into a local and
     * returns at once when it is null, which is how pending work stops after a reset.
     */
    private AviaPlayer player;
    /**
     * Copy-on-write, so the pool threads iterate a stable snapshot while setThumbnails or cleanup
     * replace the contents.
     */
    private final List<ThumbnailEntry> thumbnailList;
    /**
     * Maps an image URI to its sprite id once that image has been fetched to a file. Its presence
     * is what processThumbnails treats as cached.
     */
    private final Map<String, ThumbnailCacheEntry> thumbnailCacheMap;
    /**
     * Maps an image URI to a decoded bitmap plus its last-use time. Entries are only added with a
     * non-null bitmap.
     */
    private final Map<String, BitmapCacheEntry> thumbnailBitmapCacheMap;
    private final StorageSize storageSize;
    /**
     * Shared by preload and on-demand fetches, so two URIs never get the same sprite id within one
     * handler.
     */
    private final AtomicInteger nextSpriteId = new AtomicInteger();

    private ThreadPoolExecutor executorPool;
    /**
     * Digest of the current media asset URI. It goes into every cache file name and is recomputed
     * on each setThumbnails call.
     */
    private String hash;
    private final BitmapFactory.Options bitmapOptions;
    /**
     * Refreshed from the player config by getThumbnail and getMemoryUsage. It decides whether the
     * bitmap cache keeps many entries and whether entries expire.
     */
    private boolean inMemoryThumbnailCache;
    /**
     * Written by the player. The non-live preload task in setThumbnails polls it so that
     * preloading waits until playback begins.
     */
    private boolean firstFrameRendered;

    public AviaThumbnailHandler(AviaPlayer player) {
        this.player = player;
        this.thumbnailList = new CopyOnWriteArrayList<>();
        this.thumbnailCacheMap = new ConcurrentHashMap<>();
        this.thumbnailBitmapCacheMap = new ConcurrentHashMap<>();
        this.storageSize = new StorageSize();

        //code to count file usage
        player._getHandler(false).post(() -> {
            // Runs on the player handler thread so that the constructor does not block on the
            // directory scan.
            try {
                final File tempFileDir = new File(AviaUtil.getTemporaryFilePath(player.getContext()));
                final File[] tempFiles = tempFileDir.listFiles();
                // File.listFiles() returns null when the directory is missing or cannot be read,
                // so the scan is then skipped.
                if (tempFiles != null) {
                    for (final File f : tempFiles) {
                        if (f.getName().startsWith(THUMBNAIL_CACHE_FILE_PREFIX)) {
                            storageSize.setFileUsage(storageSize.getFileUsage() + f.length());
                        }
                    }
                }

            } catch (Exception e) {
                // A scan failure is reported as a thumbnail error but does not stop the handler
                // from being built.
                player.postThumbnailError();
                AviaLog.e(e);
            }
        });

        this.bitmapOptions = new BitmapFactory.Options();
        // The decoded bitmaps are mutable. RGB_565 is requested to halve memory per pixel against
        // ARGB_8888, but it is only a preference to the decoder.
        bitmapOptions.inMutable = true;
        bitmapOptions.inPreferredConfig =  Bitmap.Config.RGB_565;

        this.executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, THREAD_KEEP_ALIVE,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(CORE_POOL_SIZE),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler());

        // Starting the two core threads now means the first getThumbnail call does not pay for
        // thread creation.
        executorPool.prestartAllCoreThreads();
    }

    //generate the hash for the cache file name
    private String getHash(String url) {
        // A null result makes setThumbnails return without touching any state. That includes a
        // null list, so no cleanup happens either.
        if (url == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            // String.getBytes() with no charset uses the platform default, so the digest depends
            // on it for non-ASCII URLs.
            digest.update(url.getBytes());
            return AviaUtil.getFileSafeString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public void execute(Runnable task) {
        // Once reset() has nulled the pool, tasks handed here are dropped silently.
        if (executorPool == null) {
            return;
        }
        executorPool.execute(task);
    }

    public void setFirstFrameRendered(boolean firstFrameRendered) {
        this.firstFrameRendered = firstFrameRendered;
    }

    public void reset() {
        // shutdownNow interrupts running workers and discards queued tasks. Nulling player
        // afterwards makes loops and posted tasks that recheck it return. cleanup() called after
        // this returns at once, because it needs player.
        executorPool.shutdownNow();
        executorPool.purge();
        executorPool = null;
        player = null;
    }

    /***
     * Get the current thumbnail cache usage
     *
     * @return the storage size info including file and memory usage of the thumbnail cache
     */
    public synchronized StorageSize getMemoryUsage() {
        // Each entry is counted as 28 bytes plus two bytes per URI character. For a 40-character
        // URI that is 28 + 80 = 108 bytes.
        try {
            long memoryUsage = 0L;

            for (ThumbnailEntry entry : thumbnailList) {
                if (entry != null) {
                    memoryUsage += 28 + (entry.getUri() != null ? entry.getUri().length() * 2L : 0L);
                }
            }

            // Only sprites that have already produced a cropped thumbnail add to the estimate
            // here. processThumbnails records that entry after a successful crop.
            for (String k : thumbnailCacheMap.keySet()) {
                final ThumbnailCacheEntry cacheEntry = thumbnailCacheMap.get(k);

                if (cacheEntry != null) {
                    final ThumbnailEntry croppedThumb = cacheEntry.getCroppedThumbnail();
                    if (croppedThumb != null) {
                        memoryUsage += (croppedThumb.getUri() != null ? croppedThumb.getUri().length() * 2L : 0L) + 28;
                    }
                }
            }

            final AviaPlayer p = player;
            inMemoryThumbnailCache = p != null && p.getConfig().isInMemoryThumbnailCache();
            final List<String> bitmapFileToDelete = new ArrayList<>();
            long timeNow = AviaTime.now();

            // In in-memory mode, an entry last used 31 seconds ago is removed instead of counted.
            // Otherwise it counts the key characters at two bytes each plus Bitmap.getByteCount().
            // For example, a 160x90 bitmap decoded as RGB_565 counts 28800 bytes.
            for (String k : thumbnailBitmapCacheMap.keySet()) {
                final BitmapCacheEntry bitmapEntry = thumbnailBitmapCacheMap.get(k);

                if (bitmapEntry != null) {
                    if (inMemoryThumbnailCache && timeNow - bitmapEntry.getTime() > BITMAP_RETENTION_DURATION) {
                        bitmapFileToDelete.add(k);
                    } else {
                        memoryUsage += (k.length() * 2L) + (bitmapEntry.getBitmap().getByteCount());
                    }
                }
            }

            // Removal happens after the scan so the key set is not changed while it is being
            // iterated.
            for (String k : bitmapFileToDelete) {
                thumbnailBitmapCacheMap.remove(k);
            }

            storageSize.setMemoryUsage(memoryUsage);
        } catch (Exception ex) {
            // On failure the previous memory figure stays. The same shared StorageSize object is
            // always returned, so callers see later updates through it.
            AviaLog.e(ex);
        }

        return storageSize;
    }

    /**
     * Get the thumbnail uri list
     *
     * @return list of thumbnail references
     */
    public List<String> getThumbnailUriList() {
        // Returns the distinct URIs in list order. A null URI is kept once, because
        // ArrayList.contains handles null. The check is linear, so the cost grows with the square
        // of the list length.
        List<String> uriList = new ArrayList<>();
        for (ThumbnailEntry entry : thumbnailList) {
            if (!uriList.contains(entry.getUri())) {
                uriList.add(entry.getUri());
            }
        }

        return uriList;
    }

    //Preloads the thumbnails for VOD content
    private void preloadThumbnails(final AviaBaseResourceConfiguration configuration) {
        final AviaPlayer p = this.player;

        if (p == null) {
            return;
        }

        try {
            final String filePath = AviaUtil.getTemporaryFilePath(p.getContext());
            final List<String> uriList = getThumbnailUriList();

            // Iterates a private copy of the URIs, while the checks against the live field and
            // list let reset() or cleanup() stop the preload between images.
            for (final String uri  : uriList) {
                if (this.player == null || thumbnailList.isEmpty()) {
                    return;
                }

                // A URI already registered, for example by an on-demand fetch, is not downloaded
                // again.
                if (thumbnailCacheMap.get(uri) == null) {
                    try {
                        long currentTime = AviaTime.now();
                        // Sprite ids come from a shared counter: 0, 1, 2 and so on in the order
                        // they are taken. They are not reused after cleanup().
                        String spriteId = String.valueOf(nextSpriteId.getAndIncrement());
                        ThumbnailCacheEntry cache = new ThumbnailCacheEntry(null, spriteId);

                        AviaUtil.cacheBitmap(player, uri, 15000L, !configuration.isLive(), filePath, THUMBNAIL_CACHE_FILE, configuration, hash, spriteId, storageSize, false, bitmapOptions);
                        // The cache entry is only recorded after cacheBitmap returns normally. If
                        // it throws, the URI stays unregistered and processThumbnails will try to
                        // fetch it again on demand.
                        thumbnailCacheMap.put(uri, cache);

                        AviaLog.d("Preload: " + uri + " " + (AviaTime.now() - currentTime) + " ms");
                    } catch (Exception e) {
                        // A failure on one image is reported and logged, and the loop continues
                        // with the next URI.
                        if (this.player != null) {
                            this.player.postThumbnailError();
                        }
                        
                        AviaLog.e(e);
                    }
                }
            }
        } catch (Exception e) {
            final AviaPlayer aviaPlayer = this.player;

            if (aviaPlayer != null) {
                aviaPlayer._sendException(false, new AviaError.ThumbnailLoadError("Thumbnail Preload Exception", new AviaResourceProviderException(e)));
            }
        }
    }

    /**
     * Sets the thumbnail list to the thumbnail handler
     *
     * @param thumbnailList the updated thumbnail list
     */
    public void setThumbnails(final List<ThumbnailEntry> thumbnailList) {
        final AviaPlayer p = player;

        if (p == null) {
            return;
        }

        // The hash is computed before the null-list check, because cleanup, run later, builds file
        // names from it.
        hash = getHash(p._getMediaAsset().getUri());

        if (hash == null) {
            return;
        }

        // A null list means clearing state. The work is posted to the player handler by cleanup().
        if (thumbnailList == null) {
            cleanup();
        } else {
            final AviaResourceProviderInterface provider = player._getResourceProvider();

            if (provider == null) {
                return;
            }

            final AviaBaseResourceConfiguration configuration = provider.getResourceConfiguration();

            if (configuration == null) {
                return;
            }

            if (!AviaUtil.supportsThumbnails(configuration)) {
                return;
            }

            // The list is cleared and refilled in place, so the same list object keeps being
            // shared with the pool threads.
            synchronized (this.thumbnailList) {
                this.thumbnailList.clear();
                this.thumbnailList.addAll(thumbnailList);
            }

            // Live content is not preloaded. Images are fetched when positions are requested, so
            // readiness is reported at once with the new entry count.
            if (configuration.isLive()) {
                player.postThumbnailEnd();
                player.getPlayerInfo().getStatistics().setThumbnailCount(this.thumbnailList.size());
                player.postThumbnailReady(this.thumbnailList.size());
            } else {
                Runnable task = () -> {
                    // Runs on the player handler thread and sleeps there in 500 ms steps until the
                    // first frame is rendered or playback starts. Anything else posted to that
                    // handler waits behind it. The loop stops if the player is reset or becomes
                    // inactive.
                    while (player != null && player.isActive() && !firstFrameRendered && !player.getPlayerInfo().isStartPlayback()) {
                        AviaUtil.delay(500L);
                    }

                    if (player == null || !player.isActive()) {
                        return;
                    }

                    try {
                        // The preload runs on this same handler thread. End, count and ready are
                        // then reported in that order, using the list size at that moment.
                        preloadThumbnails(configuration);

                        if (player != null) {
                            player.postThumbnailEnd();
                            player.getPlayerInfo().getStatistics().setThumbnailCount(this.thumbnailList.size());
                            player.postThumbnailReady(this.thumbnailList.size());
                        }
                    } catch (Exception e) {
                        if (player != null) {
                            player.postThumbnailError();
                        }

                        AviaLog.e(e);
                    }
                };

                player._getHandler(false).post(task);
            }
        }
    }

    /**
     * Get thumbnails for the provided position (ms)
     *
     * @param positionArray the thumbnail positions
     */
    public void getThumbnail(final long... positionArray) {
        final AviaPlayer aviaPlayer;

        if ((aviaPlayer = player) == null || executorPool == null) {
            return;
        }

        final AviaResourceProviderInterface provider = aviaPlayer._getResourceProvider();

        if (provider == null) {
            return;
        }

        final AviaBaseResourceConfiguration configuration = provider.getResourceConfiguration();

        if (configuration == null) {
            return;
        }

        if (!AviaUtil.supportsThumbnails(configuration)) {
            return;
        }

        // Duplicate and negative positions are removed while first-seen order is kept. For
        // example, 5000, 5000, -1, 12000 becomes [5000, 12000]. If nothing is left, no task is
        // queued and no callback follows.
        final List<Long> positionList = new ArrayList<>();

        for (long position : positionArray) {
            if (!positionList.contains(position) && position > -1L) {
                positionList.add(position);
            }
        }

        // Read before the task is queued, so the worker's bitmap cache handling follows the config
        // as it was at request time.
        inMemoryThumbnailCache = player.getConfig().isInMemoryThumbnailCache();

        if (!positionList.isEmpty()) {
            Runnable task = () -> {
                try {
                    final AviaPlayer p = player;

                    if (p == null) {
                        return;
                    }

                    processThumbnails(configuration, positionList);
                } catch (Exception e) {
                    if (player != null) {
                        player.postThumbnailError();
                    }

                    AviaLog.e(e);
                }
            };

            // All positions of one call are handled by a single pool task, in order. When the pool
            // is saturated, the task runs on the player handler instead.
            executorPool.execute(task);
        }
    }

    private long getBestPosition(long position) {
        // Rounds milliseconds to the nearest whole second, with halves going up: 1499 becomes 1000
        // and 1500 becomes 2000. Entry ranges are compared after this rounding.
        return Math.round(position / 1000D) * 1000L;
    }

    private void updateBitmapCache(String key, Bitmap bitmap, boolean isLive) {
        // For non-live content without in-memory caching, the map is emptied first, so it keeps
        // only the most recent sprite bitmap. For live content or in-memory mode, entries
        // accumulate.
        if (!isLive && !inMemoryThumbnailCache) {
            thumbnailBitmapCacheMap.clear();
        }

        final BitmapCacheEntry bitmapEntry = new BitmapCacheEntry(bitmap, AviaTime.now());
        thumbnailBitmapCacheMap.put(key, bitmapEntry);
    }

    private void processThumbnails(final AviaBaseResourceConfiguration configuration, final List<Long> positionList) {
        if (player == null) {
            return;
        }

        try {
            final String filePath = AviaUtil.getTemporaryFilePath(player.getContext());
            // The configuration id is one of the values used to name cache files. loadBitmap needs
            // it to find a sprite file fetched earlier.
            final String id = String.valueOf(configuration.getId());

            for (long position : positionList) {
                if (position == -1) {
                    continue;
                }

                boolean foundThumbnailInCache = false;
                ThumbnailEntry foundThumbnail = null;
                Bitmap bitmap = null;
                long currentTime = AviaTime.now();

                if (configuration.isLive()) {
                    for (ThumbnailEntry entry : thumbnailList) {
                        // An entry covers a position when the rounded position lies in the
                        // half-open range from the rounded start to the rounded end. With start
                        // 10000 and duration 5000, a position of 14400 rounds to 14000 and
                        // matches; 14600 rounds to 15000 and does not. Only the first matching
                        // entry is used.
                        if (getBestPosition(position) >= getBestPosition(entry.getPosition()) && getBestPosition(position) < getBestPosition(entry.getPosition() + entry.getDuration())) {
                            foundThumbnail = entry;
                            break;
                        }
                    }
                } else {
                    for (ThumbnailEntry entry : thumbnailList) {
                        if (entry.getUri() == null) {
                            continue;
                        }

                        // For non-live content, an entry is marked as found in the cache only if
                        // its sprite was registered before this lookup. A sprite fetched here
                        // reports false.
                        if (getBestPosition(position) >= getBestPosition(entry.getPosition()) && getBestPosition(position) < getBestPosition(entry.getPosition() + entry.getDuration())) {
                            final ThumbnailCacheEntry cacheEntry = thumbnailCacheMap.get(entry.getUri());

                            if (cacheEntry != null) {
                                foundThumbnail = entry;
                                foundThumbnailInCache = true;
                                break;
                            }

                            String spriteId = String.valueOf(nextSpriteId.getAndIncrement());
                            ThumbnailCacheEntry cache = new ThumbnailCacheEntry(null, spriteId);

                            foundThumbnail = entry;
                            bitmap = AviaUtil.cacheBitmap(player, entry.getUri(), 15000L, true, filePath, THUMBNAIL_CACHE_FILE, configuration, hash, spriteId, storageSize, true, bitmapOptions);
                            // The sprite is registered once it has been fetched. Later lookups
                            // therefore take the cached path and read the file through loadBitmap.
                            thumbnailCacheMap.put(entry.getUri(), cache);
                            break;
                        }
                    }
                }

                if (foundThumbnail != null) {
                    final AviaThumbnail thumbnail;

                    if (configuration.isLive()) {
                        // For live content, a thumbnail is produced only for entries whose region
                        // fields are all -1, meaning the whole image is the thumbnail. Any other
                        // live entry gives no callback. The in-cache flag stays false for live.
                        if (foundThumbnail.getPosX() == -1 && foundThumbnail.getPosY() == -1 && foundThumbnail.getWidth() == -1 && foundThumbnail.getHeight() == -1 && foundThumbnail.getUri() != null) {
                            if (bitmap == null) {
                                if (thumbnailBitmapCacheMap.get(foundThumbnail.getUri()) == null) {
                                    // This live fetch passes a null sprite id and never creates a
                                    // sprite cache entry, so the bitmap cache is the only reuse
                                    // path for live images.
                                    bitmap = AviaUtil.cacheBitmap(player, foundThumbnail.getUri(), 15000L, false, filePath, THUMBNAIL_CACHE_FILE, configuration, hash, null, storageSize, true, bitmapOptions);
                                } else {
                                    final BitmapCacheEntry bitmapEntry = thumbnailBitmapCacheMap.get(foundThumbnail.getUri());

                                    if (bitmapEntry != null) {
                                        bitmap = bitmapEntry.getBitmap();
                                        // Refreshing the time on a hit keeps an entry in use from
                                        // expiring in getMemoryUsage.
                                        bitmapEntry.setTime(AviaTime.now());
                                    }
                                }
                            }

                            if (bitmap != null && foundThumbnail.getUri() != null) {
                                updateBitmapCache(foundThumbnail.getUri(), bitmap, true);
                                thumbnail = new AviaThumbnail(position, bitmap, foundThumbnailInCache, bitmap.getWidth(), bitmap.getHeight(), AviaTime.now() - currentTime);
                            } else {
                                thumbnail = null;
                            }
                        } else {
                            thumbnail = null;
                        }
                    } else {
                        // A sprite registered before its fetch returned null reaches this point
                        // with no bitmap. It then falls back to the memory cache or the file
                        // through loadBitmap.
                        final ThumbnailCacheEntry cacheEntry = thumbnailCacheMap.get(foundThumbnail.getUri());
                        if (cacheEntry != null) {
                            if (bitmap == null) {
                                if (thumbnailBitmapCacheMap.get(foundThumbnail.getUri()) == null) {
                                    bitmap = AviaUtil.loadBitmap(player, filePath, THUMBNAIL_CACHE_FILE, id, hash, cacheEntry.getSpriteId(), bitmapOptions);
                                } else {
                                    final BitmapCacheEntry bitmapEntry = thumbnailBitmapCacheMap.get(foundThumbnail.getUri());

                                    if (bitmapEntry != null) {
                                        bitmap = bitmapEntry.getBitmap();
                                        bitmapEntry.setTime(AviaTime.now());
                                    }
                                }
                            }

                            if (bitmap != null && foundThumbnail.getUri() != null) {
                                updateBitmapCache(foundThumbnail.getUri(), bitmap, false);
                                final Bitmap croppedBitmap = AviaUtil.cropBitmap(bitmap, foundThumbnail);

                                // The crop is accepted only if its size equals the entry's width
                                // and height. Otherwise nothing is posted for this position,
                                // although the full sprite stays in the bitmap cache.
                                if (croppedBitmap.getWidth() == foundThumbnail.getWidth() && croppedBitmap.getHeight() == foundThumbnail.getHeight()) {
                                    // Recording the cropped entry makes getMemoryUsage include
                                    // this sprite in its estimate.
                                    cacheEntry.setCroppedThumbnail(foundThumbnail);
                                    thumbnail = new AviaThumbnail(position, croppedBitmap, foundThumbnailInCache, foundThumbnail.getWidth(), foundThumbnail.getHeight(), AviaTime.now() - currentTime);
                                } else {
                                    thumbnail = null;
                                }
                            } else {
                                thumbnail = null;
                            }
                        } else {
                            thumbnail = null;
                        }
                    }

                    // A position with no covering entry, or with no usable bitmap, produces no
                    // callback at all.
                    if (thumbnail != null) {
                        player.postThumbnailData(thumbnail);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends processing of the remaining positions in this batch and is
            // reported once as a get error.
            final AviaPlayer aviaPlayer = this.player;

            if (aviaPlayer != null) {
                aviaPlayer._sendException(false, new AviaError.ThumbnailGetError("Thumbnail Creation Exception", new AviaResourceProviderException(e)));
            }
        }
    }

    /**
     * Clean up the thumbnail handler
     */
    public synchronized void cleanup() {
        final AviaPlayer p = player;

        if (p == null) {
            return;
        }

        // The work runs later on the player handler thread, so it comes after tasks already posted
        // there, including a waiting preload.
        p._getHandler(false).post(() -> {
            final AviaPlayer aviaPlayer = player;

            if (aviaPlayer == null) {
                return;
            }

            try {
                final AviaResourceProviderInterface provider = aviaPlayer._getResourceProvider();
                final AviaBaseResourceConfiguration config;

                // Without a provider or configuration, sprite files are not deleted, but counters,
                // caches and the list are still cleared below.
                if (provider != null && (config = provider.getResourceConfiguration()) != null) {
                    final String filePath = AviaUtil.getTemporaryFilePath(player.getContext());
                    final String id = String.valueOf(config.getId());

                    try {
                        for (String k : thumbnailCacheMap.keySet()) {
                            final ThumbnailCacheEntry cacheEntry = thumbnailCacheMap.get(k);

                            if (cacheEntry != null) {
                                //Delete the cache file
                                AviaUtil.deleteBitmap(player, filePath, THUMBNAIL_CACHE_FILE, id, hash, cacheEntry.getSpriteId());
                            }
                        }
                    } catch (Exception e) {
                        // A delete failure is logged as a warning and stops deletion of further
                        // files, while the in-memory state is still reset.
                        AviaLog.w("cleanup() failed to delete thumbnail cache files: " + e.getMessage());
                    }
                }

                // Both counters are set to zero, whatever files remain on disk.
                storageSize.setFileUsage(0L);
                storageSize.setMemoryUsage(0L);
                thumbnailBitmapCacheMap.clear();
                thumbnailCacheMap.clear();
                thumbnailList.clear();
            } catch (Exception e) {
                AviaLog.e(e);
            }
        });
    }

    /**
     * An inner class, so it reads the handler's current player. Rejected work runs on the player
     * handler thread, and is dropped once player is null.
     */
    public class RejectedExecutionHandler implements java.util.concurrent.RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
            if (player == null) {
                return;
            }

            player._getHandler(false).post(task);
        }
    }
}
