/*
 * Binds the recycler_notes_item layout, an item rooted in a FrameLayout, to final fields for its
 * six child views. inflate builds the tree and hands its root to bind. bind looks up each id in
 * turn and builds the binding only when every one is found; otherwise it throws with the first
 * missing id's name.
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

/**
 * Use the static factory methods to create new instances instead of using the
 * Binding constructor directly.
 */
public final class RecyclerNotesItemBinding {
  /**
   * The item's root, the same object bind was given; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Each child field is assigned once from a successful lookup in bind, so none is null after bind
   * returns.
   */
  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewDate;

  @NonNull
  public final TextView textviewIntro;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final RelativeLayout viewBackground;

  public RecyclerNotesItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull RelativeLayout layoutContent, @NonNull TextView textviewDate,
      @NonNull TextView textviewIntro, @NonNull TextView textviewTitle,
      @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.layoutContent = layoutContent;
    this.textviewDate = textviewDate;
    this.textviewIntro = textviewIntro;
    this.textviewTitle = textviewTitle;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot false keeps the return value the item's own root for bind, while parent, if
   * given, supplies its layout params; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static RecyclerNotesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_notes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search order is fixed: a layout lacking textview_date and textview_title reports
   * textview_date, because it comes earlier.
   */
  @NonNull
  public static RecyclerNotesItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_intro;
      TextView textviewIntro = ViewBindings.findChildViewById(rootView, id);
      if (textviewIntro == null) {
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

      // textviewDate, textviewIntro and textviewTitle share a type, so swapping them here would
      // compile but bind the wrong views; keep the constructor's order.
      return new RecyclerNotesItemBinding((FrameLayout) rootView, deleteIcon, layoutContent,
          textviewDate, textviewIntro, textviewTitle, viewBackground);
    }
    // id holds the id of the failed lookup when control reaches this point, and the exception
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
