/*
 * Shows one album's media items in a four-column grid and runs the selection, delete, move, import
 * and update actions on them. The list is loaded from Realm in onCreate for the album id passed to
 * newInstance. The same list object is handed to MediaAdapter, and every action reads or changes
 * it and then notifies the adapter. The host activity must implement FragmentInteractionListener;
 * it receives selection counts, taps, long presses and delete or move results. import, update and
 * delete notices from outside are applied on the UI thread.
 */
package solmenia.app.photovault.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.MediaAdapter;
import solmenia.app.photovault.databinding.FragmentMediaBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.app.photovault.views.GridSpacingItemDecoration;

import java.util.ArrayList;

public class MediaFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so every use below checks it for null first.
     */
    public FragmentInteractionListener listener;
    public String albumId;
    /**
     * Holds Media objects for this album; the adapter gets this same reference, so changes made
     * here are what the grid shows once notified.
     */
    public ArrayList mediaList;
    public FragmentMediaBinding binding;
    public MediaAdapter mediaAdapter;
    /**
     * Holds the last index matched by updatedMedia and keeps it across calls.
     */
    public int indexChanged = 0;

    /**
     * Stores the album id under "album_id"; onCreate reads it back from that key.
     */
    public static MediaFragment newInstance(String albumId) {
        MediaFragment fragment = new MediaFragment();

        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * FragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments albumId stays null, and fetchMedias is called with null.
        if (getArguments() != null) {
            albumId = getArguments().getString("album_id");
        }

        mediaList = RealmHelper.getInstance().fetchMedias(albumId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentMediaBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has created binding, so the recycler view and empty layout both
        // exist here.
        setupRecyclerView();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        mediaAdapter = new MediaAdapter(getActivity(), mediaList);
        // Four columns; a position counts as one span unless the adapter calls it a footer, which
        // takes all four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans the whole row
                return mediaAdapter.isFooter(position) ? 4 : 1;
            }
        });
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setHasFixedSize(true);
        // Converts 1 dp to pixels with the system display metrics, used as the gap between grid
        // cells.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
        binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, true));
        binding.recyclerView.setAdapter(mediaAdapter);
        // Opens scrolled to the newest item, the last one in the list.
        binding.recyclerView.scrollToPosition(mediaList.size() - 1);
        mediaAdapter.setOnItemClickListener(new MediaAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // In selecting mode a tap recounts the selected flags over the whole list and
                // reports the total. It may also show a full-screen ad. Outside that mode a tap
                // passes the item and its position to the host.
                if (mediaAdapter.isSelecting()) {
                    int numberOfSelected = 0;
                    for (Media media : (ArrayList<Media>) mediaList) {
                        if (media.isSelected())
                            numberOfSelected++;
                    }
                    if (listener != null) {
                        listener.onUpdateNumberSelect(numberOfSelected);
                    }
                    AdsManager.getInstance().triggerShowFullAds(getActivity(), null);
                } else {
                    Media item = (Media) mediaList.get(position);
                    if (listener != null) {
                        listener.onMediaItemSelected(item, position);
                    }
                    AnalyticsUtils.logEvent("zz_select_media");
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (listener != null) {
                    listener.onLongClickMediaItem();
                    listener.onUpdateNumberSelect(1);
                }
                ((Media) mediaList.get(position)).setSelected(true);
                mediaAdapter.notifyItemChanged(position);
                AnalyticsUtils.logEvent("zz_long_click_on_media");
            }
        });

    }

    /**
     * Selects all when at least one item is unselected, otherwise clears all. For example, with 2
     * of 3 selected it selects all and reports 3; with 3 of 3 it clears and reports 0. An empty
     * list clears and reports 0.
     */
    public void handleSelectAll() {
        boolean isSelectAll = false;
        for (Media item : (ArrayList<Media>) mediaList) {
            if (!item.isSelected()) {
                isSelectAll = true;
                break;
            }
        }
        updateSelectAll(isSelectAll);
        if (listener != null)
            listener.onUpdateNumberSelect(isSelectAll ? mediaList.size() : 0);
    }

    /**
     * Sets every flag and then redraws the whole grid once.
     */
    public final void updateSelectAll(boolean isSelect) {
        for (Media media : (ArrayList<Media>) mediaList) {
            media.setSelected(isSelect);
        }
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the confirm dialog only if at least one item is selected. Cancel does nothing, and
     * confirm runs executeDelete.
     */
    public void handleDeleteAction() {
        boolean canDelete = false;
        for (Media media : (ArrayList<Media>) mediaList) {
            if (media.isSelected()) {
                canDelete = true;
                break;
            }
        }
        if (canDelete) {
            DialogHelper.getInstance().show(getContext(), null,
                    getString(R.string.confirm_delete_list_media),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onNegativeActionHandler() {

                        }

                        @Override
                        public void onPositiveActionHandler() {
                            executeDelete();
                        }
                    });
        }
    }

    public final void executeDelete() {
        // Walks from the last index down, so removing an entry leaves the lower indexes still to
        // visit unchanged. Each selected item leaves the adapter, its Realm record and its file on
        // disk, in that order.
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            Media media = (Media) mediaList.get(i);
            if (media.isSelected()) {
                mediaAdapter.removeMedia(i);
                RealmHelper.getInstance().deleteMedia(media);
                StorageUtils.deleteFile(media.getPathFile());
            }
        }
        // When items remain, refreshes position mediaList.size(), one past the last item; with 5
        // left that is position 5.
        if (mediaList.size() == 0) {
            mediaAdapter.notifyDataSetChanged();
        } else {
            mediaAdapter.notifyItemChanged(mediaList.size());
        }
        showEmptyLayoutIfNeed();
        // Update thumbnail for album
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        if (listener != null) {
            listener.onDeleteListMedia();
        }
    }

    /**
     * Gathers the selected items into a new list and hands it to the host, which can offer more
     * actions such as a move. Nothing is sent when none are selected.
     */
    public void handleMoreAction() {
        ArrayList selectedList = new ArrayList<Media>();
        for (Media item : (ArrayList<Media>) mediaList) {
            if (item.isSelected()) {
                selectedList.add(item);
            }
        }
        if (selectedList.size() > 0 && listener != null)
            listener.onMoreActionListMedia(selectedList);
    }

    /**
     * Reassigns each moving item to targetAlbumId in Realm and drops those items from this list.
     * It then refreshes the grid and recomputes the thumbnails of both albums. The host is told
     * through onDeleteListMedia, the same callback used after a delete.
     */
    public void handleMoveAction(String targetAlbumId, ArrayList movingMediaList) {
        for (Object object : movingMediaList) {
            Media media = (Media) object;
            RealmHelper.getInstance().updateMediaAlbumOwner(media, targetAlbumId);
        }
        mediaList.removeAll(movingMediaList);
        if (mediaList.size() == 0) {
            mediaAdapter.notifyDataSetChanged();
        } else {
            mediaAdapter.notifyDataSetChanged();
        }
        showEmptyLayoutIfNeed();
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        RealmHelper.getInstance().updateAlbumThumbnail(targetAlbumId);
        if (listener != null) {
            listener.onDeleteListMedia();
        }
    }

    public final void showEmptyLayoutIfNeed() {
        if (mediaList.size() == 0) {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Turning selection on only tells the adapter. Turning it off also clears every selected flag.
     */
    public void setSelecting(boolean isSelecting){
        mediaAdapter.setSelecting(isSelecting);
        if (!isSelecting) {
            int numberOfSelected = 0;
            for (Media media : (ArrayList<Media>) mediaList) {
                if (media.isSelected()) {
                    numberOfSelected++;
                }
            }
            // With many selected items refresh the whole list instead of item by item
            if (numberOfSelected >= 10) {
                updateSelectAll(false);
            } else {
                // Below the threshold, for example with 3 selected, only those 3 positions are
                // redrawn.
                for (int index = 0; index < mediaList.size(); index++) {
                    if (((Media) mediaList.get(index)).isSelected()) {
                        ((Media) mediaList.get(index)).setSelected(false);
                        mediaAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread. If the fragment has no
     * activity, the media is not added to the list.
     */
    public void importMedia(Media media) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mediaList.add(media);
                // For example, a list of 4 becomes 5: position 4 is inserted, position 5 after it
                // is refreshed, and the grid scrolls to 4.
                int lastIndex = mediaList.size();
                mediaAdapter.notifyItemInserted(lastIndex - 1);
                mediaAdapter.notifyItemChanged(lastIndex);
                binding.recyclerView.scrollToPosition(lastIndex - 1);
                // Show empty layout if need
                showEmptyLayoutIfNeed();
            });
        }
    }

    /**
     * Updates the matching item in place, matched by id. indexChanged is a field, so if no id
     * matches, the index from the previous call gets refreshed; each call refreshes the index it
     * found, even when another call comes before the UI thread runs.
     */
    public void updatedMedia(Media media) {
        // Matches by id and copies the new path and thumbnail into the existing object, so the
        // adapter's item changes without being replaced.
        for (int i = 0; i < mediaList.size(); i++) {
            Media item = (Media) mediaList.get(i);
            if (item.getId().equals(media.getId())) {
                item.setPathFile(media.getPathFile());
                item.setThumbnailBytes(media.getThumbnailBytes());
                // Stored in a field; the lambda below, which runs later on the UI thread, takes a
                // copy of it.
                indexChanged = i;
                break;
            }
        }
        int index = indexChanged;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mediaAdapter.notifyItemChanged(index);
            });
        }
    }

    /**
     * Finds the index by id on the calling thread, or -1 when there is no match. Removal happens
     * later on the UI thread. There it is checked against the list size at that moment, so a
     * missing id or an index that has gone out of range does nothing.
     */
    public void deletedMedia(Media media) {
        int indexDeleted = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            Media item = (Media) mediaList.get(i);
            if (item.getId().equals(media.getId())) {
                indexDeleted = i;
                break;
            }
        }
        int finalIndexDeleted = indexDeleted;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (finalIndexDeleted >= 0 && finalIndexDeleted < mediaList.size()) {
                    mediaAdapter.removeMedia(finalIndexDeleted);
                    // Refreshes the position one past the last remaining item, the same as
                    // executeDelete does.
                    mediaAdapter.notifyItemChanged(mediaList.size());
                    showEmptyLayoutIfNeed();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Callbacks the host activity must implement. onDeleteListMedia is sent after both deletes and
     * moves, and onUpdateNumberSelect carries the current selected count.
     */
    public interface FragmentInteractionListener {
        void onMediaItemSelected(Media item, int position);

        void onDeleteListMedia();

        void onMoreActionListMedia(ArrayList<Media> mediaList);

        void onUpdateNumberSelect(int selectedNumber);

        void onLongClickMediaItem();
    }
}
