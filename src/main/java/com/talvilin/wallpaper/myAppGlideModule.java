package com.talvilin.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

@GlideModule
public class myAppGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // Read timeout is 60 s and connect and write timeouts are 30 s. The builder validates
        // each value before it is stored.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        okHttpClientBuilder.readTimeout(60L, timeUnit);
        okHttpClientBuilder.connectTimeout(30L, timeUnit);
        okHttpClientBuilder.writeTimeout(30L, timeUnit);
        // The client is built only after all three timeouts are set, so the loader's client
        // uses them.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClientBuilder.build()));
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 10 MB disk and memory caches
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 10485760L));
        builder.setMemoryCache(new LruResourceCache(10485760L));
    }
}
