/*
 * ImageCache.loadDrawable executes the task on a cache miss. doInBackground decodes on AsyncTask's
 * executor, and onPostExecute runs on the main thread. It caches any result before checking the
 * tag, so a result for a rebound view still serves later binds. The binder must set the view's tag
 * to the asset path, or nothing shows.
 */
package com.privoto.wallpaperhd;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset off the main thread, caches it, and shows it only while the view's
 * tag still names the asset: a recycled view may be bound to another one by then.
 */
public class ThumbnailLoadTask
extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = this.imageView.getResources();
        try {
            InputStream stream = resources.getAssets().open(this.assetPath);
            // Null comes back for undecodable data; a failure caches nothing, so the next bind
            // retries.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(resources, bitmap);
        } catch (IOException ioException) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(this.imageView.getContext()).put(this.assetPath, drawable);
        // A null tag or another path fails equals: for example, a view rebound from thumb_1 to
        // thumb_2 skips thumb_1's result.
        if (this.assetPath.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
        }
    }
}
