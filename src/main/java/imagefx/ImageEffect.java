/*
 * A Glide transformation that draws the image into a pooled bitmap of the same size and lays
 * translucent black over it. All instances are equal and share one cache key, so Glide may reuse a
 * cached result from any of them.
 */
package imagefx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Dims the image, so the background stays behind the pages and the overlay's text.
 */
public final class ImageEffect extends BitmapTransformation {
    private static final String ID = "imagefx.ImageEffect.dim";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // Alpha 128 of 255 roughly halves every pixel's brightness.
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageEffect;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
