/*
 * Tests the long-press menu's Wallpaper item end to end. With write permission it copies the photo
 * into a public Pictures folder, announces it to the media scanner and offers an
 * ACTION_ATTACH_DATA chooser. Without permission it requests it under code 2, after a rationale
 * dialog when the system asks for one, and resumes once granted. With no Set as activity the
 * wallpaper is set directly and toasted once. Permission lives on the shared application, so tests
 * relying on a fresh request deny it again before the next gallery.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The long-press menu and "Set as wallpaper". */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Both items share item id 2, so the group id is what tells Wallpaper from Share.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The public folder the copies go to; deleteFolder empties it so names start again at
     * wallpaper.jpg.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Feliz VIRGEN DEL PILAR");

    @Test
    public void longPressOffersWallpaperAndShareForThatCell() {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            // Position 2, so the menu is checked on a cell other than the first.
            AlertDialog menu = Screens.longPress(gallery, 2);

            assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
            ListAdapter items = menu.getListView().getAdapter();
            // Exactly two items, Wallpaper then Share, in that order.
            assertEquals(2, items.getCount());
            assertItem((MenuItem) items.getItem(0), WALLPAPER, gallery.getString(R.string.photo_context_menu_wallpaper));
            assertItem((MenuItem) items.getItem(1), SHARE, gallery.getString(R.string.photo_context_menu_share));
        }
    }

    private static void assertItem(MenuItem item, int group, String title) {
        assertEquals(group, item.getGroupId());
        assertEquals(2, item.getItemId());
        assertEquals(title, item.getTitle().toString());
    }

    @Test
    public void withPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        // Granted before the loop, so no request or rationale comes between the tap and the copy.
        shadowOf(app).grantPermissions(WRITE);
        for (Class<?> screen : Screens.GALLERIES) {
            // Emptied before each gallery so its first copy is named wallpaper.jpg again.
            deleteFolder();
            Activity gallery = Screens.start(screen);
            String asset = Screens.folder(gallery) + Screens.array(gallery, "_photo_files")[0];

            Screens.choose(gallery, 0, WALLPAPER);
            File copy = new File(folder, "wallpaper.jpg");
            assertArrayEquals(gallery.getAssets().open(asset).readAllBytes(), Files.readAllBytes(copy.toPath()));
            // The last broadcast sent, which must be the scan request for the new copy.
            Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getPath(), scan.getData().getPath());

            Intent setAs = Screens.chosen(gallery, R.string.set_as_chooser_title);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("image/*", setAs.getType());
            // A MediaStore images URI, not the file path, goes to the Set as target.
            assertTrue(setAs.getData().toString().startsWith("content://media/external/images/media/"));
            int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            // Masks out other flags so only the two grants are compared.
            assertEquals(grants, setAs.getFlags() & grants);

            // A second copy in the same folder takes a numbered name instead of overwriting:
            // wallpaper.jpg, then wallpaper1.jpg.
            Screens.choose(gallery, 0, WALLPAPER);
            assertTrue(new File(folder, "wallpaper1.jpg").exists());
        }
    }

    @Test
    public void withoutPermissionAsksAndGoesOnOnceGranted() {
        for (Class<?> screen : Screens.GALLERIES) {
            deleteFolder();
            Activity gallery = Screens.start(screen);
            Screens.choose(gallery, 1, WALLPAPER);
            // Code 2 identifies the wallpaper request when its result comes back.
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] { WRITE },
                    shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
            // Drops anything started so far, so the next check sees only what the denied result
            // started.
            shadowOf(gallery).clearNextStartedActivities();

            gallery.onRequestPermissionsResult(2, new String[] { WRITE },
                    new int[] { PackageManager.PERMISSION_DENIED });
            // Denied: nothing is saved and nothing is started.
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // Granted on the application as well as reported in the result, so a permission check
            // made by the screen then passes.
            shadowOf(app).grantPermissions(WRITE);
            gallery.onRequestPermissionsResult(2, new String[] { WRITE },
                    new int[] { PackageManager.PERMISSION_GRANTED });
            assertTrue(new File(folder, "wallpaper.jpg").exists());
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            // Revoked so the next gallery starts without permission and must ask again.
            shadowOf(app).denyPermissions(WRITE);
        }
    }

    @Test
    public void rationaleDialogAsksOnOkAndNotOnCancel() {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            // Makes the system report that a rationale should be shown before asking.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

            Screens.choose(gallery, 0, WALLPAPER);
            // The rationale is an AppCompat dialog, unlike the platform AlertDialog the menu uses.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(gallery.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling runs the click's posted handling; Cancel must lead to no request.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            // The rationale flag is still on, so the dialog appears again, and OK must lead to the
            // request.
            Screens.choose(gallery, 0, WALLPAPER);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withoutSetAsActivityTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, Robolectric starts only intents that resolve, so the Set as
        // chooser has no target here.
        shadowOf(app).checkActivities(true);
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            Screens.choose(gallery, 2, WALLPAPER);
            // Compares against the system wallpaper held by the WallpaperManager shadow.
            Screens.assertImage(gallery, Screens.folder(gallery) + Screens.array(gallery, "_photo_files")[2],
                    shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

            // Counted first, so only this gallery's toast is measured.
            int toasts = ShadowToast.shownToastCount();
            // The first wallpaper-changed broadcast after setting must bring the success toast.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            // A change that the screen did not cause shows no toast.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }

    private void deleteFolder() {
        // listFiles gives null while the folder doesn't exist, as before the first copy.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Fails the test if a file stays behind, since it would shift the next copy's
                // name.
                assertTrue(file.delete());
            }
        }
    }
}
