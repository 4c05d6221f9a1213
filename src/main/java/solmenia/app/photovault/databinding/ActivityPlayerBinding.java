/*
 * Holds typed references to the player screen's views, the video view and its media controller,
 * taken from one inflated layout. inflate builds the tree and passes the root to bind, which
 * returns a binding only when both views are found and otherwise throws naming the missing id.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;
import solmenia.library.videoplayer.UniversalMediaController;
import solmenia.library.videoplayer.UniversalVideoView;

/**
 * View binding for R.layout.activity_player: the video view and the controller laid over it.
 */
public final class ActivityPlayerBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final UniversalMediaController mediaController;

  @NonNull
  public final UniversalVideoView videoView;

  public ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull UniversalMediaController mediaController, @NonNull UniversalVideoView videoView) {
    this.rootView = rootView;
    this.mediaController = mediaController;
    this.videoView = videoView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is built without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root; attachToParent then
    // adds it to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The controller is looked up first, so when both views are missing the error names
    // media_controller.
    missingId: {
      id = R.id.media_controller;
      UniversalMediaController mediaController = ViewBindings.findChildViewById(rootView, id);
      if (mediaController == null) {
        break missingId;
      }

      id = R.id.video_view;
      UniversalVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or the cast throws.
      return new ActivityPlayerBinding((FrameLayout) rootView, mediaController, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
