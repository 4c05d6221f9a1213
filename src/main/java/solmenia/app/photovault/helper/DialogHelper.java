/*
 * Builds and shows the app's dialogs: confirmations, a text input, an action sheet for selected
 * media, an album chooser and a save-edit choice. Each method builds its dialog, shows it, and
 * reports the user's choice through one of the nested callback interfaces. Nothing is returned, so
 * callers act only inside those callbacks. The helper keeps no state of its own beyond the lazily
 * made instance.
 */
package solmenia.app.photovault.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.AlbumDialogAdapter;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;

/**
 * The app's confirmation, input, album chooser and action sheet dialogs.
 */
public class DialogHelper {

    public static DialogHelper mInstance;

    public static DialogHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DialogHelper();
        }
        return mInstance;
    }

    /**
     * Answers for show: the positive button, or the negative button and a cancel alike.
     */
    public interface DialogCallback {
        void onPositiveActionHandler();

        void onNegativeActionHandler();
    }

    /**
     * Done passes the trimmed text; the Cancel button and cancelling both call
     * onCancelActionHandler.
     */
    public interface DialogInputCallback {
        void onDoneActionHandler(String text);

        void onCancelActionHandler();
    }

    /**
     * Each handler gets the same media list that was passed in when the sheet opened.
     */
    public interface BottomDialogCallback {
        void onOpenInAppHandler(ArrayList<Media> medias);

        void onCopyHandler(ArrayList<Media> medias);

        void onMoveHandler(ArrayList<Media> medias);

        void onSaveGalleryHandler(ArrayList<Media> medias);
    }

    public interface DialogChooseAlbumCallback {
        void onAlbumSelected(Album album);
    }

    public interface DialogSaveEditPhotoCallback {
        void onSaveOverOriginalHandler();

        void onSaveAsCopyHandler();
    }

    /**
     * Title and negative button are left out when null; with a null callback the buttons only
     * close the dialog. Cancelling (back, outside tap) counts as the negative action.
     */
    public void show(Context context, String title, String msg, String positive, String negative, DialogCallback callback) {
        // The positive button and cancel are always wired; title and negative are added below only
        // when given. AlertDialog closes itself after any builder button click, so callbacks run
        // while it is closing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positive, (d, w) -> {
                    if (callback != null) callback.onPositiveActionHandler();
                })
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onNegativeActionHandler();
                });
        if (title != null) builder.setTitle(title);
        if (negative != null) {
            builder.setNegativeButton(negative, (d, w) -> {
                if (callback != null) callback.onNegativeActionHandler();
            });
        }
        builder.show();
    }

    /**
     * A name field prefilled with text. Unless allowEmpty, Done on an empty text shows an error on
     * the field and keeps the dialog open.
     */
    public void showInputTextDialog(Context context, String title, String text, boolean allowEmpty, DialogInputCallback callback) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setText(text);
        // Moves the cursor to the end of the prefilled name so typing appends.
        editText.setSelection(editText.getText().length());
        FrameLayout container = new FrameLayout(context);
        // 20dp converted to pixels, e.g. density 2.0 gives 40px at the sides and 20px at the top,
        // with none at the bottom.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(container)
                .setPositiveButton(R.string.dialog_done, null)
                .setNegativeButton(R.string.dialog_cancel, (d, w) -> callback.onCancelActionHandler())
                .setOnCancelListener(d -> callback.onCancelActionHandler())
                .show();
        // Set after show so that a refused Done does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed, so a name of only spaces counts as empty and leading or trailing spaces
            // never reach the callback.
            String value = editText.getText().toString().trim();
            if (value.isEmpty() && !allowEmpty) {
                editText.setError(context.getString(R.string.dialog_name_required));
                return;
            }
            // Dismissed before the callback so the callback can open another dialog without this
            // one still on screen.
            dialog.dismiss();
            callback.onDoneActionHandler(value);
        });
    }

    /**
     * Positive is the try-premium button and negative the not-now one, both passed through show.
     */
    public void showDialogUpgradePremium(Context context, DialogCallback callback) {
        show(context, context.getString(R.string.dialog_upgrade_title), context.getString(R.string.dialog_upgrade_msg),
                context.getString(R.string.dialog_try_premium), context.getString(R.string.dialog_not_now), callback);
    }

    public void showDialogConfirmExit(Context context, DialogCallback callback) {
        // No title, so show leaves it out; cancelling counts as Cancel.
        show(context, null, context.getString(R.string.dialog_exit_msg),
                context.getString(R.string.dialog_exit), context.getString(R.string.dialog_cancel), callback);
    }

    public void showActionShareBottomSheetDialog(Context context, ArrayList<Media> medias, BottomDialogCallback callback) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        // Inflated with no parent; setContentView on the sheet supplies the container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_share, null);
        // Each option closes the sheet first and then passes the same medias list on.
        view.findViewById(R.id.dialog_open_in_app).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onOpenInAppHandler(medias);
        });
        view.findViewById(R.id.dialog_copy_to_album).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCopyHandler(medias);
        });
        view.findViewById(R.id.dialog_move_to_album).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onMoveHandler(medias);
        });
        view.findViewById(R.id.dialog_save_to_gallery).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onSaveGalleryHandler(medias);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lists every album but currentAlbumId; a tap closes the dialog and calls back with that album.
     */
    public void showDialogListAlbum(Context context, String title, String currentAlbumId, DialogChooseAlbumCallback callback) {
        // The albums are read once here, so the list does not change while the dialog is open;
        // click positions index this same list that the adapter was given.
        ArrayList<Album> albums = RealmHelper.getInstance().fetchAlbumsWithoutId(currentAlbumId);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AlbumDialogAdapter adapter = new AlbumDialogAdapter(context, albums);
        recyclerView.setAdapter(adapter);

        // create rather than show, so dialog exists for the item click listener to dismiss; Cancel
        // only closes it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(recyclerView)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        adapter.setOnItemClickListener((position, view) -> {
            // A position of NO_POSITION is ignored, so albums.get never sees -1.
            if (position == RecyclerView.NO_POSITION) return;
            dialog.dismiss();
            callback.onAlbumSelected(albums.get(position));
        });
        dialog.show();
    }

    public void showConfirmSaveEditPhoto(Context context, String title, String msg, DialogSaveEditPhotoCallback callback) {
        // No cancel listener: back or an outside tap closes the dialog without calling either
        // handler.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_save_over_original, (d, w) -> callback.onSaveOverOriginalHandler())
                .setNegativeButton(R.string.dialog_save_as_copy, (d, w) -> callback.onSaveAsCopyHandler())
                .show();
    }
}
