/*
 * Static mailbox: one screen stores captured bytes, a video file, a Uri, paths or Uris here, and
 * the screen it returns to reads them. All state is process-wide and outlives the screens. clear
 * resets every slot, so leftovers are not read by the next flow.
 */
package solmenia.app.photovault.utils;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the camera screen and the pickers hand back to the screen that started them.
 */
public class ResultHolder {

    private static ArrayList<byte[]> imageList = new ArrayList<>();
    private static File video;
    private static Uri uri;
    private static ArrayList<String> pathList = new ArrayList<>();
    private static ArrayList<Uri> uriList = new ArrayList<>();

    /**
     * Returns the live list, so changes made by the caller alter what is stored.
     */
    public static List<byte[]> getImageList() {
        return imageList;
    }

    public static int totalImage() {
        return imageList.size();
    }

    public static void setImageList(List<byte[]> images) {
        // Copies the list so later changes to the caller's list do not leak in; null becomes an
        // empty list.
        imageList = images == null ? new ArrayList<>() : new ArrayList<>(images);
    }

    public static void addImage(byte[] image) {
        // Appends to whatever list is current, including one set by setImageList.
        imageList.add(image);
    }

    public static File getVideo() {
        return video;
    }

    public static void setVideo(File file) {
        video = file;
    }

    public static Uri getUri() {
        return uri;
    }

    public static void setUri(Uri value) {
        uri = value;
    }

    public static ArrayList<String> getPathList() {
        return pathList;
    }

    public static int totalPath() {
        return pathList.size();
    }

    public static void setPathList(ArrayList<String> paths) {
        // Copies the list; null becomes an empty list.
        pathList = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    public static List<Uri> getUriList() {
        return uriList;
    }

    public static int totalUri() {
        return uriList.size();
    }

    public static void setUriList(List<Uri> uris) {
        // Copies the list; null becomes an empty list.
        uriList = uris == null ? new ArrayList<>() : new ArrayList<>(uris);
    }

    /**
     * Swaps in new lists instead of emptying the old ones, so lists handed out earlier by the
     * getters keep their contents.
     */
    public static void clear() {
        imageList = new ArrayList<>();
        video = null;
        uri = null;
        pathList = new ArrayList<>();
        uriList = new ArrayList<>();
    }
}
