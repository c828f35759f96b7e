/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, set it as
 * wallpaper, or share it. onCreate sizes square tiles from the display and builds a RecyclerView
 * whose GalleryAdapter cells report taps to onItemClick and offer a long-press menu; each menu
 * item's id is the cell's adapter position. For wallpaper, onContextItemSelected saves that
 * position in pendingPosition and may ask for storage write permission, resuming in
 * onRequestPermissionsResult. setAsWallpaper then either copies the asset into shared Pictures
 * storage and offers an ACTION_ATTACH_DATA chooser, or streams it into WallpaperManager. In that
 * direct case the wallpaperPending flag lets WallpaperReceiver show one success toast.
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

/**
 * Activity showing the thumbnail grid; it is also the ItemClickListener handed to the adapter, so
 * cell taps come back to onItemClick.
 */
public class Gallery106797 extends AndromoActivity implements ItemClickListener {
    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * Static so the static nested ThumbnailHolder can read it; it decides whether the wallpaper
     * menu entry exists and whether setAsWallpaper and launchSetAs do anything.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareSupported = true;

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    GalleryAdapter adapter;

    /**
     * -1 means no theme resolved yet; onCreate resolves it only in that case.
     */
    int themeResId = -1;
    private int lastPosition = -1;

    /**
     * Holds the chosen cell across the asynchronous permission prompt, so
     * onRequestPermissionsResult knows which photo to use once access is granted.
     */
    private int pendingPosition;
    /**
     * Set to 2 before the rationale dialog opens; the dialog's listener later passes it to
     * requestPermissions so the result arrives under the code handled below.
     */
    int permissionRequestCode;

    /** {@inheritDoc} */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the storage-permission request made from the wallpaper menu entry. Only a
        // granted first result resumes the action for pendingPosition; a denial or an empty result
        // array leaves the wallpaper unchanged.
        switch (requestCode) {
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery106797_activity_title);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /** {@inheritDoc} */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Set while a wallpaper is being applied, so the broadcast receiver can confirm it.
    private boolean wallpaperPending = false;

    private Uri saveWallpaperFile(int position, boolean wallpaperSupported) {
        File resultFile = null;

        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return null;
        }

        String fileName;
        String fileExtension;

