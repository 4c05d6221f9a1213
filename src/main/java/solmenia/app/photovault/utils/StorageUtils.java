package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.Uri;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Vault files live in the app's private storage, under files/media.
 */
public class StorageUtils {

    /** A new, unique file (not yet created) with the given extension (no dot, e.g. "jpg"). */
    public static File getOutputMediaFile(Context context, String ext) {
        // mkdirs returns false both when it fails and when the folder already exists, so its
        // result is not checked; a real failure shows up later, when the file is opened.
        File dir = new File(context.getFilesDir(), "media");
        dir.mkdirs();
        // A random UUID keeps names from colliding. The extension is appended as given, so "jpg"
        // gives "<uuid>.jpg" and ".jpg" would give a double dot.
        return new File(dir, UUID.randomUUID().toString() + "." + ext);
    }

    /** Writes the bytes to a new vault file and returns its path, or null when writing fails. */
    public static String saveFile(Context context, byte[] data, String ext) {
        File file = getOutputMediaFile(context, ext);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    /**
     * Returns false when nothing was deleted, which includes a path that does not exist.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static void copy(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            copy(in, destination);
        }
    }

    public static void copy(Uri source, File destination) throws IOException {
        try (InputStream in = PhotoVaultApplication.getInstance().getContentResolver().openInputStream(source)) {
            copy(in, destination);
        }
    }

    /**
     * The caller closes the input stream and this method closes only the output. An existing
     * destination is overwritten.
     */
    private static void copy(InputStream in, File destination) throws IOException {
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
