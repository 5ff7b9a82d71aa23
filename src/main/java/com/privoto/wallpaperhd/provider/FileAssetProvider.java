/*
 * Turns a content URI's path straight into an asset path and returns a descriptor into the
 * packaged asset, so a receiving app reads the photo without it being copied out. Every URI is
 * typed image/jpeg, and the query and write methods answer null or 0 without acting.
 */
package com.privoto.wallpaperhd.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the asset that a shared URI names by its path, such as
 * content://com.privoto.wallpaperhd.provider.FileAssetProvider/Gallery133006/.../a.jpg, to the app
 * that receives it. Only reading is offered.
 */
public class FileAssetProvider
extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // openFd needs the asset stored uncompressed, as the .jpg photos are
        try {
            // substring(1) drops the leading slash, so /Gallery133006/x/a.jpg opens
            // Gallery133006/x/a.jpg; neither the mode nor the authority is consulted.
            return this.getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException ioException) {
            // ContentResolver callers expect FileNotFoundException for a missing asset.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
