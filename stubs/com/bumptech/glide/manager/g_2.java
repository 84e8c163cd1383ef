// Stand-in for Glide's package-private FrameWaiter: told of each activity that Glide watches.
package com.bumptech.glide.manager;

import android.app.Activity;

public interface g_2 {
    void d(Activity activity);
}
