package solmenia.app.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.StorageUtils;

/** The vault's storage through RealmHelper, on the store PhotoVaultApplication.onCreate opened. */
public class DataLayerTest extends AppTestBase {

    private final RealmHelper helper = RealmHelper.getInstance();

    private static List<String> names(List<Album> albums) {
        return albums.stream().map(Album::getName).collect(Collectors.toList());
    }

    private Media mediaWithFile(String albumId) {
        String path = StorageUtils.saveFile(PhotoVaultApplication.getInstance(), new byte[]{1, 2, 3}, "jpg");
        return helper.createMedia(albumId, path, (byte[]) null, false);
    }

    @Test
    public void fetchAlbumsPinsQuickCameraListsDownloadsWithMediaAndHidesDeleted() {
        assertEquals(List.of("Quick Camera"), names(helper.fetchAlbums()));

        Album trip = helper.createAlbum("Trip", null);
        assertEquals(List.of("Quick Camera", "Trip"), names(helper.fetchAlbums()));
        mediaWithFile("20002");
        assertEquals(List.of("Quick Camera", "Downloads", "Trip"), names(helper.fetchAlbums()));
        assertEquals(List.of("Quick Camera", "Downloads"), names(helper.fetchAlbumsWithoutId(trip.getId())));

        helper.deleteAlbum(trip);
        assertEquals(List.of("Quick Camera", "Downloads"), names(helper.fetchAlbums()));
    }

    @Test
    public void restoreAlbumBringsADeletedAlbumBack() {
        Album trip = helper.createAlbum("Trip", null);
        helper.deleteAlbum(trip);

        Album restored = helper.restoreAlbum(trip);

        assertEquals("Trip", restored.getName());
        assertEquals(List.of("Quick Camera", "Trip"), names(helper.fetchAlbums()));
    }

    @Test
    public void checkDeleteOnDiskIfNeedPurgesDeletedAlbumsWithTheirMediaAndFiles() {
        Album gone = helper.createAlbum("Gone", null);
        Album kept = helper.createAlbum("Kept", null);
        Media goneMedia = mediaWithFile(gone.getId());
        Media keptMedia = mediaWithFile(kept.getId());
        helper.deleteAlbum(gone);
        assertNotNull(helper.fetchAlbum(gone.getId()));

        helper.checkDeleteOnDiskIfNeed();

        assertNull(helper.fetchAlbum(gone.getId()));
        assertTrue(helper.fetchMedias(gone.getId()).isEmpty());
        assertFalse(new File(goneMedia.getPathFile()).exists());
        assertEquals("Kept", helper.fetchAlbum(kept.getId()).getName());
        assertEquals(keptMedia.getId(), helper.fetchMedias(kept.getId()).get(0).getId());
        assertTrue(new File(keptMedia.getPathFile()).exists());
    }

    @Test
    public void fetchAllNotesDropsEmptyNotesAndSortsNewestFirst() {
        Notes old = note("old", 1000);
        Notes empty = note("", 3000);
        Notes recent = note("recent", 2000);

        ArrayList<Notes> notes = helper.fetchAllNotes();

        assertEquals(List.of("recent", "old"), notes.stream().map(Notes::getContent).collect(Collectors.toList()));
        assertNull(helper.fetchNotesById(empty.getId()));
        assertEquals(recent.getId(), notes.get(0).getId());
        assertEquals(old.getId(), notes.get(1).getId());
    }

    private Notes note(String content, long modifiedAt) {
        Notes note = helper.createNotes(content);
        note.setModifiedAt(new Date(modifiedAt));
        helper.updateNotes(note);
        return note;
    }

    @Test
    public void passwordIsInsertedUpdatedAndDeleted() {
        Password password = new Password("Mail", "me@example.com", "me", "secret", "example.com", "", 2);
        helper.insertPassword(password);
        assertEquals("secret", helper.fetchPasswordById(password.getId()).getPassword());

        Password edit = helper.fetchPasswordById(password.getId());
        edit.setTitle("Mail box");
        edit.setPassword("better");
        edit.setModifiedAt(new Date(5000));
        helper.updatePassword(edit);
        Password stored = helper.fetchPasswords().get(0);
        assertEquals("Mail box", stored.getTitle());
        assertEquals("better", stored.getPassword());
        assertEquals("me", stored.getUsername());
        assertEquals(new Date(5000), stored.getModifiedAt());

        helper.deletePassword(edit);
        assertNull(helper.fetchPasswordById(password.getId()));
        assertTrue(helper.fetchPasswords().isEmpty());
    }

    @Test
    public void whatOneConfigurationWroteIsReadBackThroughANewOneOnTheSameFile() {
        Album album = helper.createAlbum("Trip", null);
        Media media = mediaWithFile(album.getId());
        Notes notes = helper.createNotes("hello");
        helper.insertPassword(new Password("Bank", "", "me", "pin", "", "", 1));

        // As after a restart: a new configuration on the same file, then the app's start steps again.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("photovault.realm").build());
        assertEquals(List.of("Quick Camera", "Trip"), names(helper.fetchAlbums()));
        PhotoVaultApplication.getInstance().initRealmData();

        assertEquals(List.of("Quick Camera", "Trip"), names(helper.fetchAlbums()));
        assertEquals("Downloads", helper.fetchAlbum("20002").getName());
        assertEquals(media.getPathFile(), helper.fetchMedias(album.getId()).get(0).getPathFile());
        assertEquals(notes.getModifiedAt(), helper.fetchNotesById(notes.getId()).getModifiedAt());
        assertEquals("pin", helper.fetchPasswords().get(0).getPassword());
    }
}
