/*
 * Holds typed references to the views of the activity_password_viewer layout, so callers reach
 * them through fields instead of repeated id lookups. Either inflate overload creates the layout
 * and passes its root to bind, which finds every required child by id and only then calls the
 * constructor. bind can also be used on its own with a view tree built elsewhere. A missing child
 * stops construction with a NullPointerException naming its id, so a returned binding always has
 * every field set.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * Every field is final and set once by the constructor, so a binding stays tied to the one view
 * tree it was built from, and binding a fresh inflation needs a new instance.
 */
public final class ActivityPasswordViewerBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnOpenLink;

  @NonNull
  public final ImageButton btnShowPass;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final LinearLayout layoutNotes;

  /**
   * layoutPassword is declared RelativeLayout while the other layout fields are LinearLayout. If
   * the layout_password view were another class, the assignment in bind would throw
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final RelativeLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutUsername;

  @NonNull
  public final LinearLayout layoutWebsite;

  @NonNull
  public final TextView textviewAccount;

  @NonNull
  public final TextView textviewNotes;

  @NonNull
  public final TextView textviewPassword;

  @NonNull
  public final TextView textviewUpdateTime;

  @NonNull
  public final TextView textviewUsername;

  @NonNull
  public final TextView textviewWebsite;

  @NonNull
  public final Toolbar toolbar;

  public ActivityPasswordViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnOpenLink, @NonNull ImageButton btnShowPass,
      @NonNull LinearLayout layoutAccount, @NonNull LinearLayout layoutAds,
      @NonNull LinearLayout layoutNotes, @NonNull RelativeLayout layoutPassword,
      @NonNull LinearLayout layoutUsername, @NonNull LinearLayout layoutWebsite,
      @NonNull TextView textviewAccount, @NonNull TextView textviewNotes,
      @NonNull TextView textviewPassword, @NonNull TextView textviewUpdateTime,
      @NonNull TextView textviewUsername, @NonNull TextView textviewWebsite,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnOpenLink = btnOpenLink;
    this.btnShowPass = btnShowPass;
    this.layoutAccount = layoutAccount;
    this.layoutAds = layoutAds;
    this.layoutNotes = layoutNotes;
    this.layoutPassword = layoutPassword;
    this.layoutUsername = layoutUsername;
    this.layoutWebsite = layoutWebsite;
    this.textviewAccount = textviewAccount;
    this.textviewNotes = textviewNotes;
    this.textviewPassword = textviewPassword;
    this.textviewUpdateTime = textviewUpdateTime;
    this.textviewUsername = textviewUsername;
    this.textviewWebsite = textviewWebsite;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false still lets a non-null parent supply layout params for the root.
    // Attaching by hand below means bind always receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_password_viewer, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fifteen child views in alphabetical order of their id names, from btn_open_link to
   * toolbar. The first one not found ends the search, so when several are missing only the
   * earliest name is reported.
   */
  @NonNull
  public static ActivityPasswordViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the first missing view.
    int id;
    // A complete lookup returns from inside this block, so the throw below is reached only through
    // a break.
    missingId: {
      id = R.id.btn_open_link;
      ImageButton btnOpenLink = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLink == null) {
        break missingId;
      }

      id = R.id.btn_show_pass;
      ImageButton btnShowPass = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPass == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.layout_notes;
      LinearLayout layoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotes == null) {
        break missingId;
      }

      id = R.id.layout_password;
      RelativeLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layout_username;
      LinearLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.layout_website;
      LinearLayout layoutWebsite = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebsite == null) {
        break missingId;
      }

      id = R.id.textview_account;
      TextView textviewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textviewAccount == null) {
        break missingId;
      }

      id = R.id.textview_notes;
      TextView textviewNotes = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotes == null) {
        break missingId;
      }

      id = R.id.textview_password;
      TextView textviewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textviewPassword == null) {
        break missingId;
      }

      id = R.id.textview_update_time;
      TextView textviewUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewUpdateTime == null) {
        break missingId;
      }

      id = R.id.textview_username;
      TextView textviewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textviewUsername == null) {
        break missingId;
      }

      id = R.id.textview_website;
      TextView textviewWebsite = ViewBindings.findChildViewById(rootView, id);
      if (textviewWebsite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even though all lookups succeeded.
      return new ActivityPasswordViewerBinding((ConstraintLayout) rootView, btnOpenLink,
          btnShowPass, layoutAccount, layoutAds, layoutNotes, layoutPassword, layoutUsername,
          layoutWebsite, textviewAccount, textviewNotes, textviewPassword, textviewUpdateTime,
          textviewUsername, textviewWebsite, toolbar);
    }
    // getResourceName gives the package-qualified type/entry form, so a missing toolbar produces a
    // message ending in ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
