/*
 * Finds the app's launcher activities through the package manager and starts each with the
 * launcher intent. Each action bar must show the title named after its class, and each grid must
 * lay out one child per index-file entry. Only Gallery106797 may show Up, which must lead to
 * Gallery106796. There must be exactly these two entries.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The launcher entries open both screens, with their titles, Up arrows and grids. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEntriesOpenBothScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<String> started = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            // Targets the resolved activity so buildActivity gets the intent a launcher would
            // send.
            Intent intent = new Intent(main).setClassName(context, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            String name = activity.getClass().getSimpleName();
            started.add(name);

            int titleId = activity.getResources().getIdentifier(
                    name + "_activity_title", "string", context.getPackageName());
            assertEquals(activity.getString(titleId), activity.getActionBar().getTitle().toString());
            int indexFilesId = activity.getResources().getIdentifier(
                    name + "_photo_index_files", "array", context.getPackageName());
            RecyclerView recycler = activity.findViewById(R.id.recycler);
            // Compares laid-out children, so every cell must fit on the default test screen.
            assertEquals(activity.getResources().getStringArray(indexFilesId).length, recycler.getChildCount());

            // Read from the display options that the base onCreate sets through
            // setDisplayHomeAsUpEnabled.
            boolean up = (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            assertEquals(name.equals("Gallery106797"), up);
            if (up) {
                shadowOf(activity).clickMenuItem(android.R.id.home);
                Intent parent = shadowOf(activity).getNextStartedActivity();
                assertEquals(Gallery106796.class.getName(), parent.getComponent().getClassName());
                assertTrue(activity.isFinishing());
            }
        }
        // Checked after the loop, so a missing entry fails even when every screen that started
        // passed.
        assertEquals(2, started.size());
        assertTrue(started.contains("Gallery106796") && started.contains("Gallery106797"));
    }
}
