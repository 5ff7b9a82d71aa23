/*
 * Starts the intent unchecked; an unresolvable intent throws ActivityNotFoundException.
 */
package com.privoto.wallpaperhd;

import android.app.Activity;
import android.content.Intent;

public class IntentLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
