package com.talvilin.wallpaper;

import android.content.Context;

import cache.InternalDiskCache;
import cache.MemoryLruCache;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.j_2;

import glidemodule.GlideModuleBase;

import helpers.IoUtils;

import httpclient.OkHttpClientBuilder;
import httpclient.OkHttpClientWrapper;

import httputil.TimeoutUtil;

import java.util.concurrent.TimeUnit;

import networkloader.NetworkLoaderFactory;

public class myAppGlideModule extends GlideModuleBase {
    @Override
    public final void registerComponents(Context context, b_2 glide, j_2 registry) {
        // Read timeout is 60 s and connect and write timeouts are 30 s. checkDuration validates
        // each value before it is stored.
        OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        IoUtils.checkParameter(timeUnit, "unit");
        okHttpClientBuilder.readTimeout = TimeoutUtil.checkDuration(60L, timeUnit);
        okHttpClientBuilder.connectTimeout = TimeoutUtil.checkDuration(30L, timeUnit);
        okHttpClientBuilder.writeTimeout = TimeoutUtil.checkDuration(30L, timeUnit);
        // The builder is wrapped only after all three timeouts are set, so the loader's client
        // uses them.
        registry.i(new NetworkLoaderFactory(new OkHttpClientWrapper(okHttpClientBuilder)));
    }

    @Override
    public final void applyOptions(Context context, e_2 builder) {
        // 10 MB disk and memory caches
        builder.i = new InternalDiskCache(context, 10485760L);
        builder.f = new MemoryLruCache(10485760L);
    }
}
