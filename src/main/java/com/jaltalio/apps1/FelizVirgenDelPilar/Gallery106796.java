/*
 * Shows a grid of square photo thumbnails from bundled assets and opens a detail activity at the
 * tapped position. A long press opens a context menu with set-as-wallpaper and share actions.
 * Wallpaper goes through a storage permission check, then either streams the asset into
 * WallpaperManager or exports a copy to a public Pictures subfolder, registers it with MediaStore
 * and offers an attach-data chooser. The wallpaperPending flag is shared between the direct-set
 * code and WallpaperReceiver, which shows a success toast when the wallpaper-changed broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery106796 extends AndromoActivity implements ItemClickListener {

    // region Constants
    private final static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Being true, every holder registers a context menu listener and the menu includes the share
     * entry.
     */
    private final static boolean shareEnabled = true;
    /**
     * One helper shared by all instances, used only by isParentReachable.
     */
    private final static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
    // endregion

    // region Fields
    int themeId = -1;
    private int savedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * by WallpaperReceiver after its toast. The chooser path leaves it false, so no success toast
     * is shown for a wallpaper set by another app.
     */
    private boolean wallpaperPending = false;
    // endregion

    // region Receivers
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // endregion

    // region Views
    protected RecyclerView recyclerView;
    /**
     * Picked in onCreate from layoutType and kept so the same instance is given to the
     * RecyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Built in onCreate only when the layout contains the recycler view.
     */
    PhotoAdapter photoAdapter;
    /**
     * Edge length in pixels of each square cell, computed in onCreate from the display width.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns derived together with thumbnailSize in onCreate.
     */
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;
    // endregion

    // region Permissions
    int permissionRequestCode;
    /**
     * Adapter position kept while the asynchronous permission request runs, so
     * onRequestPermissionsResult can set the wallpaper for the photo that was long-pressed;
     * permissionRequestCode holds the matching code 2.
     */
    private int pendingPosition;
    // endregion

    // region Helpers
    private Uri exportImage(int index, boolean isWallpaper) {
        String assetPath = this.getAssetPath(index);
        Uri uri = null;
        String imageUri = null;
        File file = null;

        // An empty path from getAssetPath means the index has no image; uri stays null and is
        // returned.
        if (assetPath != "") {
            uri = Uri.parse(assetPath);

            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // Keeps the extension with its dot, e.g. "rose.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // A wallpaper export replaces the base name with "wallpaper" and keeps the
                // extension, so "rose.png" is written as wallpaper.png, or wallpaper1.png if that
                // exists.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    // Other exports keep the asset's own name and fall back to image.jpg only when
                    // the name is empty.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File directory;
                // From API 8 the platform's public Pictures directory is used; older systems get
                // the same path built by hand under the external storage root, so both end in the
                // same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    directory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Feliz VIRGEN DEL PILAR"
                    );
                else
                    directory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures" + File.separator + "Feliz VIRGEN DEL PILAR"
                    );

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output file fails and the IOException branch below returns null.
                if (!directory.exists())
                    directory.mkdirs();

                String dir = directory.getAbsolutePath();
                if (dir != null)
                    imageUri = uniqueFileUri(
                            dir, fileName, fileExtension);

                if (imageUri != null) {
                    uri = Uri.parse(imageUri);
                    if (uri != null)
                        file = new File(uri.getPath());
                }
                else
                    uri = null;

                // openFd succeeds only for assets stored uncompressed in the package; otherwise it
                // throws and the IOException branch runs. On success the scan broadcast lets
                // MediaStore pick up the new file, and on failure the partial file is deleted and
                // null returned.
                if (file != null) {
                    try {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), file);
                        this.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        uri = null;
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri. With no row but an existing file, it inserts a row holding only the path
     * and returns the new Uri, which covers a file the scanner has not indexed yet. Null results
     * when there is no row and no file, or when the insert fails.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri result = null;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null
        );
        // moveToFirst is false for an empty result; if several rows match, the first is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            result = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Closed after both branches, because the insert path still holds the empty cursor.
        if (cursor != null)
            cursor.close();

        return result;
    }

    private static String uniqueFileUri(String directory, String file, String extension) {
        String imageUri;
        File fileOnDisk;

        int append = 0;
        imageUri = file + extension;
        fileOnDisk = new File(directory, imageUri);
        while (fileOnDisk.exists()) {
            append++;
            imageUri = file + append + extension;
            fileOnDisk = new File(directory, imageUri);
        }

        // Uri.parse on this string yields the directory path plus file name from getPath.
        return "file://" + directory + File.separator + imageUri;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown so
     * the caller can delete the partial file, and both streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor fd, File file)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int count;

            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream; count may be smaller than the buffer, so only
            // count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size file list on every call and joins an entry with the gallery folder. An
     * empty entry gives "", which every caller treats as no image. index must be a valid position
     * in that array. Thumbnails come from a separate array (Gallery106796_photo_index_files), so
     * the two arrays are indexed by the same adapter position.
     */
    private String getAssetPath(int index) {
        String path = "";
        String[] assets = this.getResources().getStringArray(
                R.array.Gallery106796_photo_files
        );

        if (!"".equals(assets[index]))
            path = "Gallery106796/gallery_0/" + assets[index];

        return path;
    }

    /**
     * Before Gingerbread, with no set-as support, the asset is written straight into
     * WallpaperManager; otherwise the user picks the target app in a chooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemHelper.isSetAsSupported())
                setWallpaperByAssetManager(index);
            else
                showSetAsChooser(index);
        }
    }

    /**
     * Exports the image as a wallpaper copy, resolves its MediaStore Uri and opens an
     * ACTION_ATTACH_DATA chooser. A failed export shows the failure toast; a null MediaStore Uri
     * ends the method with no feedback.
     */
    private void showSetAsChooser(int index) {
        if (wallpaperEnabled) {
            String assetPath = this.getAssetPath(index);

            if ("" != assetPath) {
                Intent intent, chooserIntent;

                Uri exportUri = this.exportImage(index, wallpaperEnabled);
                if (exportUri == null) {
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = findMediaUri(
                        this, new File(exportUri.getPath()));

                if (mediaUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the MediaStore Uri for this request.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooserIntent = Intent.createChooser(
                            intent,
                            this.getString(R.string.set_as_chooser_title)
                    );
                    // NEW_TASK lets the chooser start as its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (chooserIntent != null) {
                        this.getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            // No activity handles the chooser: fall back to setting the wallpaper directly
                            if (SystemHelper.hasWallpaperFallback())
                                SystemHelper.showWallpaperFallback(this);

                            else {
                                // Fallback when nothing handles the chooser: the asset is streamed
                                // straight into WallpaperManager. The pending flag is set first so
                                // the WALLPAPER_CHANGED broadcast produces the success toast.
                                try {
                                    if (assetPath != "") {
                                        this.wallpaperPending = true;
                                        InputStream inputStream = this.getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            // The finally closes the asset stream whether
                                            // setStream succeeds or throws; an IOException from
                                            // either clears the flag and shows the failure toast.
                                            manager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    }
                                } catch (IOException e1) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e1) {
                                    // Do nothing
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the wallpaper directly from the asset stream without exporting a file. It uses the same
     * pending-flag and toast handling as the chooser fallback.
     */
    private void setWallpaperByAssetManager(int index) {
        String assetPath = this.getAssetPath(index);

        if ("" != assetPath) {
            try {
                this.wallpaperPending = true;
                InputStream inputStream = this.getResources().getAssets().open(assetPath);
                WallpaperManager manager = WallpaperManager.getInstance(this);
                try {
                    manager.setStream(inputStream);
                } finally {
                    inputStream.close();
                }
                this.getActivityTitleForAnalytics();
            } catch (IOException e) {
                this.wallpaperPending = false;
                Toast.makeText(this,
                        R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    // endregion

    // region Implementation
    @Override
    public final void onItemClick(int position) {
        // The detail activity is looked up by name at runtime; if the class is missing, the tap
        // does nothing.
        try {
            Class<?> clazz = Class.forName("com.jaltalio.apps1.FelizVirgenDelPilar.Gallery106796_Content");

            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses a detail activity already in the back stack instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped adapter position from "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e1) {
            // Do nothing
        }
    }
    // endregion

    // region Inherits
    @Override
    protected String getActivityTitleForAnalytics() {
        // The toolbar title string, also returned as the analytics title.
        return this.getString(R.string.Gallery106796_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // Possible parent activities are listed in a resource array rather than in code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" style key.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position and the group id the action (1 wallpaper,
        // 3 share), as set in onCreateContextMenu. Group 2 is consumed with no action.
        boolean result = false;
        int position = item.getItemId();

        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) for an unbound holder; such
        // items go to the superclass.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Wallpaper
                    if (wallpaperEnabled) {
                        // Code and position are stored before any asynchronous permission flow so
                        // that onRequestPermissionsResult can resume this action.
                        this.permissionRequestCode = 2;
                        this.pendingPosition = position;

                        if (
                                ContextCompat.checkSelfPermission(
                                        this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                ) {
                            // When the user has already refused once, a dialog explains why before
                            // asking again. OK repeats the request; Cancel leaves the wallpaper
                            // unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery106796.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        Gallery106796.this.permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Cancel button should do nothing
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        this.permissionRequestCode);
                            }
                        }
                        else {
                            // Permission already held, so the wallpaper is set at once.
                            this.setWallpaper(position);
                        }
                    }
                    // The event counts as handled even when wallpaper is disabled.
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    // Share
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // The image is shared through a content Uri built from the provider
                            // authority and the asset path, so no file copy is needed; the MIME
                            // type is fixed as image/jpeg.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = this.getAssetPath(position);
                            if ("" != assetPath) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://"
                                                + "com.jaltalio.apps1.FelizVirgenDelPilar"
                                                + ".provider.FileAssetProvider"
                                                + "/"
                                                + assetPath));
                                shareIntent = Intent.createChooser(shareIntent,
                                        this.getString(R.string.share_using));
                            }
                            else {
                                // An empty asset path leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else
            result = super.onContextItemSelected(item);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for WALLPAPER_CHANGED for the activity's whole life; onDestroy unregisters it,
        // so the two calls must stay paired.
        this.registerReceiver(
                this.wallpaperReceiver,
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // The theme is resolved only once per instance.
        if (this.themeId == -1) {
            this.themeId = ColorResolver.resolveThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery106796_activity_title);

        // Without the recycler view in the layout, the grid setup is skipped and only ads load.
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            // Fit as many thumbnails of about a third of the shorter screen side as the width allows
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter display side. On a 1000x1800 display this gives
            // min(333, 600) = 333.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division truncates; 1000 / 333 gives 3 columns.
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds up when the width is not an exact multiple: 1000 / 333.0 ≈ 3.003 > 3, so 4
            // columns. On 1080 wide, 1080 / 360 is exact and stays 3.
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize)
                this.columnCount += 1;
            // Shrinks cells to fill the width: 1000 / 4 = 250 px, so columnCount × thumbnailSize
            // never exceeds the width.
            this.thumbnailSize = display.getWidth() / this.columnCount;

            // Item changes never resize the RecyclerView, which lets it skip full relayouts.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);

            // Spacing is added only in grid mode, with 4.0F passed to the decoration.
            if (this.layoutType == 1) {
                RecyclerView.ItemDecoration itemDecoration =
                        new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(itemDecoration);
            }

            this.recyclerView.setAdapter(this.photoAdapter);
        }

        // Ads go into contentAdLayout once the content is set up.
        AdHelper.loadAds(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads ads into the same container when the superclass signals a delayed load.
        AdHelper.loadAds(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // No item is handled here; every selection goes to the superclass.
        switch (item.getItemId()) {
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches the one set in onContextItemSelected. An empty grantResults array, as on
        // a cancelled request, or a denial leaves the wallpaper unset.
        switch(requestCode) {
            case 2: {
                // WRITE_EXTERNAL_STORAGE
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.setWallpaper(this.pendingPosition);
                    }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }
    // endregion

    // region WallpaperReceiver class
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // WALLPAPER_CHANGED fires for any wallpaper change, so the toast appears only while a
            // direct set is pending. Clearing the flag limits it to one toast per attempt.
            if (Gallery106796.this.wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery106796.this.wallpaperPending = false;
            }
        }
    }
    // endregion

    // region PhotoAdapter class
    public static final class PhotoAdapter
        extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        // region PhotoViewHolder class
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            // region Fields
            ImageView thumbnail = null;
            /**
             * The activity's click handler; a null value makes taps do nothing.
             */
            private ItemClickListener clickListener;
            // endregion

            // region Constructor
            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The context menu is registered only when at least one of its actions is enabled.
                if ( wallpaperEnabled || shareEnabled ) {
                    view.setOnCreateContextMenuListener(this);
                }

                // The thumbnail is forced to a thumbnailSize square with LinearLayout parameters,
                // so every grid cell has the same size.
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    thumbnailSize, thumbnailSize
                            )
                    );
                }
            }
            // endregion

            // region Implementation
            @Override
            public final void onClick(View view) {
                // The position may be -1 (NO_POSITION) if the holder is being rebound; it is
                // passed on unchanged.
                if (clickListener != null) {
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // Each entry encodes its action as the group id and the photo position as the item
                // id; onContextItemSelected decodes both.
                int index = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if ( wallpaperEnabled ) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if ( shareEnabled ) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
            // endregion
        }
        // endregion

        // region Fields
        private final LayoutInflater inflater;
        /**
         * The thumbnail file list, separate from the full-size list used by getAssetPath.
         */
        int photoFilesResId = R.array.Gallery106796_photo_index_files;
        String[] photoFiles;

        /**
         * Obtained from ImageLoader.getInstance and used for every bind.
         */
        private ImageLoader imageLoader = null;
        Resources resources;

        private int thumbnailSize;
        private ItemClickListener itemClickListener;
        // endregion

        // region Constructor
        public PhotoAdapter(Context context,
                            int thumbnailSize,
                            ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // The list is read once, so the item count is fixed for the adapter's life.
            this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = clickListener;
        }
        // endregion

        // region Implementation
        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail file list.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // The path is built from the same gallery folder that getAssetPath uses for
                // full-size images.
                String thumbnailPath = "Gallery106796" + "/gallery_0/"
                        + this.photoFiles[position];
                ImageLoadRequest imageLoadRequest =
                        new ImageLoadRequest(holder.thumbnail, thumbnailPath);
                // The tag records the path this view now expects. It is cleared only when
                // loadImage returns a drawable at once; when loadImage returns null, the tag keeps
                // the path and the drawable is not set here.
                holder.thumbnail.setTag(thumbnailPath);
                BitmapDrawable bitmapDrawable = imageLoader.loadImage(
                        thumbnailPath, imageLoadRequest);
                if (bitmapDrawable != null) {
                    holder.thumbnail.setImageDrawable(bitmapDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent still
            // supplies layout parameters for inflation.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            // Each holder gets the cell size and click listener held by the adapter.
            return new PhotoViewHolder(view, this.thumbnailSize, this.itemClickListener);
        }
        // endregion
    }
    // endregion
}
