/*
 * Bitmap transforms used when importing images: correcting orientation from a file's EXIF data and
 * scaling to a maximum side length.
 */
package solmenia.app.photovault.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /** Applies the EXIF rotation and flip of the file at path to its decoded bitmap. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int degrees = exif.getRotationDegrees();
        boolean flipped = exif.isFlipped();
        // Returns the same bitmap object without copying it when no correction is needed.
        if (degrees == 0 && !flipped) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (flipped) {
            // Applied after the rotation, so the result is mirrored horizontally in the rotated
            // frame.
            matrix.postScale(-1, 1);
        }
        // The final true turns on filtering, giving smoother rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales so the longer side is maxSize, keeping the aspect ratio. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            // For example, 4000x3000 with maxSize 1000 gives a height of round(750.0) = 750 and a
            // width of 1000. Math.max keeps a very thin image at 1 pixel or more. Smaller images
            // are scaled up.
            height = Math.max(1, Math.round((float) height * maxSize / width));
            width = maxSize;
        } else {
            width = Math.max(1, Math.round((float) width * maxSize / height));
            height = maxSize;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
