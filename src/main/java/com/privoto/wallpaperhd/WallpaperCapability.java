/*
 * Returns a constant false, so callers never hide the wallpaper action.
 */
package com.privoto.wallpaperhd;

public class WallpaperCapability {

    // The "Set as wallpaper" action is part of this build of the app
    public static boolean isDisabled() {
        return false;
    }
}
