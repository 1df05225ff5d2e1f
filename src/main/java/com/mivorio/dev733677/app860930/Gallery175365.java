package com.mivorio.dev733677.app860930;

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
import android.content.res.AssetManager;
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

public class Gallery175365 extends MivorioActivity implements PhotoClickListener {
    PhotoAdapter adapter;
    /**
     * Set to 2 before a storage request; the rationale dialog passes it to requestPermissions, and
     * onRequestPermissionsResult handles code 2.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at -1; onCreate fills it from AppMenuHelper.findActivityIndex only while it is still
     * -1.
     */
    int configId=-1;

    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult can still act on it.
     */
    private int selectedItemId;
    private int selectedIndex=-1;
    /**
     * Set true just before a WallpaperManager.setStream call and cleared on an IOException; after
     * a successful set it stays true until WallpaperReceiver sees the next wallpaper change and
     * clears it.
     */
    private boolean wallpaperPending=false;
    /**
     * Static, so every instance of this activity shares one helper; shouldShowInterstitial is its
     * only reader.
     */
    private static MivorioActivity.ActivityHelper activityHelper=new MivorioActivity.ActivityHelper();

    // Observe changes to the wallpaper
    private final BroadcastReceiver wallpaperReceiver=new WallpaperReceiver();

    /**
     * itemWidth and spanCount are computed from the display in onCreate; layoutType 1 selects the
     * grid, 0 or any other value a vertical list.
     */
    private int itemWidth=0;
    private int spanCount=0;
    private int layoutType=1;

    /**
     * Evaluated once when the class loads; it decides both which context-menu entries are added
     * and whether any wallpaper action runs.
     */
    private static boolean canSetWallpaper=!ActivityIntentHelper.isWallpaperDisabled();
    private static boolean canShare=true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Callback when the user clicks on a photo
     * @param position The index of the photo selected
     */
    @Override
    public final void onPhotoClicked(int position)
    {
        Class target;

        try
        {
            // The detail activity is looked up by name; if that class cannot be loaded,
            // ClassNotFoundException is swallowed and the tap does nothing.
            target=Class.forName("com.mivorio.dev733677.app860930.Gallery175365_Content");

            Intent intent=new Intent(this,target);

            // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the detail activity already in the task
            // is brought forward and the activities above it are finished, instead of stacking a
            // new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Carries the tapped adapter position under the index_position key.
            intent.putExtra("index_position",position);
            ActivityLauncher.launch(this,intent);
        }
        catch (ClassNotFoundException ignore)
        {
        }
    }

    @Override
    protected final boolean isAdSupported()
    {
        return(false);
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery175365_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return activityHelper.shouldShow(this,"none");
    }

    @Override
    protected final void setContentLayout(){
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdHelper.loadAd(this,findViewById(R.id.contentAdLayout),AdPosition.Slot.CONTENT);
    }

