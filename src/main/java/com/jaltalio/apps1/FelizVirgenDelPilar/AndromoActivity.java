/*
 * Gives every screen the same start-up and Up handling. onCreate runs the platform setup, then the
 * subclass's layout, then sets the Up arrow from two subclass answers. Subclasses supply their
 * layout, their parent class names and the flags the base reads. NavigationHelper lets a subclass
 * answer isParentReachable by checking which parent names load as classes. Both Up and
 * setToolbarTitle go through getActionBar, which is null on a theme without an action bar, so each
 * checks before use.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: the theme's action bar is the toolbar. onCreate sets the screen's
 * content view and shows Up when the toolbar is enabled and a parent screen can be reached; Up
 * starts the first class of getParentClassNamesArray() and finishes this screen.
 */
public abstract class AndromoActivity extends Activity {

    /** Inflates the screen's layout; onCreate calls it before the subclass looks its views up. */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Up uses only the first entry, so the array must not be empty on a screen whose Up arrow can
     * be tapped; NavigationHelper walks all entries.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Read only in onCreate, together with isToolbarEnabled; both must be true for the Up arrow to
     * show.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The flags are read once, at creation; a screen whose answers change later keeps the
            // arrow chosen here.
            actionBar.setDisplayHomeAsUpEnabled(isToolbarEnabled() && isParentReachable());
        }
    }

    /** Called by the ad service when a delayed ad may be loaded; the base has nothing to load. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            // The parent is named by a string, so a wrong name fails only when Up is tapped and
            // startActivity finds no such activity.
            intent.setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP reuses the parent if it is already in the task and drops the screens above
            // it; finish then removes this screen even when a new parent was started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Consumed here, so the home item never reaches the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a string resource id; on a theme with no action bar nothing happens.
     */
    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    /** Tells whether a parent screen named by getParentClassNamesArray() exists besides this one. */
    public static class NavigationHelper {
        /**
         * Returns true on the first name that loads to a class other than the caller's own,
         * skipping names that fail to load; an empty array, or one listing only the caller, gives
         * false.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    if (Class.forName(className) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this app: try the next name.
                }
            }
            return false;
        }
    }
}
