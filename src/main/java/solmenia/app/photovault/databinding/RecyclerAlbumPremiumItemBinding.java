/*
 * Binds the recycler_album_premium_item layout, rooted in a ConstraintLayout, to final fields for
 * one button, one image and one text view. inflate builds the views and passes the root to bind.
 * bind looks up the three ids in order and returns the binding only when all are present;
 * otherwise it throws with the first missing id's name.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * Use the static factory methods to create new instances instead of using the
 * Binding constructor directly.
 */
public final class RecyclerAlbumPremiumItemBinding {
  /**
   * Cast from the view handed to bind, so binding a root of another type throws
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final ImageView imgImage;

  @NonNull
  public final TextView textviewTitle;

  public RecyclerAlbumPremiumItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnUpgrade, @NonNull ImageView imgImage, @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.imgImage = imgImage;
    this.textviewTitle = textviewTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot false keeps the inflated root as the value passed to bind; attachToParent true
   * needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static RecyclerAlbumPremiumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_album_premium_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if img_image is absent, the btn_upgrade lookup succeeds and the break leaves the
   * block with id set to img_image, so the exception names it; textview_title is never searched.
   */
  @NonNull
  public static RecyclerAlbumPremiumItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_upgrade;
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.img_image;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      return new RecyclerAlbumPremiumItemBinding((ConstraintLayout) rootView, btnUpgrade, imgImage,
          textviewTitle);
    }
    // Reached only through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