    /**
     * We override this to perform the wallpaper setting and sharing operations
     * @param item The context menu item selected
     * @return <code>true</code> if the menu was handled
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Track the selected entry ID so we can access it later
        final int selectedIndex=item.getItemId();

        // Item IDs are adapter positions from onCreateContextMenu, and -1 is
        // RecyclerView.NO_POSITION, meaning no bound photo, so the base class handles the item.
        if (selectedIndex == -1)
        {
            return(super.onContextItemSelected(item));
        }

        // Group IDs come from PhotoViewHolder.onCreateContextMenu: GROUP_ID_WALLPAPER (1) or
        // GROUP_ID_SHARE (3).
        switch (item.getGroupId())
        {
            case GROUP_ID_WALLPAPER:

                if (canSetWallpaper)
                {
                    // Both values are stored before the permission check, so the dialog callback
                    // and onRequestPermissionsResult see the request code and the photo index.
                    permissionRequestCode = 2;
                    selectedItemId = selectedIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // True when the user has declined this permission before; the explanation
                        // dialog is shown first, and only its OK button asks again, while Cancel
                        // leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery175365.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {

                            // The literal 2 matches permissionRequestCode and the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    }
                    else
                    {
                        // Permission already granted, so the wallpaper is set at once without a
                        // callback round trip.
                        setPhotoAsWallpaper(selectedItemId);
                    }
                }
                // The item is consumed even when canSetWallpaper is false, so the base class never
                // sees a wallpaper entry.
                return(true);

            // Group 2 is consumed with no action.
            case 2:
                return(true);

            case GROUP_ID_SHARE:

                // getShareIntent returns null when the photo has no file entry, in which case
                // nothing is started.
                if (canShare)
                {
                    // Get the intent to share this image
                    Intent intent=getShareIntent(selectedIndex);

                    // If we were successful then start the share
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                return(true);
        }

        return(super.onContextItemSelected(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register for changes to the wallpaper
        final IntentFilter filter=new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        this.registerReceiver(wallpaperReceiver,filter);

        if(configId==-1) {
            configId = AppMenuHelper.findActivityIndex(this);
        }

        setActivityTitle(R.string.Gallery175365_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Example: on a 1080x1920 portrait display, size = 1080/3 = 360, spanCount = 3 with no
            // remainder and itemWidth = 360. On a 1920x1080 landscape display, size = 360 and
            // 1920/360 = 5.33, so spanCount rises to 6 and itemWidth = 1920/6 = 320. Rounding the
            // span up keeps every cell at or below a third of the shorter side.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int size = 0;
            if (display.getWidth() < display.getHeight()) {
                size = display.getWidth() / 3;
            } else {
                size = display.getHeight() / 3;
            }
            itemWidth = size;
            spanCount = (display.getWidth() / itemWidth);
            // Compares the integer quotient with the exact one; any remainder adds a column, and
            // itemWidth is then recomputed so the columns fill the width apart from
            // integer-division leftovers.
            if (spanCount < (double) display.getWidth() / (double) itemWidth) {
                spanCount += 1;
            }
            itemWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is 1 here, so a GridLayoutManager with spanCount columns is used.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps reach onPhotoClicked;
            // itemWidth becomes the square thumbnail size.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new PhotoItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPosition.Slot.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Must pair with the registerReceiver call in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // Empty results mean the request was interrupted; only a grant of the one
                // requested permission continues, using the index stored before the request.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /** The adapter for our photos grid */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        Resources resources;
        /** For creating list item views */
        private final LayoutInflater inflater;
        /** The image loader */
        private ImageLoader imageLoader=null;

        /**
         * Positions in this thumbnail-name array are reused as indexes into
         * Gallery175365_photo_files, so both arrays must keep the same order and length.
         */
        String[] photoFiles;
        /** The size of the thumbnails */
        private int thumbSize;
        /** The ID of the master thumbnail file array */
        int photoFilesArrayId =R.array.Gallery175365_photo_index_files;
        /** The navigation click listener */
        private PhotoClickListener clickListener;

