/*
 * Pages through a fixed set of photos bundled as app assets, lets the user toggle captions, share
 * a photo, or set it as wallpaper. The photo list, titles and captions come from parallel
 * string-array resources. onCreate builds the PhotoPagerAdapter, attaches it to the pager,
 * optionally jumps to an index from the launching intent, and registers a wallpaper-change
 * receiver that onDestroy unregisters. Setting a wallpaper runs requestWallpaperPermission, then
 * onRequestPermissionsResult when permission had to be asked for, then setAsWallpaper, which
 * copies the asset into the public Pictures folder through saveToPictures and makeUniqueFileUrl.
 * The captionsShown flag is shared by the page listener, the menu handler, the adapter and the
 * saved instance state.
 */
package com.mivorio.dev733677.app860930;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery175365_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume the wallpaper flow.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;
    int pendingIndex = -1;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Static, so one helper is shared by every instance of this activity; only
     * shouldShowInterstitial uses it.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * Set just before the rationale dialog is shown, because the dialog's click listener reads it
     * later when it finally requests the permission.
     */
    private int storagePermissionRequestCode;

    private boolean useIntentIndex = true;
    /**
     * Read once at construction; when false, the wallpaper menu items are removed and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !ActivityIntentHelper.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call so that only the resulting
     * wallpaper-changed broadcast shows the success toast; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption visibility; onCreate overwrites it from saved state, and each new fragment
     * is created with it.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Set in onCreate before the adapter exists, because every fragment getItem creates is handed
     * this loader.
     */
    private ImageLoader imageLoader = null;


	@Override
	public final void onPageScrollStateChanged(int state) {
	}


	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Mid-swipe both the outgoing page and the incoming page at position + 1 are on screen, so
        // both are brought in line; updateFragmentCaptions ignores a position past the last page.
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(position + 1, captionsShown, false);
	}


	@Override
	public final void onPageSelected(int position) {
        // Resets the pager's activeView field whenever a different page becomes current.
        pager.activeView = null;
        updateFragmentCaptions(position, captionsShown, false);
	}


    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes made by
     * other apps stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Saves the given photo to the external Pictures directory.
     * The saved file keeps the photo's original extension and gets a
     * sequence number if a file with the same name already exists.
     * Returns null when the copy fails; a partial copy is deleted.
     * @param photoIndex The photo index
     * @param isWallpaper Whether the intended action for this photo is
     * to set it as wallpaper
     */
    private Uri saveToPictures(int photoIndex, boolean isWallpaper) {
        String photoFilepath = getPhotoPath(photoIndex);
        // getPhotoPath returns an empty string for an index outside the array or a blank entry,
        // meaning there is nothing to save.
        if (photoFilepath == "") {
            return null;
        }
        Uri photoUri = Uri.parse(photoFilepath);
        if (photoUri == null) {
            return null;
        }
        String fileUrl = null;
        String photoName = photoUri.getLastPathSegment();
        // The extension runs from the last dot, so "leaves.png" gives ".png".
        String extension = photoName.substring(photoName.lastIndexOf("."));
        String baseFilename = photoName;
        // For wallpaper the base name becomes "wallpaper" while the photo's extension is kept, so
        // "leaves.png" is saved as "wallpaper.png", then "wallpaper1.png" and so on.
        if (isWallpaper) {
            if (photoName == null || "".equals(photoName)) {
                baseFilename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = photoName.substring(photoName.lastIndexOf("."));
                baseFilename = "wallpaper";
            }
        } else {
            if (photoName == null || "".equals(photoName)) {
                baseFilename = "image";
                extension = ".jpg";
            }
        }

        File directory;

        // getExternalStoragePublicDirectory arrived in API level 8; older devices get the same
        // Pictures path built by hand. Both branches use the same subfolder.
        if (Build.VERSION.SDK_INT >= 8) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                 File.separator + "Thanksgiving Wallpaper");
        }
        else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Thanksgiving Wallpaper");
        }

        // If the directory cannot be created, the copy below fails with an IOException that is
        // logged, and null is returned.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String directoryPath = directory.getAbsolutePath();
        if (directoryPath != null) {
            fileUrl = makeUniqueFileUrl(directoryPath, baseFilename, extension);
        }
        Uri uri = null;
        if (fileUrl != null) {
            uri = Uri.parse(fileUrl);
        }
        File outFile = null;
        if (uri != null) {
            outFile = new File(uri.getPath());
        }
        if (outFile != null) {
            try {
                // Opens the asset by its relative path as a file descriptor; if the asset cannot
                // be opened that way the IOException lands in the catch below.
                copyAssetToFile(getResources().getAssets().openFd(photoFilepath), outFile);
                // Ask the media scanner to index the saved file.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partly written file so no broken image is left behind and its name
                // is not counted as taken by the next save.
                outFile.delete();
                uri = null;
            }
        }
        return uri;
    }


    /**
     * Creates a "file://" URL for the given path, filename, and extension that
     * does not already point to a file in the file system.
     */
    @SuppressWarnings("SameParameterValue")
    private static String makeUniqueFileUrl(String outPath, String baseName, String extension) {
        // Tries the bare name first, then numbered names from 1 upward. Example: if wallpaper.jpg
        // and wallpaper1.jpg already exist, the loop stops at wallpaper2.jpg.
        int sequence = 0;
        String filename = baseName + extension;
        File testFile = new File(outPath, filename);
        while (testFile.exists()) {
            filename = baseName + ++sequence + extension;
            testFile = new File(outPath, filename);
        }
        return "file://" + outPath + File.separator + filename;
    }


    /**
     * Causes the given fragment (if it has been instantiated) to display or hide
     * its caption.
     * @param position The position of the fragment to affect
     * @param showCaption True to show the fragment's caption, false to hide it.
     * @param userToggled True when the change comes from the captions menu item.
     */
    private void updateFragmentCaptions(int position, boolean showCaption, boolean userToggled) {
        // instantiateItem returns the fragment the adapter already holds or builds one through
        // getItem, so a call here can create a fragment; positions outside the photo list are
        // ignored.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, userToggled);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Failures are logged and rethrown so
     * saveToPictures can delete the output file; both streams are closed in the finally block.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFd, File outFile) throws IOException {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            int bytesRead;
            byte[] buffer = new byte[8192];

            bis = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outFile));

            while((bytesRead = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(bis != null)
                    bis.close();
                if(bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is disabled or the
     * index has no photo. The MIME type is always image/jpeg.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent sendIntent = null;
        if (shareEnabled) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");

            String photoFilepath = getPhotoPath(photoIndex);
            if (photoFilepath != "") {
                // The photo is shared as a content URI on the app's FileAssetProvider authority,
                // with the asset path appended, e.g.
                // ".../FileAssetProvider/Gallery175365/gallery_860930_733677_175365/leaves.jpg".
                Uri uri = Uri.parse("content://com.mivorio.dev733677.app860930.provider.FileAssetProvider/" + photoFilepath);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else {
                // Dropping the intent here makes the method return null instead of a chooser
                // without a stream.
                sendIntent = null;
            }
        }
        if (sendIntent != null) {
            return Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return null;
    }


    @Override
    public final String[] getActivityClassNames() { return getResources().getStringArray(R.array.activity_000_classes); }

    /**
     * Maps a pager index to an asset path using the same photo file array as the adapter, so
     * indexes line up with pages.
     */
    private String getPhotoPath(int photoIndex) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery175365_photo_files);
        if (photoIndex < 0 || photoIndex >= photoFiles.length || photoFiles[photoIndex] == "")
        {
            return "";
        }
        else
        {
            // Example: entry "leaves.jpg" becomes
            // "Gallery175365/gallery_860930_733677_175365/leaves.jpg", the same prefix getItem
            // uses.
            return   "Gallery175365/" + "gallery_860930_733677_175365/" + photoFiles[photoIndex];
        }
    }




    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery175365_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        // Defers to the shared static helper, passing "none" as its second argument.
        return activityHelper.shouldShow(this, "none");
    }
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean supportsCaptions() {
        return true;
    }

    /**
     * Saves the photo and offers it to a "set as" chooser. Below API level 9 without
     * writable external storage, or when no chooser activity is found and no permission
     * is missing, the photo is set as wallpaper directly. If that fails, the user is alerted.
     * @param photoIndex the index of the photo to be set as wallpaper
     */
    private void setAsWallpaper(int photoIndex) {
        // Both the menu and the permission callbacks lead here, so the feature flag is rechecked.
        if (!wallpaperEnabled) {
            return;
        }

        // Below API level 9 with no writable storage, the photo cannot be saved to Pictures, so
        // the asset stream goes straight to WallpaperManager and the method stops.
        if (Build.VERSION.SDK_INT < 9 && !PermissionHelper.isStorageWritable()) {
            String photoFilepath = getPhotoPath(photoIndex);
            if (photoFilepath != "") {
                InputStream in = null;
                try {
                    // Set before setStream so the wallpaper-changed broadcast it triggers finds
                    // the flag raised.
                    wallpaperPending = true;
                    in = getResources().getAssets().open(photoFilepath);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        String photoFilepath = getPhotoPath(photoIndex);
        if (photoFilepath == "") {
            return;
        }

        // wallpaperEnabled is true at this point, so the copy is saved under the "wallpaper" base
        // name.
        Uri uri = saveToPictures(photoIndex, wallpaperEnabled);

        // Look up the saved image in the media store, adding it if needed,
        // and offer it to apps that can use it as wallpaper.
        if (uri != null) {
            ContentResolver cr = getContentResolver();
            File photoFile = new File(uri.getPath());
            String path = photoFile.getAbsolutePath();
            // Looks up the saved file's row in the media store by matching the DATA column to its
            // absolute path.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                      new String[] { MediaStore.Images.Media._ID },
                                      MediaStore.Images.Media.DATA + "=? ",
                                      new String[] {path}, null);
            Uri pictureUri = null;
            // An existing row gives a content URI built from its _ID; otherwise, if the file
            // exists, a new row holding only the path is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(idIndex);
                pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (photoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                pictureUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (pictureUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(pictureUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The receiving app gets read and write access to the media URI through these
                // flags.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                boolean startedUsingCustomAction = false;

                // ActivityNotFoundException means nothing can handle the chooser, which leaves
                // startedUsingCustomAction false and triggers the fallback below.
                try {
                    startActivity(chooserIntent);
                    startedUsingCustomAction = true;
                } catch (ActivityNotFoundException e) {}

                if (!startedUsingCustomAction) {
                    // If PermissionHelper reports a missing permission it is requested and this
                    // attempt stops without setting anything.
                    if (PermissionHelper.isPermissionMissing()) {
                        PermissionHelper.requestMissingPermission(this);
                        return;
                    }

                    // No chooser available, so set the photo as wallpaper directly.
                    if (photoFilepath != "") {
                        InputStream in;
                        try {
                            wallpaperPending = true;
                            in = getResources().getAssets().open(photoFilepath);
                            try {
                                WallpaperManager.getInstance(this).setStream(in);
                            } finally {
                                in.close();
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e) {
                            // ignored
                        }
                    }
                }
            }
        }
        else {
            // Reached when saveToPictures returned null, i.e. the copy could not be made.
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests WRITE_EXTERNAL_STORAGE permission if it has not yet been granted,
     * otherwise sets the current photo as wallpaper.
     */
    private void requestWallpaperPermission() {
        // Stored in the field so the dialog listener created below requests permission with this
        // same code.
        storagePermissionRequestCode = REQUEST_WRITE_STORAGE;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user; the permission is requested
                // once the positive button is pressed.
                String explanation = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery175365_Content.this,
                                                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                      storagePermissionRequestCode);
                                    break;
                            }
                        }
                    };
                // Both buttons share the listener, but only the positive button requests the
                // permission; cancel just closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                                                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  REQUEST_WRITE_STORAGE);
            }
        }
        else {
            // Permission already granted, so the wallpaper flow runs immediately for the page on
            // screen.
            setAsWallpaper(pager.getCurrentItem());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Only one permission is requested under this code, so only the first result is checked.
        case REQUEST_WRITE_STORAGE: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted
                setAsWallpaper(pager.getCurrentItem());
            }
            return;
        }

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }


    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        // Maps the two unpinned detail styles to their pinned versions; any other style passes
        // through unchanged.
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        // Adds the content-slot ad to this screen's ad layout after the base class sets up its own
        // ads.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPosition.Slot.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setActivityTitle(R.string.Gallery175365_activity_title);

        if (savedInstanceState != null) {
            // A missing "CaptionState" key defaults to showing captions.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsEnabled;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        int marginDip = 16;
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of
        // 2.0.
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDip, getResources().getDisplayMetrics());
        pager.setPageMargin(marginPixels);
        pager.setAdapter(pagerAdapter);
        // The activity receives page callbacks so captions on newly visible pages follow
        // captionsShown.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // If an index has been specified in the Intent extras, scroll to that position.
            Bundle extras = getIntent().getExtras();
            // -1 means the launching intent named no starting page, and the pager stays at its
            // first page.
            final int INVALID_INDEX = -1;
            int indexPosition = INVALID_INDEX;
            if (extras != null) {
                indexPosition = extras.getInt("index_position", INVALID_INDEX);
            }

            if (indexPosition != INVALID_INDEX) {
                // Jumps without animation so the pager opens directly on the requested photo.
                pager.setCurrentItem(indexPosition, false);
            }
        }

        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPosition.Slot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Removes items for disabled features from the inflated menu so they never appear.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code rather than from the menu resource and is always shown as an
            // action-bar icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                Intent sendIntent = createShareIntent(pager.getCurrentItem());
                startActivity(sendIntent);
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.captions:
                // The current page is updated with userToggled true; every other cached page gets
                // the new state with userToggled false.
                captionsShown = !captionsShown;
                // Update current fragment
                int currentPosition = pager.getCurrentItem();
                updateFragmentCaptions(currentPosition, captionsShown, true);
                // Update other fragments (if they've been instantiated)
                int count = pagerAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    Fragment cached = null;
                    // Reads only fragments already cached in the adapter's weak-reference map, so
                    // no new fragments are created; cleared or collected references give null and
                    // are skipped.
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore caption state from saved instance
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate so the restored flag matches what
            // onSaveInstanceState stored.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the current caption state
        if (savedInstanceState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Keeps weak references to the instantiated fragments by position.
    @SuppressLint("UseSparseArrays")
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position to weak reference, so fragments the state adapter drops can still be garbage
         * collected; the captions menu handler walks this map.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference on destroy makes the captions loop skip a fragment that is no
            // longer shown.
            WeakReference<Fragment> currentRef = fragments.get(position);
            if (currentRef != null) {
                currentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array, reread from resources on each
            // call.
            return getResources().getStringArray(R.array.Gallery175365_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery175365_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery175365_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery175365_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The title and caption arrays are indexed by the same position, so each must
                    // be at least as long as the file array; the fragment starts with the current
                    // captionsShown value.
                    return PhotoViewerFragment.newInstance("Gallery175365/" +
                                                          "gallery_860930_733677_175365/" +
                                                          photoFiles[position],
                                                 photoTitles[position],
                                                 photoCaptions[position],
                                                 captionsShown,
                                                 imageLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns a fragment it already holds or one built by getItem; any
            // older reference for this position is cleared before the new one is stored.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> currentRef = fragments.get(position);
                if (currentRef != null) {
                    currentRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}
