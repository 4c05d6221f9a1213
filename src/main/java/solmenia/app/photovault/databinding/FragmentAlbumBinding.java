/*
 * Holds typed references to the album screen's views: the empty-state layout, the album list and
 * the guide text. inflate builds the layout under an optional parent and passes its root to bind,
 * which finds the three views in turn and throws on the first one missing. There is no
 * one-argument inflate here, so callers always say whether to attach.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View binding for R.layout.fragment_album: the album list and the guide shown when it is empty.
 */
public final class FragmentAlbumBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textviewGuide;

  public FragmentAlbumBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutEmpty,
      @NonNull RecyclerView recyclerView, @NonNull TextView textviewGuide) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.recyclerView = recyclerView;
    this.textviewGuide = textviewGuide;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept apart from inflating so the parent still supplies layout params when
    // attachToParent is false; with attachToParent true, parent cannot be null.
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so after a break it names the view that was null; the order is
    // layout_empty, recycler_view, textview_guide.
    missingId: {
      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textview_guide;
      TextView textviewGuide = ViewBindings.findChildViewById(rootView, id);
      if (textviewGuide == null) {
        break missingId;
      }

      return new FragmentAlbumBinding((FrameLayout) rootView, layoutEmpty, recyclerView,
          textviewGuide);
    }
    // getResourceName gives the package-qualified name, in the form package:id/recycler_view,
    // which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
