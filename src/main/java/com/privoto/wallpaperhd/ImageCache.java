/*
 * A bind calls loadDrawable with a new ThumbnailLoadTask. A hit returns the drawable at once; a
 * miss starts the task, which calls put on the main thread after decoding so that later binds hit.
 */
package com.privoto.wallpaperhd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of thumbnails, keyed by asset path and bounded to an eighth of the memory
 * that the app may use.
 */
public class ImageCache {
    private static ImageCache instance;
    private final Context application;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context application) {
        this.application = application;
        // For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB for thumbnails.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {

            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Sizes are whole kilobytes, matching the budget: a 100x100 ARGB_8888 bitmap of
                // 40000 bytes counts as 39.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        // One cache per app: the drawables belong to its resources
        Context application = context.getApplicationContext();
        // A different application context replaces the cache and drops all its entries.
        if (instance == null || instance.application != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or starts the task, which caches the drawable once it is
     * decoded, and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = this.drawables.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a new task; two misses for one path
            // both decode.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        this.drawables.put(assetPath, drawable);
    }
}
