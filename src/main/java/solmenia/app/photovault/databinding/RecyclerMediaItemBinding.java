/*
 * Holds typed references to one cell of the media grid: the thumbnail, the play mark, the
 * selection overlay and the loading spinner. inflate builds a cell and hands the root to bind,
 * which looks up the four views in turn. bind returns a binding only when every one is found, and
 * otherwise throws naming the first missing id. The fields are final, so each binding keeps the
 * views it was built with.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View binding for one cell of the media grid: thumbnail, play mark for videos, loading spinner
 * and the selection overlay.
 */
public final class RecyclerMediaItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageviewPlay;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final RelativeLayout layoutSelected;

  @NonNull
  public final ProgressBar loadingIndicator;

  public RecyclerMediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageviewPlay,
      @NonNull ImageView imageviewThumbnail, @NonNull RelativeLayout layoutSelected,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.imageviewPlay = imageviewPlay;
    this.imageviewThumbnail = imageviewThumbnail;
    this.layoutSelected = layoutSelected;
    this.loadingIndicator = loadingIndicator;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the cell root is returned; a RecyclerView adds item views itself,
    // so there attachToParent is false and parent only gives layout params.
    View root = inflater.inflate(R.layout.recycler_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMediaItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is imageview_play, imageview_thumbnail, layout_selected, loading_indicator, and id
    // is set before each search; if only the spinner is missing, the error names loading_indicator
    // after the other three were found.
    missingId: {
      id = R.id.imageview_play;
      ImageView imageviewPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageviewPlay == null) {
        break missingId;
      }

      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_selected;
      RelativeLayout layoutSelected = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelected == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The cell root must be a FrameLayout or the cast throws.
      return new RecyclerMediaItemBinding((FrameLayout) rootView, imageviewPlay, imageviewThumbnail,
          layoutSelected, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
