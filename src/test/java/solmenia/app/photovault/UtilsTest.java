/*
 * Checks the static helpers in ImageUtils, BitmapUtils and DateTimeUtils against concrete inputs.
 * Image detection is tested on plain paths and on file and content URIs; the content URIs are
 * served by the nested Gallery provider registered under the authority gallery. The EXIF test
 * writes a real JPEG with ImageIO, tags it as rotated and reads its path back through the same
 * provider, as a photo import would. The resize and date tests compare sizes and the strings the
 * screens show.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.app.photovault.utils.ImageUtils;

/** The rules of the file, image and date utilities the screens rest on. */
public class UtilsTest extends AppTestBase {

    /**
     * The application context, used for its files directory and for the URI lookups.
     */
    private final Context app = PhotoVaultApplication.getInstance();

    @Test
    public void imageOrVideoByExtensionAndByMimeType() {
        // Extensions match regardless of case, and only at the end of the path: a .jpg directory
        // name does not make a file an image.
        assertTrue(ImageUtils.isImage("/dcim/IMG_1.JPG"));
        assertTrue(ImageUtils.isImage("/dcim/shot.png"));
        assertFalse(ImageUtils.isImage("/dcim/clip.mp4"));
        assertFalse(ImageUtils.isImage("/dcim.jpg/clip"));

        File dir = app.getFilesDir();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // The provider maps both ids to .jpg paths, yet the video URI is not an image, so content
        // URIs are judged by the provider's MIME type; file URIs are judged by extension.
        assertTrue(ImageUtils.isImage(Uri.parse("content://gallery/images/7")));
        assertFalse(ImageUtils.isImage(Uri.parse("content://gallery/video/8")));
        assertTrue(ImageUtils.isImage(Uri.fromFile(new File(dir, "c.webp"))));
        assertFalse(ImageUtils.isImage(Uri.fromFile(new File(dir, "d.3gp"))));
    }

    /** A gallery: images or videos by the first path segment; a row's file is files/LAST_SEGMENT.jpg. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only the first path segment decides: images gives image/jpeg, and anything else
            // gives video/mp4.
            return uri.getPathSegments().get(0).equals("images") ? "image/jpeg" : "video/mp4";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(getContext().getFilesDir(), uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void modifyOrientationAppliesTheExifRotationOfThePathTheProviderGives() throws Exception {
        File jpeg = new File(app.getFilesDir(), "photo.jpg");
        // A 40 by 20 JPEG with no orientation tag leaves the bitmap untouched, and the same object
        // comes back.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertSame(bitmap, ImageUtils.modifyOrientation(bitmap, jpeg.getPath()));

        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // After the file is tagged ROTATE_90 and its path is resolved through the provider, the
        // bitmap comes back turned a quarter turn, so width and height swap to 20 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // As a picked photo is imported: its file path comes from the provider.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        String path = ImageUtils.getRealPathFromURI(app, Uri.parse("content://gallery/images/photo"));
        assertEquals(jpeg.getPath(), path);
        Bitmap upright = ImageUtils.modifyOrientation(bitmap, path);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void resizedBitmapKeepsTheRatioWithTheLongerSideAtTheSize() {
        // The longer side becomes 300 and the other side scales with it. 400x200 gives 300x150.
        // 1000x333 gives 300x100, because 333*300/1000 = 99.9 is rounded to 100. 50x50 is enlarged
        // to 300x300.
        assertSize(300, 150, BitmapUtils.getResizedBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 300));
        assertSize(150, 300, BitmapUtils.getResizedBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 300));
        assertSize(300, 100, BitmapUtils.getResizedBitmap(Bitmap.createBitmap(1000, 333, Bitmap.Config.ARGB_8888), 300));
        assertSize(300, 300, BitmapUtils.getResizedBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 300));
    }

    /**
     * Compares both sides as one string, so a failure shows the whole size.
     */
    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void datesAreFormattedAsTheScreensShowThem() {
        // A fixed day and time checks each format: the full date with time, a custom pattern, the
        // date only and the time only.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 14, 30);
        Date date = calendar.getTime();
        assertEquals("Mar 05, 2024 at 14:30", DateTimeUtils.getPasswordModifiedDateString(date.getTime()));
        assertEquals("Last updated Mar 05, 2024 at 14:30",
                DateTimeUtils.convertDateToString(date, "'Last updated' MMM dd, yyyy 'at' HH:mm"));
        assertEquals("Mar 05, 2024", DateTimeUtils.getDayString(date.getTime()));
        assertEquals("Mar 05, 2024", DateTimeUtils.getDateModifiedNotes(date.getTime()));
        assertEquals("14:30", DateTimeUtils.getTime(date));

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(ShadowSystem.currentTimeMillis()); // "now" as the framework's clock tells it here
        // At 09:05 on the framework's current day, the day reads Today and notes show only the
        // time; one day earlier, both read Yesterday.
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 5);
        assertEquals("Today", DateTimeUtils.getDayString(now.getTimeInMillis()));
        assertEquals("09:05", DateTimeUtils.getDateModifiedNotes(now.getTimeInMillis()));
        now.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("Yesterday", DateTimeUtils.getDayString(now.getTimeInMillis()));
        assertEquals("Yesterday", DateTimeUtils.getDateModifiedNotes(now.getTimeInMillis()));
    }
}
