/*
 * Binds the recycler_album_item layout, an item rooted in a FrameLayout, to final fields for its
 * six child views. inflate creates the view tree under an optional parent and hands the root to
 * bind. bind finds every child id in order and either builds the binding or throws, naming the
 * first missing id.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * Use the static factory methods to create new instances instead of using the
 * Binding constructor directly.
 */
public final class RecyclerAlbumItemBinding {
  /**
   * Root of the item layout, cast from the view given to bind; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton btnSetting;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewName;

  @NonNull
  public final RelativeLayout viewBackground;

  /**
   * Stores references only; bind is what ensures none is null, by calling this after all six
   * lookups succeed.
   */
  public RecyclerAlbumItemBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnSetting,
      @NonNull ImageView deleteIcon, @NonNull ImageView imageviewThumbnail,
      @NonNull RelativeLayout layoutContent, @NonNull TextView textviewName,
      @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.deleteIcon = deleteIcon;
    this.imageviewThumbnail = imageviewThumbnail;
    this.layoutContent = layoutContent;
    this.textviewName = textviewName;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the item's own root, which bind
   * searches, while parent still supplies layout params for it. Pass attachToParent true only with
   * a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static RecyclerAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in the order below. For a layout missing both delete_icon and
   * textview_name, only delete_icon is named, because it is looked up first.
   */
  @NonNull
  public static RecyclerAlbumItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_setting;
      ImageButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = ViewBindings.findChildViewById(rootView, id);
      if (textviewName == null) {
        break missingId;
      }

      id = R.id.view_background;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order: deleteIcon and imageviewThumbnail share
      // a type, as do layoutContent and viewBackground, so a swap would still compile.
      return new RecyclerAlbumItemBinding((FrameLayout) rootView, btnSetting, deleteIcon,
          imageviewThumbnail, layoutContent, textviewName, viewBackground);
    }
    // Converts the id that failed into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
