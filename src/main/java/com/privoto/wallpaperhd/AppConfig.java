/*
 * Resolves the theme_color resource to an ARGB int through ContextCompat.
 */
package com.privoto.wallpaperhd;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class AppConfig {

    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_color);
    }
}
