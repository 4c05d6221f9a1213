/*
 * Binds the views of the activity_upgrade_premium_options layout to typed, final fields. inflate
 * builds the view tree from that layout resource and hands its root to bind. bind looks up the 22
 * child ids in turn and passes every result, together with the root, to the constructor. The
 * fields all point into one view tree and never change after construction. A layout that lacks any
 * of the ids makes bind throw instead of returning a partly filled binding.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * Getting instances through inflate or bind ensures every field refers to a view that was found in
 * the layout; the constructor itself checks nothing.
 */
public final class ActivityUpgradePremiumOptionsBinding {
  /**
   * The layout's top-level view, which is the very object passed to bind after a cast to
   * RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Each child field below is filled from one id lookup in bind, and bind constructs the binding
   * only after all lookups succeed, so none of them is null.
   */
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnLifetime;

  @NonNull
  public final Button btnMonthly;

  @NonNull
  public final Button btnTrial;

  @NonNull
  public final ImageView imageRadioLifetime;

  @NonNull
  public final ImageView imageRadioMonthly;

  @NonNull
  public final ImageView imageRadioTrial;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final RelativeLayout layoutClose;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutContinue;

  @NonNull
  public final RelativeLayout layoutLifetime;

  @NonNull
  public final RelativeLayout layoutMonthly;

  @NonNull
  public final LinearLayout layoutReasons;

  @NonNull
  public final LinearLayout layoutSubscribe;

  @NonNull
  public final RelativeLayout layoutTrial;

  @NonNull
  public final TextView textviewPriceLifetime;

  @NonNull
  public final TextView textviewPriceMonthly;

  @NonNull
  public final TextView textviewPriceTrial;

  @NonNull
  public final TextView textviewSubscriptionInfo;

  @NonNull
  public final View viewPadding;

  /**
   * Only stores the references without checking them; the non-null guarantee comes from bind,
   * which calls this only once every lookup has found its view.
   */
  public ActivityUpgradePremiumOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnContinue, @NonNull Button btnLifetime,
      @NonNull Button btnMonthly, @NonNull Button btnTrial, @NonNull ImageView imageRadioLifetime,
      @NonNull ImageView imageRadioMonthly, @NonNull ImageView imageRadioTrial,
      @NonNull LinearLayout layoutButtons, @NonNull RelativeLayout layoutClose,
      @NonNull LinearLayout layoutContent, @NonNull RelativeLayout layoutContinue,
      @NonNull RelativeLayout layoutLifetime, @NonNull RelativeLayout layoutMonthly,
      @NonNull LinearLayout layoutReasons, @NonNull LinearLayout layoutSubscribe,
      @NonNull RelativeLayout layoutTrial, @NonNull TextView textviewPriceLifetime,
      @NonNull TextView textviewPriceMonthly, @NonNull TextView textviewPriceTrial,
      @NonNull TextView textviewSubscriptionInfo, @NonNull View viewPadding) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnLifetime = btnLifetime;
    this.btnMonthly = btnMonthly;
    this.btnTrial = btnTrial;
    this.imageRadioLifetime = imageRadioLifetime;
    this.imageRadioMonthly = imageRadioMonthly;
    this.imageRadioTrial = imageRadioTrial;
    this.layoutButtons = layoutButtons;
    this.layoutClose = layoutClose;
    this.layoutContent = layoutContent;
    this.layoutContinue = layoutContinue;
    this.layoutLifetime = layoutLifetime;
    this.layoutMonthly = layoutMonthly;
    this.layoutReasons = layoutReasons;
    this.layoutSubscribe = layoutSubscribe;
    this.layoutTrial = layoutTrial;
    this.textviewPriceLifetime = textviewPriceLifetime;
    this.textviewPriceMonthly = textviewPriceMonthly;
    this.textviewPriceTrial = textviewPriceTrial;
    this.textviewSubscriptionInfo = textviewSubscriptionInfo;
    this.viewPadding = viewPadding;
  }

  /**
   * Returns the same object held in rootView, typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes have no parent to
   * build LayoutParams from.
   */
  @NonNull
  public static ActivityUpgradePremiumOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradePremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root; with true it would
    // return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_upgrade_premium_options, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true with a null parent fails
    // here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in the fixed order below and stops at the first one that is absent. For
   * example, if both btn_close and btn_trial are missing, only btn_close is reported, because its
   * lookup runs first. When all are found, rootView is cast to RelativeLayout, which throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityUpgradePremiumOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one shared exit: break skips the return and
    // falls through to the exception code after the block, with id still holding the id that
    // failed.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // when the id is absent; its generic result is cast on assignment, so a view of another
      // class under this id throws ClassCastException here.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_lifetime;
      Button btnLifetime = ViewBindings.findChildViewById(rootView, id);
      if (btnLifetime == null) {
        break missingId;
      }

      id = R.id.btn_monthly;
      Button btnMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthly == null) {
        break missingId;
      }

      id = R.id.btn_trial;
      Button btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.image_radio_lifetime;
      ImageView imageRadioLifetime = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioLifetime == null) {
        break missingId;
      }

      id = R.id.image_radio_monthly;
      ImageView imageRadioMonthly = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioMonthly == null) {
        break missingId;
      }

      id = R.id.image_radio_trial;
      ImageView imageRadioTrial = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioTrial == null) {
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

      id = R.id.layout_continue;
      RelativeLayout layoutContinue = ViewBindings.findChildViewById(rootView, id);
      if (layoutContinue == null) {
        break missingId;
      }

      id = R.id.layout_lifetime;
      RelativeLayout layoutLifetime = ViewBindings.findChildViewById(rootView, id);
      if (layoutLifetime == null) {
        break missingId;
      }

      id = R.id.layout_monthly;
      RelativeLayout layoutMonthly = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonthly == null) {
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

      id = R.id.layout_trial;
      RelativeLayout layoutTrial = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrial == null) {
        break missingId;
      }

      id = R.id.textview_price_lifetime;
      TextView textviewPriceLifetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceLifetime == null) {
        break missingId;
      }

      id = R.id.textview_price_monthly;
      TextView textviewPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceMonthly == null) {
        break missingId;
      }

      id = R.id.textview_price_trial;
      TextView textviewPriceTrial = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceTrial == null) {
        break missingId;
      }

      id = R.id.textview_subscription_info;
      TextView textviewSubscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (textviewSubscriptionInfo == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewPadding == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The arguments must follow the constructor's
      // parameter order, because many of them share a type and a swap would still compile while
      // binding the wrong views.
      return new ActivityUpgradePremiumOptionsBinding((RelativeLayout) rootView, btnClose,
          btnContinue, btnLifetime, btnMonthly, btnTrial, imageRadioLifetime, imageRadioMonthly,
          imageRadioTrial, layoutButtons, layoutClose, layoutContent, layoutContinue, layoutLifetime,
          layoutMonthly, layoutReasons, layoutSubscribe, layoutTrial, textviewPriceLifetime,
          textviewPriceMonthly, textviewPriceTrial, textviewSubscriptionInfo, viewPadding);
    }
    // getResourceName turns the numeric id into its full name of the form package:id/entry, so a
    // missing btn_close is reported as its package name followed by :id/btn_close.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that no longer matches the binding therefore fails on the first bind instead of
    // leaving a null field to be hit later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
