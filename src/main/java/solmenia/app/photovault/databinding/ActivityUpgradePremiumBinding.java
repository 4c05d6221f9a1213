/*
 * Wraps the activity_upgrade_premium layout, whose root is a ConstraintLayout, as final fields
 * pointing at its buttons, price labels, containers and one plain View. inflate creates the tree,
 * optionally attaches it to a parent, and hands the root to bind. bind resolves thirteen required
 * children by id and either returns a complete binding or throws, naming the first id it could not
 * find.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

public final class ActivityUpgradePremiumBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * btnClose is an ImageButton, while btnMonthly, btnOnetime and btnTrial are Button. The layout's
   * views must match these classes, or bind fails with ClassCastException at the lookup.
   */
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnMonthly;

  @NonNull
  public final Button btnOnetime;

  @NonNull
  public final Button btnTrial;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final RelativeLayout layoutClose;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutReasons;

  @NonNull
  public final LinearLayout layoutSubscribe;

  @NonNull
  public final TextView textviewPriceMonthly;

  @NonNull
  public final TextView textviewPriceOnetime;

  @NonNull
  public final TextView textviewPriceTrial;

  /**
   * Typed as plain View, so any view class with the view_padding id satisfies the lookup; only its
   * absence can fail.
   */
  @NonNull
  public final View viewPadding;

  /**
   * Assigns each argument to the field of the same name with no validation. A binding built
   * directly, rather than through bind, relies on the caller for non-null, correctly placed views.
   */
  public ActivityUpgradePremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnMonthly, @NonNull Button btnOnetime,
      @NonNull Button btnTrial, @NonNull LinearLayout layoutButtons,
      @NonNull RelativeLayout layoutClose, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutReasons, @NonNull LinearLayout layoutSubscribe,
      @NonNull TextView textviewPriceMonthly, @NonNull TextView textviewPriceOnetime,
      @NonNull TextView textviewPriceTrial, @NonNull View viewPadding) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMonthly = btnMonthly;
    this.btnOnetime = btnOnetime;
    this.btnTrial = btnTrial;
    this.layoutButtons = layoutButtons;
    this.layoutClose = layoutClose;
    this.layoutContent = layoutContent;
    this.layoutReasons = layoutReasons;
    this.layoutSubscribe = layoutSubscribe;
    this.textviewPriceMonthly = textviewPriceMonthly;
    this.textviewPriceOnetime = textviewPriceOnetime;
    this.textviewPriceTrial = textviewPriceTrial;
    this.viewPadding = viewPadding;
  }

  /**
   * Returns the layout root itself: the same object that inflate produced or that was passed to
   * bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination that needs no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing true would make inflate return the parent, and
    // bind would then search the parent and cast it to ConstraintLayout. The parent still supplies
    // layout params for the new root.
    View root = inflater.inflate(R.layout.activity_upgrade_premium, parent, false);
    // Requires a non-null parent; with null, the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow alphabetical id order, from btn_close through view_padding. A layout lacking
   * both layout_reasons and textview_price_trial is reported as missing layout_reasons.
   */
  @NonNull
  public static ActivityUpgradePremiumBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the first missing view.
    int id;
    // A successful pass returns from inside this labeled block, so control reaches the code after
    // it only through a break, with id naming the view that was null.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_monthly;
      Button btnMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthly == null) {
        break missingId;
      }

      id = R.id.btn_onetime;
      Button btnOnetime = ViewBindings.findChildViewById(rootView, id);
      if (btnOnetime == null) {
        break missingId;
      }

      id = R.id.btn_trial;
      Button btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_close;
      RelativeLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutClose == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_reasons;
      LinearLayout layoutReasons = ViewBindings.findChildViewById(rootView, id);
      if (layoutReasons == null) {
        break missingId;
      }

      id = R.id.layout_subscribe;
      LinearLayout layoutSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscribe == null) {
        break missingId;
      }

      id = R.id.textview_price_monthly;
      TextView textviewPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceMonthly == null) {
        break missingId;
      }

      id = R.id.textview_price_onetime;
      TextView textviewPriceOnetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceOnetime == null) {
        break missingId;
      }

      id = R.id.textview_price_trial;
      TextView textviewPriceTrial = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceTrial == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewPadding == null) {
        break missingId;
      }

      return new ActivityUpgradePremiumBinding((ConstraintLayout) rootView, btnClose, btnMonthly,
          btnOnetime, btnTrial, layoutButtons, layoutClose, layoutContent, layoutReasons,
          layoutSubscribe, textviewPriceMonthly, textviewPriceOnetime, textviewPriceTrial,
          viewPadding);
    }
    // For a missing view_padding, the message is "Missing required view with ID: " followed by the
    // package-qualified name ending in ":id/view_padding".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
