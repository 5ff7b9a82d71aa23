/*
 * Follows the Share menu action from the started chooser to the bytes a receiving app would read:
 * the SEND intent's stream URI must resolve through FileAssetProvider to the chosen photo's asset.
 */
package com.privoto.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSendsAStreamThatTheProviderServesAsThePhoto() throws Exception {
        Gallery133006 gallery = GalleryTest.startGallery();
        // Position 2 with group 3, Share, picks photo_3.
        GalleryTest.choose(gallery, 2, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        // What the receiving app reads through the stream's URI
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolving through the app's own provider exercises FileAssetProvider.getType and
        // openAssetFile as another app would.
        ContentResolver resolver = gallery.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        assertArrayEquals(GalleryTest.asset("photo_3.jpg"), GalleryTest.read(resolver.openInputStream(stream)));
    }
}
