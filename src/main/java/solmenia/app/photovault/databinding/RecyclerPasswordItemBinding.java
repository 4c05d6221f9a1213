/*
 * Holds typed references to the views of one password list row so callers avoid repeated id
 * lookups. inflate builds the row from its layout and passes it to bind, which finds each required
 * child by id and, only when all seven are present, builds the holder. If any child is missing,
 * bind throws an exception naming that id. Every field is final and set once by the constructor.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

public final class RecyclerPasswordItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewAccount;

  @NonNull
  public final TextView textviewDatetime;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final RelativeLayout viewBackground;

  public RecyclerPasswordItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull ImageView imageView, @NonNull RelativeLayout layoutContent,
      @NonNull TextView textviewAccount, @NonNull TextView textviewDatetime,
      @NonNull TextView textviewTitle, @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.imageView = imageView;
    this.layoutContent = layoutContent;
    this.textviewAccount = textviewAccount;
    this.textviewDatetime = textviewDatetime;
    this.textviewTitle = textviewTitle;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPasswordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for it, but attaching stays false
    // here so the call returns the row itself rather than the parent; the row is attached on the
    // next line instead.
    View root = inflater.inflate(R.layout.recycler_password_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPasswordItemBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the error message then reports.
    int id;
    // Each lookup that returns null breaks out of this block to the error path; the return inside
    // is reached only when all seven children are found.
    missingId: {
      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_account;
      TextView textviewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textviewAccount == null) {
        break missingId;
      }

      id = R.id.textview_datetime;
      TextView textviewDatetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewDatetime == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.view_background;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root is another view type would fail
      // here with a ClassCastException.
      return new RecyclerPasswordItemBinding((FrameLayout) rootView, deleteIcon, imageView,
          layoutContent, textviewAccount, textviewDatetime, textviewTitle, viewBackground);
    }
    // getResourceName gives a readable resource name for the error instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
