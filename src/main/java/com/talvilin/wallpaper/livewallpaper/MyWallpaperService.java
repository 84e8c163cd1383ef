package com.talvilin.wallpaper.livewallpaper;

import android.service.wallpaper.WallpaperService;

import video.wallpaper.LiveWallpaperEngine;

/**
 * The live wallpaper that Android's wallpaper picker binds to; each surface gets its own engine.
 */
public final class MyWallpaperService extends WallpaperService {

    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new LiveWallpaperEngine(this);
    }
}
