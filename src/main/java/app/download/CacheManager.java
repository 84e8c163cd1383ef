/*
 * Lazily builds shared singletons for media downloading: an OkHttp-backed data source factory, a
 * size-capped SimpleCache on internal or external cache storage, and a DownloadManager that writes
 * into that cache through that factory. Each getter creates its object on first call and returns
 * the same static instance afterwards, so getDownloadManager pulls in the other two. isCached uses
 * the cache's stored content length, cached byte count and span files to decide whether a key is
 * complete.
 */
package app.download;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import network.NetworkInterceptor;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import util.CollectionUtils;

public abstract class CacheManager {

    /**
     * 50 MiB (52,428,800 bytes); it is both the free-space threshold that picks the cache
     * directory and the LRU evictor's maximum size.
     */
    public static final Long cacheSizeLimit = (long) 50L * (1024L * 1024L);

    public static SimpleCache videoCache;

    public static OkHttpDataSource.Factory httpClient;

    /**
     * Set to 2 when getVideoCache picks the internal cache directory and 3 for the external one;
     * stays 0 until the first getVideoCache call.
     */
    public static int cacheType;

    public static StandaloneDatabaseProvider databaseProvider;

    public static DownloadManager downloadManager;

    public static DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            if (databaseProvider == null) {
                databaseProvider = new StandaloneDatabaseProvider(context);
            }
            // The manager shares the video cache and HTTP factory from the other getters, so
            // downloads land in the cache that isCached inspects.
            downloadManager = new DownloadManager(context, databaseProvider, getVideoCache(context), getHttpClient(context), new DownloadExecutor(13));
        }
        return downloadManager;
    }

    public static DataSource.Factory getHttpClient(Context context) {
        if (httpClient == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            ConnectionPool connectionPool = new ConnectionPool(5, 30L, timeUnit);
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.readTimeout(30L, timeUnit);
            okHttpClientBuilder.connectTimeout(20L, timeUnit);
            okHttpClientBuilder.writeTimeout(20L, timeUnit);
            okHttpClientBuilder.connectionPool(connectionPool);
            okHttpClientBuilder.retryOnConnectionFailure(true);
            NetworkInterceptor networkInterceptor = new NetworkInterceptor(context);
            okHttpClientBuilder.addNetworkInterceptor(networkInterceptor);
            httpClient = new OkHttpDataSource.Factory(okHttpClientBuilder.build());
        }
        return httpClient;
    }

    public static SimpleCache getVideoCache(Context context) {
        if (videoCache == null) {
            File cacheDir;
            // Internal storage wins when the data partition has more than 50 MiB free, or when the
            // available-bytes value is at most 50 MiB and not above that free space; otherwise the
            // external cache dir is used. Example: 30 MiB free with 20 MiB available gives
            // internal (type 2); 30 MiB free with 60 MiB available gives external (type 3).
            if (Environment.getDataDirectory().getFreeSpace() > cacheSizeLimit) {
                cacheType = 2;
                cacheDir = context.getCacheDir();
            } else if (CollectionUtils.getAvailableBytes(context) <= cacheSizeLimit && Environment.getDataDirectory().getFreeSpace() >= CollectionUtils.getAvailableBytes(context)) {
                cacheType = 2;
                cacheDir = context.getCacheDir();
            } else {
                cacheType = 3;
                cacheDir = context.getExternalCacheDir();
            }
            File file = new File(cacheDir, "cached_video");
            // The cache gets its own StandaloneDatabaseProvider, separate from the
            // databaseProvider field used by the download manager.
            videoCache = new SimpleCache(file, new LeastRecentlyUsedCacheEvictor(cacheSizeLimit), new StandaloneDatabaseProvider(context));
        }
        return videoCache;
    }

    public static boolean isCached(Context context, String key) {
        boolean cached;
        try {
            long contentLength = ContentMetadata.getContentLength(getVideoCache(context).getContentMetadata(key));
            SimpleCache simpleCache = getVideoCache(context);
            // The key lookup and byte count run under the cache's monitor. Example: 10,000,000
            // bytes expected with 9,500,000 cached leaves cached false.
            synchronized (simpleCache) {
                cached = false;
                if (simpleCache.getKeys().contains(key)) {
                    long cachedLength = simpleCache.getCachedBytes(key, 0L, contentLength);
                    try {
                        if (cachedLength >= contentLength) {
                            cached = true;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        throw new IllegalMonitorStateException();
                    }
                }
            }
            if (cached) {
                // Every cached span must still have its file on disk.
                for (CacheSpan span : getVideoCache(context).getCachedSpans(key)) {
                    // The loop does not stop early; one missing span file is enough to report
                    // false.
                    if (!new File(span.file.toURI()).exists()) {
                        cached = false;
                    }
                }
            }
            return cached;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
