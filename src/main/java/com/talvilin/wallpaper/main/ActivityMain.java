package com.talvilin.wallpaper.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvilin.wallpaper.gallery.ActivityGallery;
import com.talvilin.wallpaper.music.R;

import java.util.ArrayList;
import java.util.Arrays;

import wallpaperdata.WallpaperPaths;

/**
 * The wallpapers: the bundled video first, then the server's ids. A tap opens the gallery there.
 */
public class ActivityMain extends Activity {
    public ArrayList<String> wallpapers;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        wallpapers = new ArrayList<>();
        wallpapers.add(WallpaperPaths.defaultPath(this));
        wallpapers.addAll(Arrays.asList(getResources().getStringArray(R.array.wallpaper_ids)));
        ListView list = findViewById(R.id.activity_main_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, wallpapers));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ActivityGallery.class)
                .putExtra("lw_p", position)
                .putStringArrayListExtra("lw_l", wallpapers)));
    }
}
