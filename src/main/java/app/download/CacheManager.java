package app.download;

import android.content.Context;
import android.os.Environment;

import f1.v_2;

import g1.CacheSpan;
import g1.CachedContent;
import g1.LeastRecentlyUsedCacheEvictor;
import g1.SimpleCache;
import g1.r_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l9.u_2;

import network.NetworkInterceptor;

import p1.DownloadManager;

import util.CollectionUtils;

/**
 * Holds lazily built singletons; the Context passed on the first call is the one each is built
 * with.
 */
public abstract class CacheManager {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes. This is both the eviction cap and the free-space
     * threshold for picking the cache directory.
     */
    public static final Long cacheSizeLimit = (long) 50L * (1024L * 1024L);

    public static SimpleCache videoCache;

    public static androidx.appcompat.widget.x_2 httpClient;

    public static int cacheType;

    public static e1.c_2 databaseProvider;

    public static DownloadManager downloadManager;

    public static DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            // Reading the static field initializes the class first.
            Object ignored = DownloadManager.h;
            if (databaseProvider == null) {
                databaseProvider = new e1.c_2(context, 0);
            }
            // Built on the same video cache that isCached inspects, and on the shared HTTP client.
            downloadManager = new DownloadManager(context, databaseProvider, getVideoCache(context), getHttpClient(context), new j.a_2(13));
        }
        return downloadManager;
    }

    public static v_2 getHttpClient(Context context) {
        if (httpClient == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            c1.i_2 connectionPool = new c1.i_2(30L, timeUnit);
            u_2 okHttpClientBuilder = new u_2();
            okHttpClientBuilder.s = m9.b_2.b(30L, timeUnit);
            okHttpClientBuilder.r = m9.b_2.b(20L, timeUnit);
            okHttpClientBuilder.t = m9.b_2.b(20L, timeUnit);
            okHttpClientBuilder.b = connectionPool;
            okHttpClientBuilder.f = true;
            NetworkInterceptor networkInterceptor = new NetworkInterceptor(context);
            okHttpClientBuilder.d.add(networkInterceptor);
            httpClient = new androidx.appcompat.widget.x_2(new l9.v_2(okHttpClientBuilder));
        }
        return httpClient;
    }

    public static SimpleCache getVideoCache(Context context) {
        if (videoCache == null) {
            // Reading the static field initializes the class first.
            Object ignored = SimpleCache.j;
            File cacheDir;
            // Chosen once. The internal cache is used if over 50 MB is free, e.g. 60 MB. It is
            // also used if available bytes are at most 50 MB and data free space is at least that
            // much. Otherwise the external cache is used.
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
            // Least recently used content is evicted once the cache passes 50 MB.
            videoCache = new SimpleCache(file, new LeastRecentlyUsedCacheEvictor(cacheSizeLimit), new e1.c_2(context, 0));
        }
        return videoCache;
    }

    public static boolean isCached(Context context, String key) {
        boolean cached;
        try {
            // True only if bytes cached from offset 0 reach the reported length and every span
            // file still exists. For example, 9,999,999 of 10,000,000 bytes fails.
            long contentLength = r_2.a(getVideoCache(context).h(key));
            SimpleCache simpleCache = getVideoCache(context);
            // Holds the cache's lock so the entry cannot change mid-check.
            synchronized (simpleCache) {
                CachedContent content = simpleCache.c.e(key);
                cached = false;
                if (content != null) {
                    long cachedLength = content.a(0L, contentLength);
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
                for (CacheSpan span : getVideoCache(context).g(key)) {
                    if (!new File(span.x.toURI()).exists()) {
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
