/*
 * Shows a grid of thumbnails drawn from asset images listed in string-array resources, opens a
 * detail screen when one is tapped, and offers set-as-wallpaper and share actions from a
 * long-press context menu. onCreate sizes the thumbnails from the display, builds the layout
 * manager and ThumbnailAdapter, and registers a receiver for wallpaper-change broadcasts, which
 * onDestroy unregisters. The wallpaper action first checks the storage write permission and keeps
 * the item in pendingPosition so onRequestPermissionsResult can resume it. setWallpaper then
 * either streams the asset straight into WallpaperManager or copies it to the pictures folder,
 * finds or inserts its MediaStore row and offers an ATTACH_DATA chooser.
 */
package com.privoto.wallpaperhd;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery133006
extends AndromoActivity {
    /**
     * Static, so every instance shares one helper; here it is read only by isParentReachable to
     * test for the material theme.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission request; the rationale dialog's callback reads it, so its
     * request comes back to the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Item position waiting on the permission result; each wallpaper menu selection overwrites it,
     * so only the latest request is resumed after a grant.
     */
    private int pendingPosition;
    /**
     * -1 means not yet loaded; onCreate fills it from AppConfig only while it still holds -1.
     */
    int themeColor = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the instance is built; it gates the wallpaper menu item, whether the context
     * menu listener is attached, and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperCapability.isDisabled();
    private boolean shareEnabled = true;
    /**
     * True only between starting a direct WallpaperManager.setStream call and the next
     * wallpaper-change broadcast, which uses it to decide on the success toast.
     */
    private boolean settingWallpaper = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both sizes stay 0 until onCreate computes them; ThumbnailHolder reads thumbnailSize for
     * every view it creates, so holders must be built after that sizing runs.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutType = 1;

    // Copies the asset to the public pictures folder and returns the file URI of the copy
    private Uri exportImage(int position, boolean forWallpaper) {
        File file = null;
        // An empty path means the photo array has no file for this position, so there is nothing
        // to copy.
        String assetPath = this.getPhotoPath(position);
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // Takes the text from the last dot, so a segment such as "sunset.jpg" gives ".jpg" and
        // fileName stays "sunset.jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies are all based on the name "wallpaper" with the asset's extension, so
        // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on; shares and other
        // exports keep the asset's own name.
        if (forWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                extension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            extension = ".jpg";
        }
        File directory;
        // getExternalStoragePublicDirectory exists from API 8; older builds assemble the same
        // Pictures subfolder path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Glitter Wallpaper HD");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Glitter Wallpaper HD");
        }
        // The mkdirs result is not checked; if the folder cannot be made, opening the
        // FileOutputStream in copyStream throws and the method returns null.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String targetPath = directory.getAbsolutePath();
        if (targetPath != null) {
            targetPath = Gallery133006.uniqueFilePath(targetPath, fileName, extension);
        }
        Uri targetUri;
        if (targetPath != null) {
            targetUri = Uri.parse(targetPath);
            if (targetUri != null) {
                file = new File(targetUri.getPath());
            }
        } else {
            targetUri = null;
        }
        if (file != null) {
            try {
                // openFd throws IOException for assets stored compressed, and the copy can fail;
                // then no URI is returned, so no missing or partial file is offered.
                Gallery133006.copyStream(this.getResources().getAssets().openFd(assetPath), file);
                // Asks the media scanner to index the new copy so that gallery apps and MediaStore
                // can list it.
                this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return null;
            }
        }
        return targetUri;
    }

    /**
     * Maps a grid position to an asset path by prefixing the gallery's asset folder to the entry
     * in the photo files array, or returns "" for an empty entry. The thumbnail adapter indexes a
     * different array with the same position, so the entries of the two arrays must correspond one
     * to one; a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery133006_photo_files);
        String path = "";
        if (photoFiles[position] != "") {
            path = "Gallery133006/gallery_759900_578290_133006/" + photoFiles[position];
        }
        return path;
    }

    // Appends a counter to the base name until no file of that name exists in the directory
    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int counter = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        // The counter is pre-incremented, so the first suffix is 1: if wallpaper.jpg and
        // wallpaper1.jpg both exist, the loop settles on wallpaper2.jpg.
        while (file.exists()) {
            String candidate = baseName + ++counter + extension;
            file = new File(directory, candidate);
            fileName = candidate;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes to the file through 8 KB buffers. The copied flag splits closing in
     * two: on failure the finally block closes whatever was opened and the exception propagates,
     * while on success the streams are closed after the try so nothing is closed twice.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            do {
                int read;
                // read returns -1 at end of stream and otherwise the count actually read, which
                // can be less than 8192, so only that many bytes are written.
                if ((read = bufferedInputStream.read(buffer)) == -1) break;
                bufferedOutputStream.write(buffer, 0, read);
            } while (true);
            copied = true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        } finally {
            // On failure, close whatever was opened before the error propagates
            if (!copied) {
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                    throw closeException;
                }
            }
        }
        // Reached only after a full copy, when both streams are non-null; closing the buffered
        // output flushes its last bytes, so a write error can surface here and still make
        // exportImage return null.
        try {
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        }
    }

    /**
     * Sets the image at this position as wallpaper by one of two paths: streaming the asset
     * directly into WallpaperManager, or exporting a copy and letting the user pick an app through
     * an ATTACH_DATA chooser. Only the direct path sets settingWallpaper, so only it leads to the
     * success toast from the receiver.
     */
    private void setWallpaper(int position) {
        if (!this.wallpaperEnabled) {
            return;
        }
        // The direct path is taken on builds before API 9, unless DeviceCompat reports that the
        // chooser can be used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.canUseChooser()) {
            String assetPath = this.getPhotoPath(position);
            if (assetPath == "") return;
            try {
                // Set before setStream so that the wallpaper-change broadcast it causes finds the
                // flag and shows the success toast.
                this.settingWallpaper = true;
                InputStream stream = this.getResources().getAssets().open(assetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(stream);
                } finally {
                    stream.close();
                }
                this.getActivityTitleForAnalytics();
            } catch (IOException ioException) {
                this.settingWallpaper = false;
                // Clearing the flag keeps a later, unrelated change from showing the success toast.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (!this.wallpaperEnabled) return;
        String assetPath = this.getPhotoPath(position);
        if (assetPath == "") {
            return;
        }
        Uri contentUri = null;
        // wallpaperEnabled is always true by this point, because the method returned earlier
        // otherwise, so the copy is always named "wallpaper".
        Uri exportedUri = this.exportImage(position, this.wallpaperEnabled);
        if (exportedUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(exportedUri.getPath());
        String absolutePath = file.getAbsolutePath();
        // Looks for an existing MediaStore row whose _data column equals the copy's path; a found
        // id such as 42 becomes the content URI ".../images/media/42".
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Without a content URI the method returns with no toast, so the user sees nothing happen.
        if (contentUri == null) return;
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setDataAndType(contentUri, "image/*");
        // The type is set both on the data and as a "mimeType" extra, so receivers that read
        // either one find it.
        intent.putExtra("mimeType", "image/*");
        // Lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
        // NEW_TASK starts the chosen app in its own task instead of stacking it on this gallery.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getActivityTitleForAnalytics();
        try {
            this.startActivity(chooser);
        } catch (ActivityNotFoundException activityNotFoundException) {
            if (DeviceCompat.hasWallpaperFallback()) {
                DeviceCompat.showWallpaperFallback(this);
                return;
            }
            // No app handles ATTACH_DATA: set the wallpaper directly from the asset
            try {
                if (assetPath != "") {
                    try {
                        this.settingWallpaper = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException ioException) {
                        this.settingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException nullPointerException) {
                // ignored
            }
        }
    }

    /**
     * The title comes from the same string resource that onCreate uses for the toolbar title.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery133006_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent screen counts as reachable only while the material theme is active.
     */
    @Override
    protected boolean isParentReachable() {
        return themeHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group 1 is the wallpaper action and group 3 is share, matching what onCreateContextMenu
     * adds, and the item id carries the adapter position. An id of -1, which is
     * RecyclerView.NO_POSITION from an unbound holder, skips both actions and goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean handled = true;
        int itemId = menuItem.getItemId();
        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        this.pendingPosition = itemId;
                        // Without the permission, the request is sent and setWallpaper runs later
                        // from onRequestPermissionsResult with pendingPosition.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // True after the user has denied the permission once; a dialog then
                            // explains why, and only its positive button goes on to request the
                            // permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogPermissionCallback callback = new DialogPermissionCallback();
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
                                break;
                            }
                            // The literal 2 matches permissionRequestCode and the case 2 branch
                            // that resumes the wallpaper action.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            break;
                        }
                        this.setWallpaper(this.pendingPosition);
                    }
                    break;
                }
                case 2: {
                    // No menu item in group 2 is added here, so this branch only consumes the
                    // event.
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent shareChooser;
                        if (this.shareEnabled) {
                            Intent sendIntent = new Intent("android.intent.action.SEND");
                            sendIntent.setType("image/jpeg");
                            String assetPath = this.getPhotoPath(itemId);
                            if (assetPath != "") {
                                // The asset is shared by path through a content URI of the app's
                                // own provider rather than by exporting a copy, so this path makes
                                // no permission check; the type is fixed to image/jpeg for every
                                // item.
                                sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.privoto.wallpaperhd.provider.FileAssetProvider/" + assetPath));
                                shareChooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                            } else {
                                shareChooser = null;
                            }
                        } else {
                            shareChooser = null;
                        }
                        if (shareChooser != null) {
                            this.startActivity(shareChooser);
                        }
                    }
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered before the views are built and unregistered in onDestroy, so it listens for
        // the whole life of the activity.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if (this.themeColor == -1) {
            this.themeColor = AppConfig.getThemeColor(this);
        }
        this.setToolbarTitle(R.string.Gallery133006_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // For example, a 1000x1800 display gives min(333, 600) = 333 and 1000 / 333 = 3
            // columns. Since 3 < 3.003, this rounds up to 4 columns and a final size of 1000 / 4 =
            // 250. A 1080x1920 display gives exactly 3 columns of 360.
            Display display = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side; round the columns up and stretch to fill the width
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            // Because the column count was rounded up, the final size is at most a third of the
            // shorter side, and the columns fill the width except for an integer-division
            // remainder.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this);
            if (this.layoutType == 1) {
                // The spacing decoration is added only for the grid; the list layout gets none.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The ad is placed in the contentAdLayout view of the photo_index_main layout.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate; without this call the receiver would outlive
        // the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The results array is empty when the request is cancelled, hence the length check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setWallpaper(this.pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    // Requests the storage permission once the rationale dialog is confirmed
    final class DialogPermissionCallback
    implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // Uses permissionRequestCode, which is 2, so the result returns to the case 2
                    // branch that resumes setWallpaper.
                    ActivityCompat.requestPermissions(Gallery133006.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery133006.this.permissionRequestCode);
                    break;
                }
                default: {
                    // A negative answer or cancel requests nothing, so the pending wallpaper
                    // action is dropped.
                    break;
                }
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the index array, loading images through the
     * shared ImageCache and building holders that handle taps and long presses.
     */
    public final class ThumbnailAdapter
    extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        /**
         * Thumbnails come from the photo_index_files array, while full images for wallpaper and
         * share come from photo_files at the same position.
         */
        int arrayId = R.array.Gallery133006_photo_index_files;
        Resources resources = Gallery133006.this.getResources();
        /**
         * Read once when the adapter is built, so the item count stays fixed for the adapter's
         * life.
         */
        String[] fileNames = this.resources.getStringArray(this.arrayId);
        private Context context;
        private final LayoutInflater inflater;

        public ThumbnailAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder == null) return;
            if (thumbnailHolder.thumbnail == null) return;
            String assetPath = "Gallery133006/gallery_759900_578290_133006/" + this.fileNames[position];
            ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetPath);
            // The tag marks the pending load; it is cleared when the cached image is shown at once
            thumbnailHolder.thumbnail.setTag(assetPath);
            // A non-null drawable is shown at once; on null the method returns with the view still
            // tagged with the asset path for the load task built above.
            BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, thumbnailLoadTask);
            if (drawable == null) return;
            thumbnailHolder.thumbnail.setImageDrawable(drawable);
            thumbnailHolder.thumbnail.setTag(null);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is ignored because every item uses the same grid entry layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view);
        }

        public final class ThumbnailHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Every holder takes clicks, but gets the context menu only when at least one of
             * wallpaper or share is enabled; its thumbnail is sized to a thumbnailSize square.
             */
            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (Gallery133006.this.wallpaperEnabled || Gallery133006.this.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery133006.this.thumbnailSize, Gallery133006.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The position may be NO_POSITION (-1) if the holder is not bound, and it is
                // passed on as the "index_position" extra just the same.
                int position = this.getAdapterPosition();
                try {
                    // The detail activity is found by name at runtime; CLEAR_TOP brings an
                    // existing instance of it to the top rather than stacking a new one.
                    Class<?> contentClass = Class.forName("com.privoto.wallpaperhd.Gallery133006_Content");
                    Intent intent = new Intent(Gallery133006.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery133006.this, intent);
                } catch (ClassNotFoundException classNotFoundException) {
                    // detail activity not available; the click is ignored
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Each item uses the adapter position as its id and group 1 or 3 as its action,
                // which onContextItemSelected decodes.
                int position = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery133006.this.wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery133006.this.shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Handles every wallpaper-change broadcast, including changes made by other apps, but shows
     * the toast only while settingWallpaper is set, then clears it so each direct set gives one
     * toast.
     */
    private final class WallpaperSetReceiver
    extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!Gallery133006.this.settingWallpaper) return;
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery133006.this.settingWallpaper = false;
        }
    }

}
