/*
 * Binds the activity_notes_edit layout to typed fields for its app bar, toolbar, text editor, date
 * label and ad container. inflate creates the layout and hands the root to bind. bind requires all
 * five IDs to be present and throws a NullPointerException naming the first one it cannot find.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import solmenia.app.photovault.R;

public final class ActivityNotesEditBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's top element must be that class.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout baseAppbarLayout;

  @NonNull
  public final EditText edittextText;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final TextView textviewDate;

  /**
   * This is the androidx appcompat Toolbar; a platform Toolbar declared in the layout would fail
   * the assignment in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  public ActivityNotesEditBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout baseAppbarLayout, @NonNull EditText edittextText,
      @NonNull LinearLayout layoutAds, @NonNull TextView textviewDate, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.baseAppbarLayout = baseAppbarLayout;
    this.edittextText = edittextText;
    this.layoutAds = layoutAds;
    this.textviewDate = textviewDate;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotesEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root keeps no parent-based layout parameters and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent contributes only layout parameters; passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_notes_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotesEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in this order: app bar, editor, ads, date, toolbar. id is updated before each
    // lookup, so the exception after a break reports exactly the ID that returned null.
    missingId: {
      // This ID is written in camelCase, unlike the others, and must match the layout's android:id
      // spelling exactly for the lookup to find it.
      id = R.id.baseAppbarLayout;
      AppBarLayout baseAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseAppbarLayout == null) {
        break missingId;
      }

      id = R.id.edittext_text;
      EditText edittextText = ViewBindings.findChildViewById(rootView, id);
      if (edittextText == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityNotesEditBinding((RelativeLayout) rootView, baseAppbarLayout, edittextText,
          layoutAds, textviewDate, toolbar);
    }
    // Reached only through a break; getResourceName supplies the full resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
