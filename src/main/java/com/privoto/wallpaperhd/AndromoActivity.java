/*
 * onCreate has the subclass inflate its layout through the abstract setContentView(). Then, if the
 * subclass enables the toolbar and that layout holds a view with id toolbar, it installs that view
 * as the support action bar. setToolbarTitle writes to that action bar and does nothing without
 * one, so it only takes effect after onCreate has run. ThemeHelper stands apart and checks the
 * application's theme name.
 */
package com.privoto.wallpaperhd;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The base of the app's screens: each sets its own layout, and the layout's Toolbar stands in for
 * the action bar, which the theme leaves out.
 */
public abstract class AndromoActivity
extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView();
        if (this.isToolbarEnabled()) {
            Toolbar toolbar = this.findViewById(R.id.toolbar);
            if (toolbar != null) {
                this.setSupportActionBar(toolbar);
            }
        }
    }

    protected void setToolbarTitle(int titleId) {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(titleId);
        }
    }

    public static class ThemeHelper {

        // True when the app's theme is named after the given theme family, such as "material"
        public boolean isTheme(Context context, String themeName) {
            // Zero means the manifest gives the application no theme, and getResourceEntryName
            // would throw NotFoundException for it.
            int themeId = context.getApplicationInfo().theme;
            if (themeId == 0) {
                return false;
            }
            String name = context.getResources().getResourceEntryName(themeId);
            // This is a case-insensitive substring match: an entry named AppTheme_Material matches
            // "MATERIAL".
            return name.toLowerCase().contains(themeName.toLowerCase());
        }
    }
}
