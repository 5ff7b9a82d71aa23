/*
 * Stand-in for the ad network's loader, which can't be had here: it serves no ad and leaves the
 * ad area empty.
 */
package com.privoto.wallpaperhd;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        // no ad network: nothing to load
    }
}
