/*
 * Holds typed references to one row of the album chooser list: the thumbnail and the name. inflate
 * builds a row and adds it to parent only when asked. bind looks up both views and throws naming
 * the first missing id.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View binding for one row of the album chooser dialog.
 */
public final class RecyclerAlbumDialogItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final TextView textviewName;

  public RecyclerAlbumDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewThumbnail, @NonNull TextView textviewName) {
    this.rootView = rootView;
    this.imageviewThumbnail = imageviewThumbnail;
    this.textviewName = textviewName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlbumDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // RecyclerView adds item views itself, so rows are inflated with attachToParent false there,
    // and parent only supplies layout params.
    View root = inflater.inflate(R.layout.recycler_album_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlbumDialogItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The thumbnail is searched first; if it is missing, the name is never looked up and the error
    // names imageview_thumbnail.
    missingId: {
      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = ViewBindings.findChildViewById(rootView, id);
      if (textviewName == null) {
        break missingId;
      }

      // The row root must be a LinearLayout or the cast throws.
      return new RecyclerAlbumDialogItemBinding((LinearLayout) rootView, imageviewThumbnail,
          textviewName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
