/*
 * Gives constant answers that the wallpaper code branches on, so every device takes the same path:
 * the chooser is always tried and no device-specific fallback is reported. showWallpaperFallback
 * throws ActivityNotFoundException if nothing handles its action.
 */
package com.privoto.wallpaperhd;

import android.app.Activity;
import android.content.Intent;

/**
 * Device differences in setting the wallpaper.
 */
public class DeviceCompat {

    // Every device from the app's minimum API level 14 on offers the ATTACH_DATA chooser
    public static boolean canUseChooser() {
        return true;
    }

    // No device known to this build needs its own screen when no app takes ATTACH_DATA, so
    // WallpaperManager sets the wallpaper then
    public static boolean hasWallpaperFallback() {
        return false;
    }

    // Opens the system's wallpaper picker
    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
