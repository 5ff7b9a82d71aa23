/*
 * Robolectric tests that drive the gallery as a user would: launched from the manifest's launch
 * intent, touched through the RecyclerView's view holders, with its context menu opened by long
 * press. SetWallpaperTest and ShareTest reuse the static helpers. Each helper that triggers posted
 * work idles the main looper before returning, so callers can assert right away. Images are
 * compared by the colour of their first pixel against the same asset decoded from the APK.
 */
package com.privoto.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    // Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER activity
    static Gallery133006 startGallery() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This fails first if the manifest's launcher activity changes.
        assertEquals(Gallery133006.class.getName(), launch.getComponent().getClassName());
        Gallery133006 gallery = (Gallery133006) Robolectric.buildActivity(Gallery133006.class, launch).setup().get();
        // Runs posted work, such as the RecyclerView's layout, so the holders exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static RecyclerView grid(Gallery133006 gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Gallery133006 gallery, int position) {
        // The holder is null, giving a NullPointerException, for a position that is not laid out.
        return grid(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    // Long-presses the thumbnail and returns its context menu
    static AlertDialog longPress(Gallery133006 gallery, int position) {
        grid(gallery).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whichever dialog was shown last, so this assumes the long press opened a new
        // one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Picks the context menu's item of that group, as the user does
    static void choose(Gallery133006 gallery, int position, int groupId) {
        AlertDialog menu = longPress(gallery, position);
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The match is by group because both menu items carry the same item id, the position;
            // the loop clicks every match.
            if (((MenuItem) items.getItem(i)).getGroupId() == groupId) {
                shadowOf(menu.getListView()).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] read(InputStream stream) throws Exception {
        byte[] bytes = stream.readAllBytes();
        stream.close();
        return bytes;
    }

    static byte[] asset(String name) throws Exception {
        // This is the same asset folder that Gallery133006_Content opens.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery133006/gallery_759900_578290_133006/" + name));
    }

    // The colour of an asset's first pixel: each placeholder is one solid colour
    static int colorOfAsset(String name) throws Exception {
        byte[] bytes = asset(name);
        // decodeByteArray returns null for undecodable bytes, which fails here.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    static int colorOf(ImageView view) {
        // Only valid once a BitmapDrawable is set; a null or another drawable type throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    // The file's worked example: on 1000x1800 the grid has 4 columns of 250
    @Test
    @Config(qualifiers = "w1000dp-h1800dp-mdpi")
    public void launcherShowsTitleAndGridSizedFromTheDisplay() {
        // At mdpi a dp is one pixel, so the grid is 1000 px wide.
        Gallery133006 gallery = startGallery();
        assertEquals("Wallpapers", gallery.getSupportActionBar().getTitle().toString());
        // Three children: every item fits on this screen, so the adapter holds three.
        assertEquals(3, grid(gallery).getChildCount());
        // 4 columns of 250 px fill 1000 px; the decoration's 2 px a side makes the 4 px gap
        // checked below.
        assertEquals(4, ((GridLayoutManager) grid(gallery).getLayoutManager()).getSpanCount());
        assertEquals(250, thumbnail(gallery, 0).getLayoutParams().width);
        assertEquals(250, thumbnail(gallery, 0).getLayoutParams().height);
        // GridSpacingDecoration keeps 4dp between neighbours
        assertEquals(4, grid(gallery).getChildAt(1).getLeft() - grid(gallery).getChildAt(0).getRight());
    }

    @Test
    public void thumbnailLoadsOffTheMainThreadThenShowsAtOnceFromTheCache() throws Exception {
        // AsyncTask background work queues here and runs only when the test says so.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Gallery133006 gallery = startGallery();
        // No drawable yet: binding only started the decode.
        assertNull(thumbnail(gallery, 1).getDrawable());
        background.runAll();
        // runAll decodes; idling then delivers onPostExecute, which caches and shows the
        // thumbnail.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(colorOfAsset("thumb_2.jpg"), colorOf(thumbnail(gallery, 1)));

        // A second activity in the same application reuses the ImageCache.
        Gallery133006 again = startGallery();
        assertFalse(background.hasQueuedTasks());
        // No tag and no queued task: the hit set the drawable straight from the cache.
        assertNull(thumbnail(again, 1).getTag());
        assertEquals(colorOfAsset("thumb_2.jpg"), colorOf(thumbnail(again, 1)));
    }

    @Test
    public void loadFinishingAfterTheViewIsReboundDoesNotShow() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Gallery133006 gallery = startGallery();
        RecyclerView.ViewHolder first = grid(gallery).findViewHolderForAdapterPosition(0);
        // Rebinding holder 0 to item 1 acts as recycling; tasks for thumb_1, then thumb_2, are now
        // queued.
        gallery.adapter.onBindViewHolder(first, 1);
        // thumb_1's load finishes after the view now shows thumb_2
        background.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        // thumb_1 was cached but not shown, since the tag now names thumb_2.
        assertNull(thumbnail(gallery, 0).getDrawable());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(colorOfAsset("thumb_2.jpg"), colorOf(first.itemView.findViewById(R.id.thumbnail)));
    }

    @Test
    public void longPressShowsMenuWithBothActionsCarryingThePosition() {
        AlertDialog menu = longPress(startGallery(), 1);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Long-pressing position 1 gives item id 1 to both items; group 1 is wallpaper and group 3
        // is share, the ids that choose() uses.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void tapOpensThePhotoAtThatPosition() throws Exception {
        Gallery133006 gallery = startGallery();
        grid(gallery).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery133006_Content.class.getName(), open.getComponent().getClassName());
        // The extra is the zero-based adapter position; position 1 shows photo_2.
        assertEquals(1, open.getIntExtra("index_position", -1));
        // Built from the started intent, as the system would launch it.
        Gallery133006_Content content = Robolectric.buildActivity(Gallery133006_Content.class, open).setup().get();
        assertEquals("Wallpapers", content.getSupportActionBar().getTitle().toString());
        assertEquals(colorOfAsset("photo_2.jpg"), colorOf((ImageView) content.findViewById(R.id.photo)));
    }
}
