/*
 * Checks the album listing rules of RealmHelper against the store the test run starts with. Quick
 * Camera comes first, Downloads shows only once it holds media, user albums follow, and a deleted
 * album drops out. Each check adds data through the helper and compares only the listed names.
 */
package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.StorageUtils;

/** The vault's storage through RealmHelper, on the store PhotoVaultApplication.onCreate opened. */
public class DataLayerTest extends AppTestBase {

    /**
     * JUnit builds a new test object for each test method, so the singleton is fetched again for
     * each test.
     */
    private final RealmHelper helper = RealmHelper.getInstance();

    private static List<String> names(List<Album> albums) {
        return albums.stream().map(Album::getName).collect(Collectors.toList());
    }

    /**
     * Saves a three-byte file and registers it as a non-video item with no thumbnail; the bytes
     * need not form a real image.
     */
    private Media mediaWithFile(String albumId) {
        String path = StorageUtils.saveFile(PhotoVaultApplication.getInstance(), new byte[]{1, 2, 3}, "jpg");
        return helper.createMedia(albumId, path, (byte[]) null, false);
    }

    @Test
    public void fetchAlbumsPinsQuickCameraListsDownloadsWithMediaAndHidesDeleted() {
        assertEquals(List.of("Quick Camera"), names(helper.fetchAlbums()));

        Album trip = helper.createAlbum("Trip", null);
        assertEquals(List.of("Quick Camera", "Trip"), names(helper.fetchAlbums()));
        // Adding media to album 20002 is what makes Downloads appear, listed ahead of Trip.
        mediaWithFile("20002");
        assertEquals(List.of("Quick Camera", "Downloads", "Trip"), names(helper.fetchAlbums()));
        // Only the given id is left out; the pinned albums stay.
        assertEquals(List.of("Quick Camera", "Downloads"), names(helper.fetchAlbumsWithoutId(trip.getId())));

        // Trip leaves the list, while Downloads stays because it still holds media.
        helper.deleteAlbum(trip);
        assertEquals(List.of("Quick Camera", "Downloads"), names(helper.fetchAlbums()));
    }
}
