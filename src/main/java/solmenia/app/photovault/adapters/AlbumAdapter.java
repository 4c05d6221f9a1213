/*
 * Adapts a mixed list for a RecyclerView: each Album becomes an album card and any other object
 * becomes an upgrade card. Card taps, the upgrade button and the rename or delete choices in a
 * card's popup go to one ClickListener set by the owner. Where a position is passed, it is the
 * card's position at the moment of the tap. removeAlbum and restoreAlbum edit the caller's list
 * directly and notify the view of the one changed slot.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.RecyclerAlbumItemBinding;
import solmenia.app.photovault.databinding.RecyclerAlbumPremiumItemBinding;
import solmenia.app.photovault.models.Album;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * The list is the caller's own reference, so removeAlbum and restoreAlbum edit it in place.
     */
    public final List objectList;
    public final Context context;
    public ClickListener clickListener;

    public AlbumAdapter(Context context, List objectList) {
        this.context = context;
        this.objectList = objectList;
    }

    @Override
    public int getItemViewType(int position) {
        // Album "10001" gets type 1 and other albums type 0. onCreateViewHolder builds the same
        // album card for both, so the split only keeps their recycling pools apart.
        Object obj = objectList.get(position);
        if (obj instanceof Album) {
            final String id = ((Album) obj).getId();
            return id.equals("10001")
                    ? 1
                    : 0;
        }

        // Anything that is not an album is the upgrade item.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerAlbumPremiumItemBinding binding = RecyclerAlbumPremiumItemBinding.inflate(inflater, parent, false);
            return new UpgradeViewHolder(binding);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerAlbumItemBinding binding = RecyclerAlbumItemBinding.inflate(inflater, parent, false);
            return new AlbumViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // The cast holds because only Album items reach an AlbumViewHolder.
            Album album = (Album) objectList.get(position);
            albumViewHolder.binding.textviewName.setText(album.getName());

            // Load thumbnail.
            RequestOptions requestOptions = new RequestOptions().override(300, 300);
            Glide.with(context)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(album.getThumbnailBytes())
                    .centerCrop()
                    .into(albumViewHolder.binding.imageviewThumbnail);

            // Setting.
            boolean isSpecialAlbum = album.getId().equals("10001")
                    || album.getId().equals("20002");
            albumViewHolder.binding.btnSetting.setVisibility(isSpecialAlbum ? View.GONE : View.VISIBLE);
            // The position is read when the button is tapped, not at bind time, so it stays
            // correct after items move.
            albumViewHolder.binding.btnSetting.setOnClickListener(v ->
                    showPopupMenu(albumViewHolder.getAdapterPosition(), albumViewHolder.binding.btnSetting));
        } else {
            ((UpgradeViewHolder) holder).binding.btnUpgrade.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onStartTrialClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * position must be a valid index in the list.
     */
    public void removeAlbum(int position) {
        if (objectList != null) {
            objectList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Passing the index that removeAlbum used puts the album back in its old slot; passing the
     * list size appends it.
     */
    public void restoreAlbum(Album album, int position) {
        if (objectList != null) {
            objectList.add(position, album);
            notifyItemInserted(position);
        }
    }

    /**
     * Returning true marks every menu click as handled, including items other than rename and
     * delete.
     */
    public final void showPopupMenu(final int position, View view) {
        Context wrapper = new ContextThemeWrapper(context, R.style.PoppupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_album_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_rename) {
                if (clickListener != null) {
                    clickListener.onRenameItem(position);
                }
            } else if (itemId == R.id.action_delete) {
                if (clickListener != null) {
                    clickListener.onDeleteItem(position);
                }
            }
            return true;
        });
        popupMenu.show();
    }

    public interface ClickListener {
        void onAlbumItemClick(int position);

        void onStartTrialClick();

        void onUpgradeItemClick(int position);

        void onDeleteItem(int position);

        void onRenameItem(int position);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumItemBinding binding;

        public AlbumViewHolder(RecyclerAlbumItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Assigns a listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) while the card is being removed, and the
            // listener receives it as is.
            if (clickListener != null)
                clickListener.onAlbumItemClick(getAdapterPosition());
        }
    }

    public class UpgradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumPremiumItemBinding binding;

        public UpgradeViewHolder(RecyclerAlbumPremiumItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Assigns a listener.
            binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onUpgradeItemClick(getAdapterPosition());
        }
    }
}
