/*
 * Robolectric tests of the Set as wallpaper menu action, picked through GalleryTest.choose with
 * group 1. With the storage permission granted, the action copies the photo into Pictures,
 * broadcasts a media scan of the copy and starts a Set as chooser for a MediaStore image URI.
 * Without the permission, the activity requests it with request code 2, or first shows a
 * rationale, and acts on a later granted result. When no app takes ATTACH_DATA, WallpaperManager
 * sets the photo and only the app's own change is toasted.
 */
package com.privoto.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {
    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Robolectric gives each test a new application, so grants and recorded intents start empty.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    private static File exported(String name) {
        // Copies land in Pictures/Glitter Wallpaper HD, as wallpaper.jpg or, when that name is
        // taken, with a counter.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Glitter Wallpaper HD/" + name);
    }

    /**
     * Checks the started chooser and the ATTACH_DATA intent it wraps; each call consumes the next
     * started activity.
     */
    private void assertSetAsOffered() {
        Intent chooser = shadowOf(this.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data is a MediaStore image URI under EXTERNAL_CONTENT_URI, not the copy's file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Exactly the two grant flags are expected: any further flag fails this equality.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags());
    }

    @Test
    public void grantedCopiesThePhotoScansItAndOffersItToSetAs() throws Exception {
        shadowOf(this.application).grantPermissions(PERMISSION);
        GalleryTest.choose(GalleryTest.startGallery(), 1, 1);
        assertArrayEquals(GalleryTest.asset("photo_2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        // The scan request is the first broadcast, naming the exported file.
        Intent scan = shadowOf(this.application).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());
        this.assertSetAsOffered();
    }

    @Test
    public void takenNameGetsACounter() throws Exception {
        shadowOf(this.application).grantPermissions(PERMISSION);
        exported("").mkdirs();
        Files.write(exported("wallpaper.jpg").toPath(), new byte[]{1});
        GalleryTest.choose(GalleryTest.startGallery(), 0, 1);
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        // The taken name keeps its bytes, and the copy goes to wallpaper1.jpg, with the counter
        // before the extension.
        assertArrayEquals(GalleryTest.asset("photo_1.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionRequestsItAndOnlyAGrantedResultSetsThePendingPhoto() throws Exception {
        Gallery133006 gallery = GalleryTest.startGallery();
        GalleryTest.choose(gallery, 2, 1);
        assertEquals(PERMISSION, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is 2 whatever the position; the rationale test, at position 0, expects
        // 2 as well.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Clears earlier starts so the null check below sees only starts caused by the results.
        shadowOf(this.application).clearNextStartedActivities();

        // Denied, then cancelled: nothing is exported or offered
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{-1});
        // -1 above is PERMISSION_DENIED; Android sends empty arrays when the request is
        // interrupted, and the handler has to cope with them.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(this.application).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());

        // Granted in the shadow too, so the activity's own permission check also passes.
        shadowOf(this.application).grantPermissions(PERMISSION);
        // 0 is PERMISSION_GRANTED; the pending photo, position 2, is photo_3.
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{0});
        assertArrayEquals(GalleryTest.asset("photo_3.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        this.assertSetAsOffered();
    }

    @Test
    public void rationaleDialogOkRequestsThePermission() {
        Gallery133006 gallery = GalleryTest.startGallery();
        // With a rationale due, choosing the action shows the explanation dialog instead of
        // requesting.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        GalleryTest.choose(gallery, 0, 1);
        // This is the support AlertDialog, unlike the context menu's framework one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the same request code 2 as a direct request.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppToSetAsTheWallpaperIsSetAndOnlyTheOwnChangeIsToasted() throws Exception {
        shadowOf(this.application).grantPermissions(PERMISSION);
        // Starting an activity that nothing resolves now throws, as on a phone with no Set as app,
        // which sends the action down the WallpaperManager path.
        shadowOf(this.application).checkActivities(true);
        Gallery133006 gallery = GalleryTest.startGallery();
        GalleryTest.choose(gallery, 0, 1);
        assertEquals(GalleryTest.colorOfAsset("photo_1.jpg"), shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

        // The phone broadcasts each change: the app's own shows the toast, a later one does not
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one toast: the second change is not the app's.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
