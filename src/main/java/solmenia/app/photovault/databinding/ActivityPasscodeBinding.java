/*
 * Holds typed references to the passcode screen's views: the instruction text, the dot indicator
 * and the keypad. inflate builds the layout and hands its root to bind. bind looks up each
 * required child by id and returns a binding holding all three, or throws naming the first id it
 * could not find. The fields are final, so a binding keeps the views it was built with.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solrivex.mobile.view.passcode.PasscodeIndicator;
import com.solrivex.mobile.view.passcode.PasscodeView;

import solmenia.app.photovault.R;

/**
 * View binding for R.layout.activity_passcode: the instruction text, the dot indicator and the
 * keypad, all required.
 */
public final class ActivityPasscodeBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PasscodeIndicator passcodeIndicator;

  @NonNull
  public final PasscodeView passcodeView;

  @NonNull
  public final TextView textviewInstruction;

  public ActivityPasscodeBinding(@NonNull LinearLayout rootView,
      @NonNull PasscodeIndicator passcodeIndicator, @NonNull PasscodeView passcodeView,
      @NonNull TextView textviewInstruction) {
    this.rootView = rootView;
    this.passcodeIndicator = passcodeIndicator;
    this.passcodeView = passcodeView;
    this.textviewInstruction = textviewInstruction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent, and that root is what bind needs; attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasscodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so breaking out on the first null leaves id naming
    // that view; e.g. with the keypad missing, the message names passcode_view and the instruction
    // text is never searched.
    missingId: {
      id = R.id.passcode_indicator;
      PasscodeIndicator passcodeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (passcodeIndicator == null) {
        break missingId;
      }

      id = R.id.passcode_view;
      PasscodeView passcodeView = ViewBindings.findChildViewById(rootView, id);
      if (passcodeView == null) {
        break missingId;
      }

      id = R.id.textview_instruction;
      TextView textviewInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textviewInstruction == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityPasscodeBinding((LinearLayout) rootView, passcodeIndicator, passcodeView,
          textviewInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
