/*
 * Robolectric tests of saving and sharing the drawing. Save asks for the storage permission and
 * writes a JPEG into the save folder only once the permission is granted. Share writes the file
 * and offers it through a chooser as a content URI. A file sitting in the folder's place stops
 * both, and the options menu rates the app, opens the about screen and shares.
 */
package com.almera.avengers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.PopupMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /** FileProvider keeps its roots in a static cache, but each test has its own external storage. */
    @Before
    public void forgetTheLastTestsStorage() throws ReflectiveOperationException {
        // Reaches the private static cache by reflection and empties it, so the next lookup
        // resolves its roots against this test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File saveFolder(Drawing_Activity activity) {
        // The folder sits directly under the external storage root and is named by a string
        // resource.
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.save_folder));
    }

    private static File[] saved(Drawing_Activity activity) {
        File[] files = saveFolder(activity).listFiles();
        // listFiles returns null when the folder is absent or is not a directory; this counts that
        // as no files.
        return files == null ? new File[0] : files;
    }

    private static void assertJpeg(String name, byte[] data) {
        assertTrue(name.endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, which fills in the MIME type and size without reading pixels; a
        // positive width shows the header is well formed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(options.outWidth > 0);
    }

    /** The chooser for an ACTION_SEND of a JPEG that the receiving app may read; returns its name. */
    private static String assertSharedJpeg(Drawing_Activity activity) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file path means the receiving app reads through the
        // provider, which is why it needs the read grant checked next.
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the bytes back through the content resolver proves the URI resolves to the
        // written JPEG.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertJpeg(uri.getLastPathSegment(), in.readAllBytes());
        }
        // The last path segment is the file name, which callers compare with the saved file.
        return uri.getLastPathSegment();
    }

    @Test
    public void saveAsksForThePermissionAndAGrantSaves() throws IOException {
        Drawing_Activity activity = DrawingTest.open(1);
        activity.findViewById(R.id.imageView1_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is MarshMallowPermission's storage code, and nothing is written until a
        // result arrives.
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        assertEquals(0, saved(activity).length);

        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        // A denial and an empty result, as when the request is cancelled, both leave the folder
        // empty.
        activity.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertEquals(0, saved(activity).length);

        // Once the app holds the permission and the result reports it granted, exactly one JPEG is
        // written and the toast appears.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(1, saved(activity).length);
        File file = saved(activity)[0];
        assertJpeg(file.getName(), Files.readAllBytes(file.toPath()));
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheJpegAndOffersIt() throws IOException {
        Drawing_Activity activity = DrawingTest.open(2);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.imageView6_share).performClick();
        // With the permission held, sharing saves first, and the shared name matches the single
        // saved file.
        assertEquals(saved(activity)[0].getName(), assertSharedJpeg(activity));
    }

    @Test
    public void aFileInPlaceOfTheSaveFolderSavesAndSharesNothing() throws IOException {
        Drawing_Activity activity = DrawingTest.open(4);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A plain file put where the folder should be; save and share then show no toast and start
        // no activity.
        assertTrue(saveFolder(activity).createNewFile());
        activity.findViewById(R.id.imageView1_save).performClick();
        activity.findViewById(R.id.imageView6_share).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuRatesOpensAboutAndShares() throws IOException {
        Drawing_Activity activity = DrawingTest.open(3);
        // A PopupMenu's menu provides an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.rell)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));

        activity.onOptionsItemSelected(menu.findItem(R.id.RateApp));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens a view intent whose URI carries the app's package name in its id
        // parameter.
        assertEquals("com.almera.avengers", rate.getData().getQueryParameter("id"));

        activity.onOptionsItemSelected(menu.findItem(R.id.Feedback));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.Share));
        // The Share item produces the same checked chooser as the share button.
        assertSharedJpeg(activity);
    }
}