        /**
         * Constructor
         * @param context the context to create adapter in
         * @param thumbSize the size of the thumbnails in pixels
         *
         */
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context-menu listener is attached only when at least one of the two actions
                // is enabled; otherwise no context menu is built for a long press.
                if(canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail into a thumbSize-by-thumbSize square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) while a layout is pending; the value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item ID, which is how onContextItemSelected
                // recovers the photo from item.getItemId().
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper) {
                    menu.add(GROUP_ID_WALLPAPER, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if(canShare) {
                    menu.add(GROUP_ID_SHARE, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Return the number of items we have
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            PhotoViewHolder vh = (PhotoViewHolder) viewHolder;

            if (vh != null && vh.thumbnail != null) {

                // Example: an entry b.jpg becomes
                // Gallery175365/gallery_860930_733677_175365/b.jpg, a path relative to the assets
                // directory.
                String path=photoFiles[position];

                path="Gallery175365/gallery_860930_733677_175365" + "/" + path;
                ImageLoadCallback callback=new ImageLoadCallback(vh.thumbnail,path);
                // The tag records the path this view is waiting for and is cleared below when the
                // drawable is already available.
                vh.thumbnail.setTag(path);
                BitmapDrawable result = imageLoader.loadImage(path,callback);

                // If we got a bitmap then assign it, the callback above will handle
                // loading it in the future if we didn't get the bitmap this time round
                if (result != null)
                {
                    vh.thumbnail.setImageDrawable(result);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry,viewGroup,false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }
    }

    /**
     * Listens for wallpaper changes and reports a pending wallpaper as set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context,Intent intent)
        {
            // Any wallpaper change while the flag is set counts as success, whatever app made the
            // change; the chooser route never sets the flag.
            if (wallpaperPending)
            {
                Toast.makeText(context,R.string.wallpaper_set_successfully,Toast.LENGTH_LONG).show();

                // Clear the indicator
                wallpaperPending=false;
            }
        }
    }

    /**
     * Copies the photo to the public pictures folder and returns its file URI, or null when the
     * copy fails (a partial copy is deleted)
     * @param sourceIndex the index of the image to export
     * @param isWallpaper whether the copy is named as a wallpaper
     */
    @SuppressWarnings("ConstantConditions")
    private Uri exportPhotoToStorage(int sourceIndex, boolean isWallpaper) {
        // An empty string marks an index with no file, and null is returned for it.
        String photoPath = getPhotoPath(sourceIndex);

        if (photoPath != "") {
            Uri resourceUri=Uri.parse(photoPath);
            if(resourceUri!=null) {
                String name = resourceUri.getLastPathSegment();
                // Example: for .../beach.jpg the name is beach.jpg and ext is .jpg.
                String ext = name.substring(name.lastIndexOf("."));

                // For wallpaper the base name is replaced, so beach.jpg is exported as
                // wallpaper.jpg, or wallpaper1.jpg and so on if that name is taken.
                if (isWallpaper) {
                    if (name != null && !"".equals(name)) {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    ext = ".jpg";
                }

                // Example: on SDK 8 and above the folder is the public Pictures directory plus the
                // Thanksgiving Wallpaper subfolder.
                File root = Build.VERSION.SDK_INT >= 8
                        ? new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                        File.separator + "Thanksgiving Wallpaper")
                        : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Thanksgiving Wallpaper");

                if (!root.exists()) {
                    // mkdirs also creates any missing parent folders.
                    root.mkdirs();
                }
                String path = root.getAbsolutePath();
                File dest = null;
                Uri uri = null;
                if (path != null) {
                    path = uniqueFileUri(path, name, ext);

                }
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        dest = new File(uri.getPath());
                    }
                }
                if (dest != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        AssetFileDescriptor aFD = assets.openFd(photoPath);
                        copyStream(aFD, dest);

                        // Asks the media scanner to index the new file; setPhotoAsWallpaper then
                        // looks that file up in MediaStore.
                        Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

                        sendBroadcast(updateIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes the partial copy and returns null, so callers treat the export
                        // as failed.
                        dest.delete();
                        uri = null;
                    }
                }
                return uri;
            }
        }
        return null;

    }

    /**
     * Returns a file:// URI for a name in the folder that doesn't exist yet, appending
     * a number to the image name when needed, e.g. image.png, image1.png, image2.png
     */
    private static String uniqueFileUri (String folder, String imageName, String extension) {
        String fileName = imageName + extension;
        File file = new File(folder, fileName);
        int number = 0;
        while (file.exists()) {
            number++;
            fileName = imageName + number + extension;
            file = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Copies the asset in 8192-byte chunks; any IOException is logged and rethrown so
     * exportPhotoToStorage can delete the destination, and both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor src, File out) throws IOException {
        InputStream in = null;
        BufferedOutputStream outputStream = null;

        try {
            in = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * sourceIndex must lie inside the Gallery175365_photo_files array; -1 or an index past its end
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int sourceIndex) {
        String[] photoPaths = getResources().getStringArray(R.array.Gallery175365_photo_files);
        String photoPath = "";
        // An empty array entry leaves the result as the empty string, which every caller treats as
        // "no photo".
        if(photoPaths[sourceIndex] != "") {
            photoPath = "Gallery175365/gallery_860930_733677_175365" + "/" + photoPaths[sourceIndex];
        }
        return photoPath;
    }

    /**
     * Sets the specified photo image as the wallpaper
     * @param wallpaperIndex the index of the wallpaper to set
     */
    private void setPhotoAsWallpaper(int wallpaperIndex)
    {
        String photoPath;

        if(canSetWallpaper) {
            // Below API 9, when the helper is not available, use the WallpaperManager
            // to set the wallpaper directly
            //noinspection ConstantConditions
            if (Build.VERSION.SDK_INT < 9 && !PermissionHelper.isStorageWritable()) {
                // The direct path sets the flag before setStream, so the receiver's toast confirms
                // success, and a failure reports failed_to_set_wallpaper.
                photoPath = getPhotoPath(wallpaperIndex);
                if (photoPath != "") {
                    try {
                        // Indicate that we are waiting for the wallpaper
                        wallpaperPending = true;

                        // Set the input stream as the wallpaper
                        AssetManager assets = getResources().getAssets();
                        InputStream istr = assets.open(photoPath);
                        try {
                            // The stream is closed in finally whether or not setStream succeeds.
                            WallpaperManager.getInstance(this).setStream(istr);
                        } finally {
                            istr.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        // Issue a message since this is pretty important :-)
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Otherwise offer an ACTION_ATTACH_DATA chooser so the user selects the app
            // that sets the wallpaper
            else if (canSetWallpaper) {
                // Export the file to the public pictures folder
                photoPath = getPhotoPath(wallpaperIndex);
                if (photoPath != "") {
                    // canSetWallpaper is true here, so the export is named wallpaper plus the
                    // original extension.
                    Uri outputUri=exportPhotoToStorage(wallpaperIndex, canSetWallpaper);
                    if (outputUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Look up the exported file in the MediaStore, or register it there

                    Uri contentUri = null;
                    File file = new File(outputUri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks for the MediaStore row whose DATA column equals the exported file's
                    // absolute path; the scan started in exportPhotoToStorage may not have
                    // finished yet.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    outputUri = contentUri;
                    // A null content URI ends the method here.
                    if (outputUri != null) {
                        Intent chooserIntent;
                        // Use the ACTION_ATTACH_DATA intent so the user can choose what to set the picture as
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(outputUri, MIME_TYPE_IMAGE);
                        intent.putExtra("mimeType", MIME_TYPE_IMAGE);
                        // Lets the chosen app read and write the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // Starts the chooser as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);

                        } catch (ActivityNotFoundException e) {
                            // No activity was found to handle the intent, so fall back onto the helper
                            // or onto using the WallpaperManager
                            if (PermissionHelper.isPermissionMissing()) {
                                PermissionHelper.requestMissingPermission(this);
                            } else {
                                try {
                                    // photoPath still holds the asset path from getPhotoPath, so
                                    // the fallback streams the asset directly rather than the
                                    // exported copy.
                                    if (photoPath != "") {
                                        // Indicate that we are waiting for the wallpaper
                                        wallpaperPending = true;

                                        // Set the input stream as the wallpaper
                                        AssetManager assets = getResources().getAssets();
                                        InputStream istr = assets.open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(istr);
                                        } finally {
                                            istr.close();
                                        }
                                    }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    // Issue a message since this is pretty important :-)
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException NPE) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the intent used to share this item
     */
    private Intent getShareIntent(int shareIndex)
    {
        // Confirm that this is to be shared, can be set for the application
        if (canShare)
        {
            // Actually get and return the intent
            Intent intent=new Intent(Intent.ACTION_SEND);

            // image/jpeg matches the type FileAssetProvider reports for every URI.
            intent.setType("image/jpeg");

            String photoPath = getPhotoPath(shareIndex);
            if (photoPath != "") {

                // Example: the asset path Gallery175365/gallery_860930_733677_175365/b.jpg becomes
                // the URI path, and the provider strips the leading slash to recover the asset
                // name.
                Uri resourceUri=Uri.parse("content://com.mivorio.dev733677.app860930.provider.FileAssetProvider/" + photoPath);

                intent.putExtra(Intent.EXTRA_STREAM, resourceUri);

                // Returns a chooser wrapping the send intent; null is returned when sharing is off
                // or the photo has no file.
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    // Constants for context menu groups
    private static final int GROUP_ID_WALLPAPER=1;
    /**
     * Context-menu group IDs that let onContextItemSelected tell wallpaper entries from share
     * entries; the photo position travels in the item ID.
     */
    private static final int GROUP_ID_SHARE=3;

    // Constants for the MIME type of the image
    private static final String MIME_TYPE_IMAGE="image/*";

}