        Uri wallpaperFileUri = Uri.parse(assetPath);
        if (wallpaperFileUri != null) {
            fileName = wallpaperFileUri.getLastPathSegment();

            // The extension keeps its dot: "rose.jpg" gives ".jpg".
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // Empty names fall back to "wallpaper.jpg" or "image.jpg" depending on wallpaper
            // support; a named file without wallpaper support keeps its own name and extension.
            if (wallpaperSupported && ((fileName == null) || ("").equals(fileName))) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else if (!wallpaperSupported && ((fileName == null) || ("").equals(fileName))) {
                fileName = "image";
                fileExtension = ".jpg";
            }
            else if (wallpaperSupported && !(fileName == null || ("").equals(fileName))){
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }

            File path;
            // Froyo and later ask the platform for the public Pictures folder; older releases
            // build the same path by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                path = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Feliz VIRGEN DEL PILAR");
            } else {
                path = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures"
                        + File.separator + "Feliz VIRGEN DEL PILAR");
            }
            // If the folder cannot be created, the later file write throws an IOException, which
            // the catch below turns into a null result.
            if (!path.exists()) {
                path.mkdirs();
            }
            String filePath = null;
            String targetPath = path.getAbsolutePath();
            if (targetPath != null) {
                filePath = uniqueFilePath(targetPath, fileName, fileExtension);
            }
            Uri targetFileUri = null;
            if (filePath != null) {
                targetFileUri = Uri.parse(filePath);
                if (targetFileUri != null) {
                    resultFile = new File(targetFileUri.getPath());
                }
            }
            if (resultFile != null) {
                try {
                    // AssetFileDescriptor.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws an IOException, which is handled like any other
                    // copy failure.
                    copyAsset(getResources().getAssets().openFd(assetPath), resultFile);
                    // The scan request is asynchronous, which is why findMediaUri may still find
                    // no media-store row and add one itself.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    resultFile.delete();
                    targetFileUri = null;
                }
            }

            return targetFileUri;
        }

        return null;
    }

    /**
     * Returns a MediaStore content Uri for the file. It first looks up the row whose DATA column
     * equals the absolute path and appends that row's _ID to the images collection Uri. If there
     * is no row yet and the file exists, it inserts a row holding only the path and returns the
     * new Uri. Otherwise it returns null.
     */
    private static Uri findMediaUri(Context context, File f) {
        String filePath = f.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        // The cursor is closed on both the found and the not-found paths before the method
        // continues or returns.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (f.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFilePath(String targetPath, String fileName, String fileExtension) {
        int fileCounter = 0;
        File targetFile = new File(targetPath, fileName + fileExtension);
        while (targetFile.exists()) {
            fileCounter++;
            targetFile = new File(targetPath, fileName + fileCounter + fileExtension);
        }
        return "file://" + targetPath + File.separator + targetFile.getName();
    }

    /**
     * Streams the asset into targetFile in 8 KiB chunks, logs and rethrows any IOException, and
     * closes both streams in finally whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            // read returns -1 at end of stream. Only bytesRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch(IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a grid position to "Gallery106797/gallery_1/" plus the matching entry of the
     * photo_files array; an empty entry yields "", which every caller treats as no asset. The
     * adapter draws thumbnails from a different array by the same position, so the two arrays are
     * paired by index.
     */
    private String getAssetPath(int position) {
        String assetPath = "";

        String basePath = "Gallery106797/gallery_1/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery106797_photo_files);
        if (!"".equals(photoFiles[position])) {
            assetPath = basePath + photoFiles[position];
            return assetPath;
        }

        return assetPath;
    }

    /**
     * On Gingerbread and later, or where SystemHelper reports support, hands off to launchSetAs.
     * Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperSupported) {
            return;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || SystemHelper.isSetAsSupported()) {
            launchSetAs(position);
            return;
        }

        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return;
        }
        try {
            // The flag is raised before setStream because the wallpaper-changed broadcast that
            // WallpaperReceiver waits for comes afterwards; the catch lowers it again so a failed
            // attempt shows only the failure toast.
            wallpaperPending = true;
            InputStream inputStream = getResources().getAssets().open(assetPath);
            try {
                WallpaperManager.getInstance(this).setStream(inputStream);
            } finally {
                inputStream.close();
            }
            getActivityTitleForAnalytics();
        } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves a copy of the asset to shared storage, resolves its media-store Uri, and offers every
     * app that accepts ACTION_ATTACH_DATA images through a chooser. If no activity can take the
     * chooser, it uses SystemHelper's fallback when there is one. Failing that, it streams the
     * asset into WallpaperManager the same way setAsWallpaper does.
     */
    private void launchSetAs(int position) {
        if (!wallpaperSupported) {
            return;
        }

        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return;
        }

        // The chooser target receives a MediaStore content Uri, so the asset must first exist as a
        // real file in storage the media store indexes.
        final Uri wallpaperFileUri = saveWallpaperFile(position, wallpaperSupported);
        if (wallpaperFileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        Uri mediaUri = findMediaUri(this, new File(wallpaperFileUri.getPath()));
        // No media-store entry means nothing can be handed to the chooser, so the method returns
        // without a toast.
        if (mediaUri == null) {
            return;
        }

        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setAsIntent.setDataAndType(mediaUri, "image/*");
        setAsIntent.putExtra("mimeType", "image/*");
        // The grant flags let whichever app is picked open the content Uri without holding storage
        // permission itself.
        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        String title = getString(R.string.set_as_chooser_title);
        final Intent chooser = Intent.createChooser(setAsIntent, title);
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so it runs in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            if (SystemHelper.hasWallpaperFallback()) {
                SystemHelper.showWallpaperFallback(this);
            } else {
//fall back to default
                try {
                    if (assetPath == "") {
                        return;
                    }
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e1) {
                }
            }
        }
    }

    /**
     * Non-static inner class so it can read and clear the activity's wallpaperPending; only the
     * first wallpaper change after a direct set shows the success toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {}

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /** {@inheritDoc} */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime from onCreate to onDestroy rather than per resume, so
        // a change broadcast that arrives while the activity is paused still clears the pending
        // flag.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeResId == -1) {
            themeResId = ColorResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery106797_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            //Tiles won't go larger than a third of the shorter screen side.
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1000x1800 display: min(333, 600) gives 333; 1000/333 is 3 but 1000.0/333 is
            // about 3.003, so the column count rounds up to 4; the size then becomes 1000/4 = 250.
            // On 1080x1920 the result is an exact 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
                columnCount++;
            }

            //Extend size to fill the rest space.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is 1 here, so a grid with columnCount columns is built; 0 or any other
            // value gives a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize,  this);

            // Spacing between tiles is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }


