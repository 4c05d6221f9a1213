/*
 * Backs a ViewPager with one zoomable page per Media. instantiateItem inflates a page, loads its
 * bitmap through Glide (video thumbnails from stored bytes, photos from their file, downscaled
 * above 2 MB) and adds it to the container. destroyItem removes the page and clears a photo load
 * stored in its tag. Because getItemPosition returns POSITION_NONE, the notifyDataSetChanged in
 * deletePage makes every page rebuild. Image and play-button taps report positions to a
 * ClickListener, and deallocActivity drops the Context the adapter holds.
 */
package solmenia.app.photovault.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.models.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlidingImageAdapter extends PagerAdapter {

    public final List mediaList;
    /**
     * Not final so deallocActivity can clear it. Glide requests and their UI-thread posts use it,
     * the posts casting it to Activity.
     */
    public Context context;
    /**
     * Built once from the constructor's context, so it stays set after deallocActivity.
     */
    public final LayoutInflater inflater;
    public ClickListener clickListener;

    public SlidingImageAdapter(Context context, ArrayList listMedia) {
        this.context = context;
        this.mediaList = listMedia;
        inflater = LayoutInflater.from(context);
    }

    public void deallocActivity() {
        context = null;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // A photo page's load goes with the page, so its bitmap is released.
        if (((View) object).getTag() instanceof Target) {
            Glide.with(context).clear((Target) ((View) object).getTag());
        }
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    // Forces pages to be recreated after notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View myImageLayout = inflater.inflate(R.layout.slide_item_layout, view, false);
        final PhotoView imageView = myImageLayout.findViewById(R.id.photo_view);
        // Caps pinch zoom at five times the fitted scale.
        imageView.setMaximumScale(5f);
        final ProgressBar loadingBar = myImageLayout.findViewById(R.id.loading_bar);

        final Media media = (Media) mediaList.get(position);
        loadingBar.setVisibility(View.VISIBLE);
        if (media.isVideo()) {
            // A bitmap already cached on the Media, by an earlier page here or by MediaAdapter, is
            // shown at once.
            if (media.getThumbnailBitmap() != null) {
                imageView.setImageBitmap(media.getThumbnailBitmap());
                loadingBar.setVisibility(View.GONE);
            } else {
                byte[] bytes = media.getThumbnailBytes();
                // This request is not kept in the page tag, so destroyItem has nothing to clear
                // for video pages.
                Glide.with(context)
                    .asBitmap().load(bytes).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ((Activity) context).runOnUiThread(() -> loadingBar.setVisibility(View.GONE));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Cached on the Media so the next page built for this item skips
                            // decoding.
                            media.setThumbnailBitmap(resource);
                            ((Activity) context).runOnUiThread(() -> {
                                imageView.setImageBitmap(resource);
                                loadingBar.setVisibility(View.GONE);
                            });
                            return true;
                        }
                    }).submit();
            }
        } else {
            File imgFile = new File(media.getPathFile());
            Uri uri = Uri.fromFile(imgFile);

            // fitCenter keeps the whole photo visible. Unlike the video branch, no fixed 300 by
            // 300 size is applied.
            RequestBuilder requestBuilder = Glide.with(context)
                .asBitmap().load(uri).fitCenter()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ((Activity) context).runOnUiThread(() -> loadingBar.setVisibility(View.GONE));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        ((Activity) context).runOnUiThread(() -> {
                            imageView.setImageBitmap(resource);
                            loadingBar.setVisibility(View.GONE);
                        });
                        return false;
                    }
                });
            // Downscale photos larger than 2 MB
            long photoSize = imgFile.length();
            // For example, a 3,145,728-byte file gives 3.0 MB and takes the 3000-pixel override,
            // while a 1 MB file loads without it.
            float photoSizeMB = photoSize / 1024f / 1024f;
            if (photoSizeMB > 2) {
                // The FutureTarget returned by submit() becomes the page tag, so destroyItem can
                // clear this load.
                myImageLayout.setTag(requestBuilder.apply(new RequestOptions().override(3000))
                    .submit());
            } else {
                myImageLayout.setTag(requestBuilder.submit());
            }
        }
        // The position is captured when the page is built. Pages are rebuilt after deletePage, so
        // captured positions follow the list.
        imageView.setOnClickListener(view1 -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
        ImageButton playButton = myImageLayout.findViewById(R.id.btn_play);
        playButton.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
        playButton.setOnClickListener(view12 -> {
            if (clickListener != null) {
                clickListener.onPlayButtonClick(position);
            }
        });
        // The page view itself is the key object that isViewFromObject matches.
        view.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void deletePage(int position) {
        // Positions at or past the list size are ignored instead of raising an error.
        if (mediaList.size() > position) {
            mediaList.remove(position);
            notifyDataSetChanged();
        }
    }

    public interface ClickListener {
        void onItemClick(int position);

        void onPlayButtonClick(int position);
    }
}
