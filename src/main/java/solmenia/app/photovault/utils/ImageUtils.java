/*
 * Image helpers: deciding whether a path or Uri is an image, resolving a content Uri to a file
 * path, and encoding bitmaps or drawables to bytes. Orientation fixing is delegated to
 * BitmapUtils.
 */
package solmenia.app.photovault.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageUtils {

    /**
     * Lowercase extensions compared without the dot; the check lowercases the path's extension
     * first.
     */
    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");

    public static boolean isImage(String path) {
        int dot = path.lastIndexOf('.');
        // Takes the text after the last dot: "a/b.tar.JPG" gives "jpg", which is true. A path with
        // no dot is false.
        return dot >= 0 && IMAGE_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** By the MIME type the provider reports, else by the extension of the Uri's path. */
    public static boolean isImage(Uri uri) {
        // The provider's MIME type takes priority over the extension of the path.
        String type = PhotoVaultApplication.getInstance().getContentResolver().getType(uri);
        if (type != null) {
            // Accepts any image subtype.
            return type.startsWith("image/");
        }
        return uri.getPath() != null && isImage(uri.getPath());
    }

    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        return BitmapUtils.modifyOrientation(bitmap, path);
    }

    /** The file path the provider stores for the Uri, else the Uri's own path. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor; a null cursor from query is allowed here and skips
        // the lookup.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider has no such column, which falls
                // through to the Uri's own path.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        }
        return uri.getPath();
    }

    /** JPEG bytes of the bitmap. */
    public static byte[] imageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality and gives the largest output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /** PNG bytes of the drawable, drawn at its intrinsic size. */
    public static byte[] convertDrawableToBytes(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // The drawable's existing bitmap is used as it is, at its own pixel size.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1; Math.max turns that into a 1x1
            // bitmap.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
