/*
 * Binds albums to a RecyclerView, one card each with its name and thumbnail. A card tap is
 * reported through an optional ClickListener as the card's current position and the tapped view.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import solmenia.app.photovault.databinding.RecyclerAlbumDialogItemBinding;
import solmenia.app.photovault.models.Album;

import java.util.List;

public class AlbumDialogAdapter extends RecyclerView.Adapter {
    /**
     * Every entry must be an Album, because onBindViewHolder casts each one.
     */
    public final List albumList;
    public final Context context;
    public ClickListener clickListener;

    public AlbumDialogAdapter(Context context, List albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerAlbumDialogItemBinding binding = RecyclerAlbumDialogItemBinding.inflate(inflater, parent,false);

        // Full width, height wraps its content.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(layoutParams);

        return new AlbumDialogViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AlbumDialogViewHolder albumViewHolder = (AlbumDialogViewHolder) holder;
        Album album = (Album) albumList.get(position);
        albumViewHolder.binding.textviewName.setText(album.getName());

        // With no size override, Glide sizes the bitmap to the thumbnail view before
        // center-cropping.
        Glide.with(context)
                .asBitmap()
                .load(album.getThumbnailBytes())
                .centerCrop()
                .into(albumViewHolder.binding.imageviewThumbnail);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class AlbumDialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumDialogItemBinding binding;

        public AlbumDialogViewHolder(RecyclerAlbumDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Assigns a listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The view passed is itemView, where the listener is set. The position is read at tap
            // time and is NO_POSITION during a removal.
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
