/*
 * Holds a typed reference to the media grid's footer and its one text view. inflate builds the
 * footer and passes the root to bind, which returns a binding when textview_summary is found and
 * throws naming that id when it is not.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View binding for the footer under the media grid that counts photos and videos.
 */
public final class RecyclerMediaFooterItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView textviewSummary;

  public RecyclerMediaFooterItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textviewSummary) {
    this.rootView = rootView;
    this.textviewSummary = textviewSummary;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMediaFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the footer root itself; adding to parent happens only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_media_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMediaFooterItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.textview_summary;
      TextView textviewSummary = ViewBindings.findChildViewById(rootView, id);
      if (textviewSummary == null) {
        break missingId;
      }

      // The footer root must be a FrameLayout or the cast throws.
      return new RecyclerMediaFooterItemBinding((FrameLayout) rootView, textviewSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