//Setup ads.
        LinearLayout mainContentLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Ads are loaded here and again in onDelayedAdLoad.
        AdHelper.loadAds(this, mainContentLayout);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
//Setup ads.
        LinearLayout mainContentLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, mainContentLayout);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
//unregister receiver
        unregisterReceiver(wallpaperReceiver);
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by name. If the class does not exist, the tap
            // silently does nothing. CLEAR_TOP means an existing detail instance in the task is
            // reused and the activities above it are closed. The position travels in the
            // "index_position" extra.
            final Class<?> clazz = Class.forName("com.jaltalio.apps1.FelizVirgenDelPilar.Gallery106797_Content");
            final Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ce) {
        }
    }

    /**
     * One cell per entry of the photo_index_files array. Thumbnails come from the shared
     * ImageLoader and are sized to the square thumbnailSize computed in onCreate.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery106797_photo_index_files;

        private ItemClickListener clickListener;

        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                // The tag records which path the view is waiting for. When the loader returns a
                // drawable from memory right away, it is shown at once and the tag is cleared,
                // since nothing is pending.
                String path = "Gallery106797/" + "gallery_1" + "/" +photoFiles[position];
                ImageLoadRequest loadRequest = new ImageLoadRequest(viewHolder.thumbnail, path);
                viewHolder.thumbnail.setTag(path);
                BitmapDrawable drawableFromMemory = imageLoader.loadImage(path, loadRequest);
                if (drawableFromMemory != null) {
                    viewHolder.thumbnail.setImageDrawable(drawableFromMemory);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry; the holder then forces its thumbnail to
            // the square size.
            View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(cellView, thumbnailSize, clickListener);
        }

        /**
         * Holds one cell's thumbnail, forwards taps to the listener, and builds the long-press
         * menu.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int size, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // available.
                if (wallpaperSupported || shareSupported) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the item's
                    // layout is stale, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id and the action as the group
                // id: 1 for wallpaper, 3 for share. onContextItemSelected reads both back.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position placed there by onCreateContextMenu; -1 means no
        // valid cell, so the item goes to the superclass.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (!wallpaperSupported) {
                    break;
                }
                // Write access is requested because the chooser path copies the photo into public
                // Pictures storage before handing it on.
                permissionRequestCode = 2;
                pendingPosition = position;
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // With a rationale due, the request waits for OK in the dialog; otherwise it
                    // is made at once. Both use code 2 and end in onRequestPermissionsResult. If
                    // access is already granted, the wallpaper is set immediately.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        final String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int option) {
                                if (option == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery106797.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            // No menu entry in this class uses group 2; such an item is treated as handled and
            // does nothing.
            case 2: {
                break;
            }
            case 3: {
                if (!shareSupported) {
                    break;
                }
                Intent intent = null;

                if (shareSupported) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // The share target reads the image through the app's FileAssetProvider
                        // authority, with the asset path appended after it. The MIME type stays
                        // image/jpeg whatever the file's extension.
                        String contentPath = "content://com.jaltalio.apps1.FelizVirgenDelPilar.provider.FileAssetProvider/" + assetPath;
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentPath));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        // Reached by every handled group, including wallpaper or share when the feature is off, so
        // those items count as consumed.
        return true;
    }
}
