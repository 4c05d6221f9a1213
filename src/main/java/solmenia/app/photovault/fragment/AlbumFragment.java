/*
 * Shows the user's albums in a RecyclerView. It is backed by one mixed list of Album objects plus,
 * for users without premium, a String marker row used for the upgrade item. The list is built in
 * onCreate and handed to AlbumAdapter. Afterwards it is changed in place by add, rename, delete,
 * undo and premium updates, each followed by an adapter notify call. Taps and left swipes both go
 * through executeActionUser to selection, a rename dialog or a delete confirmation. Deletes are
 * written through RealmHelper, and the removed album and its index are kept so undoDelete can put
 * it back. The host Context must implement FragmentInteractionListener.
 */
package solmenia.app.photovault.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.AlbumAdapter;
import solmenia.app.photovault.databinding.FragmentAlbumBinding;
import solmenia.app.photovault.enums.TypeModeAlbum;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    public FragmentAlbumBinding binding;
    public AlbumAdapter albumAdapter;
    public FragmentInteractionListener listener;

    /**
     * Raw list mixing Album entries with the "ALBUM_FRAGMENT" String marker; it stays null until
     * onCreate, which is why the public update methods return early on null.
     */
    public List objectList;
    /**
     * -1 means there is nothing to undo; otherwise it is the row index the last deleted album
     * occupied.
     */
    public int deletedIndex = -1;
    public Album holdAlbum;

    //------------------------------------------------------------
    // Public method

    public void addNewAlbum(Album album) {
        if (objectList == null) return;

        objectList.add(1, album);
        albumAdapter.notifyItemInserted(1);
        binding.recyclerView.scrollToPosition(1);
        resetPositionUpgradeView();
    }

    /**
     * Both guards must pass, so a second call after a successful undo does nothing until another
     * delete fills the state again.
     */
    public void undoDelete() {
        if (deletedIndex == -1) return;
        if (holdAlbum == null) return;

        // The album returned by RealmHelper is the one reinserted at its old index, not the held
        // copy itself.
        Album album = RealmHelper.getInstance().restoreAlbum(holdAlbum);
        albumAdapter.restoreAlbum(album, deletedIndex);
        deletedIndex = -1;
        holdAlbum = null;
        showEmptyLayoutIfNeed();

        AnalyticsUtils.logEvent("zz_undo_delete_album");
        AdsManager.getInstance().triggerShowFullAds(getActivity(), null);
    }

    public void updatedAlbum(Album album) {
        if (objectList == null) return;

        // For this id the whole list is reloaded from storage and the marker is re-placed with the
        // same rule as onCreate, then fully refreshed. Any other id only has its thumbnail bytes
        // copied into the matching in-memory album.
        if (album.getId().equals("20002")) {
            ArrayList albumArrayList = RealmHelper.getInstance().fetchAlbums();
            objectList.clear();
            objectList.addAll(albumArrayList);
            if (!IAPHelper.getInstance().hasUpgradedPremium()) {
                if (objectList.size() <= 1) {
                    objectList.add("ALBUM_FRAGMENT");
                } else {
                    objectList.add(2, "ALBUM_FRAGMENT");
                }
            }
            if (getActivity() != null) {
                // Refreshes go through runOnUiThread, so this method may be called from a
                // background thread; nothing is refreshed if the fragment has no activity.
                getActivity().runOnUiThread(() -> albumAdapter.notifyDataSetChanged());
            }
        } else {
            for (int i = 0; i < objectList.size(); i++) {
                Object obj = objectList.get(i);
                if (obj instanceof Album) {
                    Album existedAlbum = (Album) obj;

                    if (existedAlbum.getId().equals(album.getId())) {
                        existedAlbum.setThumbnailBytes(album.getThumbnailBytes());
                        if (getActivity() != null) {
                            int position = i;
                            getActivity().runOnUiThread(() -> albumAdapter.notifyItemChanged(position));
                        }
                        // Stops at the first album with a matching id; if none matches, nothing
                        // changes.
                        return;
                    }
                }
            }
        }
    }

    public void updateView() {
        if (objectList == null) return;

        // Only one marker is expected, so the loop removes the first String and breaks at once,
        // which also ends the for-each before its iterator sees the change.
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            for (Object obj : objectList) {
                if (obj instanceof String) {
                    objectList.remove(obj);
                    break;
                }
            }
            albumAdapter.notifyDataSetChanged();
        } else {
            boolean isExisted = false;
            for (Object obj : objectList) {
                if (obj instanceof String) {
                    isExisted = true;
                    break;
                }
            }

            // Same placement rule as onCreate. With one album the list becomes [album, marker] and
            // row 1 is notified; with three albums the marker goes to index 2.
            if (!isExisted) {
                int position;
                if (objectList.size() <= 1) {
                    objectList.add("ALBUM_FRAGMENT");
                    position = objectList.size() - 1;
                } else {
                    objectList.add(2, "ALBUM_FRAGMENT");
                    position = 2;
                }
                albumAdapter.notifyItemInserted(position);
            }
        }
    }

    //------------------------------------------------------------
    // Handle action user

    public final void executeActionUser(int position, TypeModeAlbum typeMode) {
        switch (typeMode) {
            case select: {
                Album album = (Album) objectList.get(position);
                if (listener != null)
                    listener.onAlbumItemSelected(album);
                AnalyticsUtils.logEvent("zz_tap_album");
            } break;
            case rename: {
                showDialogInputRename(position);
                AnalyticsUtils.logEvent("zz_tap_rename_album");
            } break;
            case delete: {
                showDialogConfirmDelete(position);
                AnalyticsUtils.logEvent("zz_tap_delete_album");
            } break;
        }
    }

    //------------------------------------------------------------
    // Lifecycle fragment

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's toString so the failure names the Context that lacks the
            // interface.
            throw new ClassCastException(context.toString() + " must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only album rows react to a swipe; marker rows are ignored.
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
            // Quick Camera and Downloads have no delete menu either: their row only springs back.
            String id = ((Album) objectList.get(position)).getId();
            if (id.equals("10001") || id.equals("20002")) {
                // notifyItemChanged rebinds the row, which returns the swiped view to its resting
                // place.
                albumAdapter.notifyItemChanged(position);
            } else {
                executeActionUser(position, TypeModeAlbum.delete);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Album> albumArrayList = RealmHelper.getInstance().fetchAlbums();

        // Built in onCreate, before any view exists, so the adapter is ready when onViewCreated
        // attaches it. With no albums the list becomes just [marker]; with two or more the marker
        // goes to index 2.
        objectList = new ArrayList<>();
        objectList.addAll(albumArrayList);
        if (!IAPHelper.getInstance().hasUpgradedPremium()) {
            if (objectList.size() <= 1) {
                objectList.add("ALBUM_FRAGMENT");
            } else {
                objectList.add(2, "ALBUM_FRAGMENT");
            }
        }

        albumAdapter = new AlbumAdapter(getContext(), objectList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAlbumBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupEmptyLayout();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new AlbumAdapter.ClickListener() {
            @Override
            public void onAlbumItemClick(int position) {
                executeActionUser(position, TypeModeAlbum.select);
            }

            @Override
            public void onDeleteItem(int position) {
                executeActionUser(position, TypeModeAlbum.delete);
            }

            @Override
            public void onRenameItem(int position) {
                executeActionUser(position, TypeModeAlbum.rename);
            }

            @Override
            public void onStartTrialClick() {
                if (listener != null)
                    listener.onStartTrialSelected();
            }

            @Override
            public void onUpgradeItemClick(int position) {
                if (listener != null) {
                    listener.onUpgradePremiumSelected();
                    AnalyticsUtils.logEvent("zz_tap_on_upgrade_item_album");
                }
            }
        });
        // The fragment is passed as the listener, so swipes reach onSwiped; ItemTouchHelper.LEFT
        // limits swiping to the left.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    public final void setupEmptyLayout() {
        binding.textviewGuide.setText(Html.fromHtml(getString(R.string.guide_add_album)));
    }

    /**
     * Moves only the first String found past index 2 back to index 2. For example, [A0, new, A1,
     * marker, A2] swaps indexes 2 and 3 to give [A0, new, marker, A1, A2], and the adapter is
     * notified of a move from 3 to 2.
     */
    public final void resetPositionUpgradeView() {
        for (int i = 0; i < objectList.size(); i++) {
            Object obj = objectList.get(i);
            if (obj instanceof String && i > 2) {
                Collections.swap(objectList, 2, i);
                albumAdapter.notifyItemMoved(i, 2);
                break;
            }
        }
    }

    /**
     * The position is captured when the dialog opens and reused on Done, so it is the row notified
     * even if the list shifted meanwhile.
     */
    public final void showDialogInputRename(int position) {
        Album album = (Album) objectList.get(position);
        DialogHelper.getInstance().showInputTextDialog(getContext(), getString(R.string.enter_album_name), album.getName(), false, new DialogHelper.DialogInputCallback() {
            @Override
            public void onDoneActionHandler(String newName) {
                updateAlbumName(album, newName, position);
            }

            @Override
            public void onCancelActionHandler() {

            }
        });
    }

    /**
     * Storage is updated first, then the in-memory album. updatedAlbum runs next, and for the
     * reload id it rebuilds the whole list before this row is notified.
     */
    public final void updateAlbumName(Album album, String newName, int position) {
        RealmHelper.getInstance().updateAlbumName(album.getId(), newName);
        album.setName(newName);
        updatedAlbum(album);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> albumAdapter.notifyItemChanged(position));
        }
        AnalyticsUtils.logEvent("zz_update_name_album");
        AdsManager.getInstance().showInterstitial(getActivity(), false, null);
    }

    public final void showDialogConfirmDelete(int position) {
        Album album = (Album) objectList.get(position);
        String title = getResources().getString(R.string.delete_album_title, album.getName());
        String msg = getResources().getString(R.string.delete_album_msg);
        DialogHelper.getInstance().show(getContext(), title, msg, getString(R.string.delete), getString(R.string.cancel), new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveActionHandler() {
                deleteAlbum(position);
            }

            @Override
            public void onNegativeActionHandler() {
                // Cancelling rebinds the row, so a row swiped open by onSwiped slides back.
                albumAdapter.notifyItemChanged(position);
            }
        });
    }

    public final void deleteAlbum(int position) {
        // The album and index are recorded before the adapter removes the row; only the latest
        // delete is kept, so an earlier one can no longer be undone.
        holdAlbum = (Album) objectList.get(position);
        deletedIndex = position;
        albumAdapter.removeAlbum(position);
        showEmptyLayoutIfNeed();
        RealmHelper.getInstance().deleteAlbum(holdAlbum);

        if (listener != null)
            listener.onDeletedAlbum(holdAlbum.getName());
        AnalyticsUtils.logEvent("zz_delete_album");
        AdsManager.getInstance().showInterstitial(getActivity(), false, null);
    }

    public final void showEmptyLayoutIfNeed() {
        // The check counts every entry, including the String marker, so the empty layout appears
        // only when the list holds neither albums nor a marker.
        binding.layoutEmpty.setVisibility(objectList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    //------------------------------------------------------------------------
    // Listener

    public interface FragmentInteractionListener {
        void onAlbumItemSelected(Album album);

        void onStartTrialSelected();

        void onUpgradePremiumSelected();

        void onDeletedAlbum(String albumName);
    }
}
