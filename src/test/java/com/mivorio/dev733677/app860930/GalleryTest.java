/*
 * Robolectric tests that drive the photo grid activity, the paging viewer activity and the content
 * provider serving bundled asset photos, through sharing and through exporting a photo as
 * wallpaper. Each test builds its activities fresh. The one state shared across tests is the
 * public Pictures folder the export writes to, which is emptied before every test so the first
 * export in a test is named wallpaper.jpg and the next one wallpaper1.jpg. Glide finishes its
 * loads off the main thread, so image checks go through idleUntil, which pumps the main looper.
 * Grid checks go through laidOutGrid, because RecyclerView has no children until a layout pass.
 */
package com.mivorio.dev733677.app860930;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder holding the photos. The provider's URIs repeat this path after the authority,
     * so PROVIDER + PHOTO_DIR + "photo1.jpg" addresses the asset PHOTO_DIR + "photo1.jpg".
     */
    private static final String PHOTO_DIR = "Gallery175365/gallery_860930_733677_175365/";
    private static final String PROVIDER = "content://com.mivorio.dev733677.app860930.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Export target of the wallpaper flow, where the tests look for files named wallpaper.jpg,
     * wallpaper1.jpg and so on, checking both names and contents.
     */
    private final File wallpapers = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Thanksgiving Wallpaper");

    @Before
    public void emptyWallpaperFolder() {
        // listFiles() gives null when the folder does not exist yet, and the loop condition covers
        // that case. Only the files are deleted and the folder stays, so an export in the next
        // test finds wallpaper.jpg free.
        File[] files = wallpapers.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds. Each round idles the main looper
        // so that results Glide posted there are delivered before the condition is checked again.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Also reached on timeout, where this assertion fails the test at once rather than leaving
        // a null drawable to break a later line.
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView laidOutGrid(Gallery175365 gallery) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Zero measure specs are UNSPECIFIED. The explicit 480x800 layout that follows makes
        // RecyclerView bind and attach its rows, so getChildCount() and getChildAt() see cells.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private static Gallery175365_Content viewerAt(int index) {
        // setup() takes the activity through create, start and resume, and index_position is the
        // page the viewer opens on.
        return Robolectric.buildActivity(Gallery175365_Content.class, new Intent().putExtra("index_position", index)).setup().get();
    }

    private static RoboMenuItem contextItem(int group, int id) {
        // Carries both an item id and a group id, so a test can call onContextItemSelected
        // directly without opening a context menu.
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void gridShowsEveryThumbnailAndOpensTheViewerAtTheTappedPhoto() throws Exception {
        Gallery175365 gallery = Robolectric.setupActivity(Gallery175365.class);
        RecyclerView recycler = laidOutGrid(gallery);
        // The default 320x470 display: cells of 106 px fit 3 times with a rest, so 4 columns.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Three cells, matching the three photos photo1.jpg to photo3.jpg that the other tests
        // reach by index 0 to 2.
        assertEquals(3, recycler.getChildCount());
        final ImageView thumb = recycler.getChildAt(2).findViewById(R.id.thumbnail);
        // The thumbnail arrives asynchronously from Glide, so the test polls for the drawable
        // before reading its bitmap.
        idleUntil(() -> thumb.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(80, bitmap.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertNull(thumb.getTag());

        // The tapped adapter position is passed through unchanged as index_position, the same
        // index the viewer pages by.
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery175365_Content.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerPagesWithTitlesAndKeepsTheCaptionStateAcrossRecreation() throws Exception {
        ActivityController<Gallery175365_Content> controller = Robolectric.buildActivity(Gallery175365_Content.class,
                new Intent().putExtra("index_position", 1)).setup();
        Gallery175365_Content viewer = controller.get();
        assertEquals(1, viewer.pager.getCurrentItem());
        // fragments keeps one reference per page, unwrapped with get(). Page 1 already exists
        // because the pager built the current page during setup.
        View page = viewer.pagerAdapter.fragments.get(1).get().getView();
        assertEquals("Green square", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Captions start hidden, and the captions menu item then shows them on the page already on
        // screen.
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
        final ImageView photo = page.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());

        // recreate() destroys and rebuilds the activity through its saved state. Page 2 is created
        // only after recreation and still shows its caption, so the caption choice holds for the
        // whole viewer, not per page.
        viewer = controller.recreate().get();
        viewer.pager.setCurrentItem(2, false);
        // Because the pager does not smooth-scroll and the main looper is idled, page 2's fragment
        // and view exist before the next lines read them.
        shadowOf(Looper.getMainLooper()).idle();
        page = viewer.pagerAdapter.fragments.get(2).get().getView();
        assertEquals("Blue triangle", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsTheProvidersUriFromTheGridAndTheViewer() {
        Gallery175365 gallery = Robolectric.setupActivity(Gallery175365.class);
        // Grid cell 2 shares photo3.jpg and viewer page 1 shares photo2.jpg, so in these tests
        // index i gives photo(i+1).jpg on both screens.
        assertShared(longPressAndShare(gallery, laidOutGrid(gallery).getChildAt(2)), "photo3.jpg");

        Gallery175365_Content viewer = viewerAt(1);
        // Share is reachable twice in the viewer, from the options menu and from a long press on
        // the page, and both routes must send the same URI.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertShared(shadowOf(viewer).getNextStartedActivity(), "photo2.jpg");
        View page = viewer.pagerAdapter.fragments.get(1).get().getView();
        assertShared(longPressAndShare(viewer, page), "photo2.jpg");
    }

    /** Long-presses the view and picks Share in the context menu that opens. */
    private static Intent longPressAndShare(Activity activity, View view) {
        assertTrue(view.performLongClick());
        // The context menu is read as a framework android.app.AlertDialog, not the support class
        // the rationale dialog uses, and its list rows are the menu titles in order.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Set as wallpaper", list.getAdapter().getItem(0).toString());
        assertEquals("Share", list.getAdapter().getItem(1).toString());
        // Clicking row 1 picks Share. The resulting chooser is recorded by Robolectric rather than
        // launched.
        shadowOf(list).performItemClick(1);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertShared(Intent chooser, String photo) {
        // The SEND intent is wrapped in a chooser as its EXTRA_INTENT, and its stream must be
        // PROVIDER followed by PHOTO_DIR and the file name rather than a file path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + PHOTO_DIR + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesThePhotoToAnotherApp() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "photo1.jpg");
        long size;
        // The expected size comes from the asset's own descriptor, so the provider's SIZE column
        // and its typed descriptor must report the asset's exact length.
        try (AssetFileDescriptor fd = app.getAssets().openFd(PHOTO_DIR + "photo1.jpg")) {
            size = fd.getLength();
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // A query with a null projection still returns a row with the OpenableColumns and
        // MediaStore columns, and DATA holds the bare file name, not a path.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
             InputStream asset = app.getAssets().open(PHOTO_DIR + "photo1.jpg")) {
            // Compares byte for byte against the asset read directly, so what the provider serves
            // must be the asset's exact bytes.
            assertArrayEquals(readAll(asset), readAll(fd.createInputStream()));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(size, fd.getLength());
        }
    }

    @Test
    public void providerAnswersAMissingPhoto() {
        Uri missing = Uri.parse(PROVIDER + PHOTO_DIR + "none.jpg");
        // A missing photo still yields one row, with the display name taken from the URI but no
        // SIZE column at all, which getColumnIndex reports as -1.
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            // Opening it must throw FileNotFoundException with the URI in the message, and
            // reaching fail() means it did not throw.
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperIsExportedUnderAFreshNameAndOfferedToSetAs() throws Exception {
        // Granting storage first lets the export run at once, with no permission request in
        // between.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery175365 gallery = Robolectric.setupActivity(Gallery175365.class);
        assertTrue(gallery.onContextItemSelected(contextItem(1, 2)));
        // A true return means the activity handled the item. The set-as intent is started inside a
        // chooser, so the ATTACH_DATA intent is read from the chooser's EXTRA_INTENT.
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        // The data must be a MediaStore images row: stripping a trailing numeric id, as when
        // .../images/media/7 becomes .../images/media, must leave exactly EXTERNAL_CONTENT_URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
        // Robolectric's resolver records inserts, and the DATA column of the first recorded row
        // must point at wallpaper.jpg in the export folder.
        assertEquals(new File(wallpapers, "wallpaper.jpg").getPath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Gallery175365_Content viewer = viewerAt(2);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_ATTACH_DATA,
                ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // wallpaper.jpg already exists from the grid export, so exporting viewer page 2 takes the
        // next free name, wallpaper1.jpg, and that file must hold photo3.jpg's bytes unchanged.
        File second = new File(wallpapers, "wallpaper1.jpg");
        try (InputStream asset = app.getAssets().open(PHOTO_DIR + "photo3.jpg")) {
            assertArrayEquals(readAll(asset), readAll(new FileInputStream(second)));
        }
    }

    @Test
    public void wallpaperReusesTheMediaStoreRowOfTheFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every query on EXTERNAL_CONTENT_URI gets this cursor. It reports a first row, column
        // index 0 for any name and 42 for any int, so the lookup finds an existing row with id 42.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 42;
            }

            @Override
            public void close() {
            }
        });
        Gallery175365_Content viewer = viewerAt(0);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The attach intent reuses row 42 by appending its id to EXTERNAL_CONTENT_URI, and nothing
        // is inserted for a file MediaStore already answers for.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void withoutStorageTheRationaleOrTheRequestComesFirstAndAGrantContinues() {
        Gallery175365 gallery = Robolectric.setupActivity(Gallery175365.class);
        // Without the storage permission the export waits. The activity asks with request code 2,
        // and Robolectric logs the request as a started ACTION_REQUEST_PERMISSIONS activity.
        gallery.onContextItemSelected(contextItem(1, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // A denial and an empty result array, which Android passes when the request is
        // interrupted, both stop the flow. Only a grant under code 2 resumes it, starting the
        // chooser and writing wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(new File(wallpapers, "wallpaper.jpg").exists());

        // Once a rationale should be shown, the viewer opens a support AlertDialog before asking,
        // and no permission request is made while that dialog is open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery175365_Content viewer = viewerAt(0);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        // The negative button drops the attempt. Idling the looper lets anything the click posted
        // run before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        // A second attempt shows the dialog again, and its positive button leads to the request
        // with the same code 2.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperManagerSetsItAndOneToastTells() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the permission request finds an activity; nothing takes the set-as chooser.
        ComponentName requester = new ComponentName("org.robolectric.permissioncontroller", "Requester");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(requester);
        IntentFilter filter = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(requester, filter);
        // checkActivities(true) makes startActivity throw when no activity resolves an intent. The
        // set-as chooser therefore fails, while the permission request still goes through to the
        // activity registered above.
        shadowOf(app).checkActivities(true);
        Gallery175365_Content viewer = viewerAt(0);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // Setting the wallpaper directly needs SET_WALLPAPER, which is asked for first.
        assertEquals(Manifest.permission.SET_WALLPAPER, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Before SET_WALLPAPER is granted, nothing reaches WallpaperManager.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        // The grant arrives under request code 2, the same code the storage request uses, and it
        // continues the flow into setting the system wallpaper directly.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.SET_WALLPAPER}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts still give only one toast, so the success message follows the
        // first change alone. Idling the looper delivers both broadcasts before the toasts are
        // counted.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // try-with-resources closes whatever stream is passed in, including the provider's
        // descriptor stream, once all its bytes are read.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
