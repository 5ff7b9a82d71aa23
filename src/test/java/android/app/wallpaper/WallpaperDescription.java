/*
 * Test-only stand-in: Robolectric's ShadowWallpaperManager names this class, which android-all 15
 * lacks. Empty, it lets WallpaperManager load under the tests.
 */
package android.app.wallpaper;

/**
 * The package and simple name must stay exactly android.app.wallpaper.WallpaperDescription, since
 * it is found by that name.
 */
public class WallpaperDescription {
}
