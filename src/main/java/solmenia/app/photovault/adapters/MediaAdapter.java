/*
 * Feeds a RecyclerView with one row per media item followed by a single footer row that counts the
 * photos and videos in the list. getItemCount adds the footer only when the list has items,
 * getItemViewType gives it type 2 at the position equal to the list size, and onCreateViewHolder
 * and onBindViewHolder branch on that type. Media rows load a 300 by 300 center-cropped bitmap
 * through Glide, from stored thumbnail bytes for videos and from the file for photos, and cache
 * the result back on the Media. Taps go through MediaViewHolder, which toggles selection while
 * isSelecting is set and forwards positions to the ClickListener.
 */
package solmenia.app.photovault.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.RecyclerMediaFooterItemBinding;
import solmenia.app.photovault.databinding.RecyclerMediaItemBinding;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {

    /**
     * Elements are cast to Media. The constructor stores the caller's list reference as is, so
     * removeMedia removes from the caller's list too.
     */
    public final List mediaList;
    public ClickListener clickListener;
    public final Context context;
    /**
     * While false, bind hides selection marks even for items whose own flag is set, and taps don't
     * toggle selection.
     */
    public boolean isSelecting = false;

    public MediaAdapter(Context ctx, List listMedia) {
        this.context = ctx;
        this.mediaList = listMedia;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 2 only comes from getItemViewType at the footer position, and any other type gets a
        // media row.
        if (viewType == 2) {
            RecyclerMediaFooterItemBinding itemBinding =
                    RecyclerMediaFooterItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                            parent, false);
            return new FooterViewHolder(itemBinding);
        }
        RecyclerMediaItemBinding itemBinding =
                RecyclerMediaItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
        return new MediaViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FooterViewHolder) {
            // Counts are worked out on each footer bind. For example, 3 photos among 5 items gives
            // 2 videos, so the first branch runs with an "s" suffix for both counts.
            int totalPhotos = getTotalPhoto();
            int totalVideos = mediaList.size() - totalPhotos;
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // The suffix is "s" only for counts above 1. The last branch runs only when there are
            // no photos, and since the footer exists only for a non-empty list, its video count is
            // at least 1.
            if (totalPhotos > 0 && totalVideos > 0) {
                viewHolder.binding.textviewSummary.setText(context.getResources().getString(
                        R.string.summary_media,
                        totalPhotos, (totalPhotos > 1 ? "s" : ""),
                        totalVideos, (totalVideos > 1 ? "s" : "")));
            } else if (totalPhotos > 0) {
                viewHolder.binding.textviewSummary.setText(context.getResources().getString(
                        R.string.summary_photo,
                        totalPhotos, (totalPhotos > 1 ? "s" : "")));
            } else {
                viewHolder.binding.textviewSummary.setText(context.getResources().getString(
                        R.string.summary_video,
                        totalVideos, (totalVideos > 1 ? "s" : "")));
            }
            return;
        }

        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        Media media = (Media) mediaList.get(position);
        // Marks the item this holder shows, so a load that ends after the holder is rebound to
        // another item leaves it alone.
        mediaViewHolder.itemView.setTag(media);

        // The overlay needs both the adapter-wide mode and the item's flag, so leaving selection
        // mode hides marks without clearing the flags.
        boolean selected = (isSelecting && media.isSelected());
        mediaViewHolder.binding.layoutSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        mediaViewHolder.binding.imageviewPlay.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
        // The spinner is shown first and hidden once a thumbnail is set or a load fails.
        mediaViewHolder.binding.loadingIndicator.setVisibility(View.VISIBLE);

        if (media.isVideo()) {
            // A bitmap decoded for this video on an earlier bind is reused without a new Glide
            // request.
            if (media.getThumbnailBitmap() != null) {
                mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(media.getThumbnailBitmap());
            } else {
                // Clearing the image keeps a recycled holder from showing the previous item's
                // thumbnail while the load runs.
                mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(null);
                // submit() loads into no view, so the listener is the only place the result
                // reaches the screen. Its UI-thread posts cast the context to Activity, so the
                // adapter must be built with one.
                Glide.with(context).asBitmap().centerCrop()
                        .apply(new RequestOptions().override(300, 300))
                        .load(media.getThumbnailBytes()).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                ((Activity) context).runOnUiThread(() -> mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap is stored on the Media even if the holder has been
                                // rebound, so the next bind of this item takes the cached branch.
                                media.setThumbnailBitmap(resource);
                                ((Activity) context).runOnUiThread(() -> {
                                    if (mediaViewHolder.itemView.getTag() == media) {
                                        mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(resource);
                                        mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                                    }
                                });
                                // Returning true tells Glide the result was handled here.
                                return true;
                            }
                        }).submit();
            }
        } else {
            // Photos are decoded from their file path, not from stored bytes.
            Uri uri = Uri.fromFile(new File(media.getPathFile()));
            mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(null);
            Glide.with(context).asBitmap().apply(new RequestOptions().override(300, 300)).load(uri).centerCrop()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ((Activity) context).runOnUiThread(() -> mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Cache the thumbnail so later binds don't need the full file
                            if (media.getThumbnailBytes() == null) {
                                // The 300 by 300 result is encoded to bytes and saved through
                                // RealmHelper only the first time. Items that already have bytes
                                // skip the write.
                                media.setThumbnailBytes(ImageUtils.imageBytes(resource));
                                RealmHelper.getInstance().updateMediaThumbnailBytes(media);
                            }

                            ((Activity) context).runOnUiThread(() -> {
                                if (mediaViewHolder.itemView.getTag() == media) {
                                    mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(resource);
                                    mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                                }
                            });
                            // Unlike the video branch, false lets Glide also hand the bitmap to
                            // its own target.
                            return false;
                        }
                    }).submit();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return 2;
        }
        return 1;
    }

    // One extra row for the summary footer when the list isn't empty
    @Override
    public int getItemCount() {
        // For example, 4 items give a count of 5 with the footer at position 4, while an empty
        // list stays at 0.
        return mediaList.size() > 0 ? mediaList.size() + 1 : mediaList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Flips the item's flag and rebinds only that row, passing the Media as payload. The position
     * must be below the list size, because the footer position has no Media.
     */
    public void clickOnItem(int position) {
        Media media = (Media) mediaList.get(position);
        media.setSelected(!media.isSelected());
        notifyItemChanged(position, media);
    }

    /**
     * Only media rows shift. The footer's count text is not refreshed by this notification, but
     * when the last media item goes, the footer row goes with it.
     */
    public void removeMedia(int position) {
        mediaList.remove(position);
        notifyItemRemoved(position);
        if (mediaList.isEmpty()) {
            // With one item the footer sits at 1. Once item 0 is removed, the footer has shifted
            // to 0, which is why 0 is the position announced.
            notifyItemRemoved(0);
        }
    }

    public boolean isFooter(int position) {
        // The footer index is one past the last media row.
        return position == mediaList.size();
    }

    public void setSelecting(boolean selecting) {
        // Only stores the flag and rebinds nothing, so visible marks change on each row's next
        // bind.
        this.isSelecting = selecting;
    }

    public boolean isSelecting() {
        return isSelecting;
    }

    /**
     * Walks the whole list on each call. The footer gets the video count by subtracting this from
     * the list size.
     */
    public final int getTotalPhoto() {
        int total = 0;
        for (Object obj : mediaList) {
            if (!((Media) obj).isVideo()) {
                total++;
            }
        }
        return total;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RecyclerMediaFooterItemBinding binding;

        public FooterViewHolder(RecyclerMediaFooterItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Inner rather than static because clicks read isSelecting and clickListener and call
     * clickOnItem on the adapter.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public RecyclerMediaItemBinding binding;

        public MediaViewHolder(RecyclerMediaItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // In selection mode a tap toggles selection and then still reaches the listener.
            // A tap during layout changes, with no position, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (isSelecting) {
                clickOnItem(getAdapterPosition());
            }
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses reach the listener only outside selection mode. Returning false reports
            // the press as not consumed.
            if (!isSelecting) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(getAdapterPosition());
                }
            }
            return false;
        }
    }

    /**
     * Receives adapter positions of media rows. The footer holder sets no click handling.
     */
    public interface ClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
