/*
 * The base onCreate inflates photo_content_main and installs its toolbar. This onCreate then sets
 * the gallery's title, takes the file name at the extra's index in Gallery133006_photo_files, and
 * decodes that asset into the photo view. The remaining overrides are constants for the base
 * class, with Gallery133006 as the parent.
 */
package com.privoto.wallpaperhd;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the gallery position given in the extra index_position.
 */
public class Gallery133006_Content
extends AndromoActivity {

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery133006_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery133006.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This must come first: it inflates the layout and sets the action bar that the title and
        // findViewById below need.
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery133006_activity_title);
        // A missing extra gives 0, the first photo; index 1 picks the array's second name.
        int position = this.getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery133006_photo_files);
        ImageView photo = this.findViewById(R.id.photo);
        try {
            // The same folder as Gallery133006.getPhotoPath
            InputStream stream = this.getAssets().open("Gallery133006/gallery_759900_578290_133006/" + photoFiles[position]);
            // Undecodable data gives a null drawable, which leaves the view empty.
            photo.setImageDrawable(Drawable.createFromStream(stream, null));
            stream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_content_main);
    }
}
