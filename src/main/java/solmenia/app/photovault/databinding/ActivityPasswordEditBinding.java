/*
 * Binds the activity_password_edit form: close and save buttons, six EditText fields and six
 * TextInputLayout views paired by suffix (account, notes, password, title, username, website), an
 * ad container and a toolbar layout. inflate builds the layout and routes it through bind. bind
 * resolves sixteen child IDs in turn and returns a binding only when every one of them is found. A
 * missing view stops the lookups and raises a NullPointerException carrying that view's resource
 * name, so the layout and this class must change together.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import solmenia.app.photovault.R;

public final class ActivityPasswordEditBinding {
  /**
   * bind casts the passed root to ConstraintLayout, so the layout's top element must be that
   * class.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * A plain Button, unlike the ImageButton used for btnClose; the layout must declare matching
   * classes or bind fails on assignment.
   */
  @NonNull
  public final Button btnSave;

  /**
   * Each EditText is found directly by its own ID, independently of the TextInputLayout with the
   * same suffix, so both views need IDs in the layout.
   */
  @NonNull
  public final EditText edittextAccount;

  @NonNull
  public final EditText edittextNotes;

  @NonNull
  public final EditText edittextPassword;

  @NonNull
  public final EditText edittextTitle;

  @NonNull
  public final EditText edittextUsername;

  @NonNull
  public final EditText edittextWebsite;

  /**
   * Each TextInputLayout is a separate required lookup, so removing either view of a pair makes
   * bind throw.
   */
  @NonNull
  public final TextInputLayout inputLayoutAccount;

  @NonNull
  public final TextInputLayout inputLayoutNotes;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputLayout inputLayoutTitle;

  @NonNull
  public final TextInputLayout inputLayoutUsername;

  @NonNull
  public final TextInputLayout inputLayoutWebsite;

  /**
   * These two are looked up last, so a missing one is reported only when all fourteen earlier
   * views exist.
   */
  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final RelativeLayout layoutToolbar;

  /**
   * Takes the seventeen references in field order and assigns them without checks; callers that
   * bypass bind must supply non-null views themselves.
   */
  public ActivityPasswordEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnSave, @NonNull EditText edittextAccount,
      @NonNull EditText edittextNotes, @NonNull EditText edittextPassword,
      @NonNull EditText edittextTitle, @NonNull EditText edittextUsername,
      @NonNull EditText edittextWebsite, @NonNull TextInputLayout inputLayoutAccount,
      @NonNull TextInputLayout inputLayoutNotes, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull TextInputLayout inputLayoutTitle, @NonNull TextInputLayout inputLayoutUsername,
      @NonNull TextInputLayout inputLayoutWebsite, @NonNull LinearLayout layoutAds,
      @NonNull RelativeLayout layoutToolbar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.edittextAccount = edittextAccount;
    this.edittextNotes = edittextNotes;
    this.edittextPassword = edittextPassword;
    this.edittextTitle = edittextTitle;
    this.edittextUsername = edittextUsername;
    this.edittextWebsite = edittextWebsite;
    this.inputLayoutAccount = inputLayoutAccount;
    this.inputLayoutNotes = inputLayoutNotes;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutTitle = inputLayoutTitle;
    this.inputLayoutUsername = inputLayoutUsername;
    this.inputLayoutWebsite = inputLayoutWebsite;
    this.layoutAds = layoutAds;
    this.layoutToolbar = layoutToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is returned unattached and its layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the optional parent only informs layout parameters; when
    // attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_password_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call. id is reassigned
    // before each lookup, so it always names the last ID tried. Example: if input_layout_notes
    // were missing, both buttons, all six EditText fields and input_layout_account would bind, and
    // the exception would name input_layout_notes.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById searches under rootView and returns null for an absent ID; a view with
      // this ID but another class fails the assignment with ClassCastException.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edittext_account;
      EditText edittextAccount = ViewBindings.findChildViewById(rootView, id);
      if (edittextAccount == null) {
        break missingId;
      }

      id = R.id.edittext_notes;
      EditText edittextNotes = ViewBindings.findChildViewById(rootView, id);
      if (edittextNotes == null) {
        break missingId;
      }

      id = R.id.edittext_password;
      EditText edittextPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPassword == null) {
        break missingId;
      }

      id = R.id.edittext_title;
      EditText edittextTitle = ViewBindings.findChildViewById(rootView, id);
      if (edittextTitle == null) {
        break missingId;
      }

      id = R.id.edittext_username;
      EditText edittextUsername = ViewBindings.findChildViewById(rootView, id);
      if (edittextUsername == null) {
        break missingId;
      }

      id = R.id.edittext_website;
      EditText edittextWebsite = ViewBindings.findChildViewById(rootView, id);
      if (edittextWebsite == null) {
        break missingId;
      }

      id = R.id.input_layout_account;
      TextInputLayout inputLayoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutAccount == null) {
        break missingId;
      }

      id = R.id.input_layout_notes;
      TextInputLayout inputLayoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNotes == null) {
        break missingId;
      }

      id = R.id.input_layout_password;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_title;
      TextInputLayout inputLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTitle == null) {
        break missingId;
      }

      id = R.id.input_layout_username;
      TextInputLayout inputLayoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutUsername == null) {
        break missingId;
      }

      id = R.id.input_layout_website;
      TextInputLayout inputLayoutWebsite = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWebsite == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The arguments follow the constructor's
      // order, so adding a view means editing the field, the constructor, the lookups and this
      // call together.
      return new ActivityPasswordEditBinding((ConstraintLayout) rootView, btnClose, btnSave,
          edittextAccount, edittextNotes, edittextPassword, edittextTitle, edittextUsername,
          edittextWebsite, inputLayoutAccount, inputLayoutNotes, inputLayoutPassword,
          inputLayoutTitle, inputLayoutUsername, inputLayoutWebsite, layoutAds, layoutToolbar);
    }
    // getResourceName expands the numeric ID to its full name for the message. The exception type
    // is NullPointerException even though the cause is a layout mismatch, so callers that catch it
    // must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
