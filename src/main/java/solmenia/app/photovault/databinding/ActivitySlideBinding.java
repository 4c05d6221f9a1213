/*
 * Binds the activity_slide layout to typed fields. Two inflate overloads build the view tree and
 * delegate to bind, which looks up thirteen required children by id and constructs the binding
 * only when all are present. The root must be a LinearLayout and the view_pager child a
 * ZoomableViewPager. A missing child or a view of the wrong class stops binding with an exception
 * instead of yielding a partly filled object.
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
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;
import solmenia.app.photovault.views.ZoomableViewPager;

public final class ActivitySlideBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final RelativeLayout layoutToolbar;

  @NonNull
  public final TextView textviewDate;

  @NonNull
  public final TextView textviewPage;

  @NonNull
  public final TextView textviewTime;

  /**
   * viewPager is the only field typed with an app class. The generic lookup in bind casts to
   * ZoomableViewPager, so the layout's view_pager must be that class or a subclass.
   */
  @NonNull
  public final ZoomableViewPager viewPager;

  /**
   * Takes the views by position, and many share a type: six ImageButtons, three TextViews and
   * three LinearLayouts including the root. Swapped arguments therefore compile without error, and
   * bind passes them in field order.
   */
  public ActivitySlideBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnEdit,
      @NonNull ImageButton btnForward, @NonNull ImageButton btnPrev, @NonNull ImageButton btnShare,
      @NonNull LinearLayout layoutAction, @NonNull LinearLayout layoutAds,
      @NonNull RelativeLayout layoutToolbar, @NonNull TextView textviewDate,
      @NonNull TextView textviewPage, @NonNull TextView textviewTime,
      @NonNull ZoomableViewPager viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnForward = btnForward;
    this.btnPrev = btnPrev;
    this.btnShare = btnShare;
    this.layoutAction = layoutAction;
    this.layoutAds = layoutAds;
    this.layoutToolbar = layoutToolbar;
    this.textviewDate = textviewDate;
    this.textviewPage = textviewPage;
    this.textviewTime = textviewTime;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attachment
    // happens below so that the returned binding wraps the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_slide, parent, false);
    // With attachToParent true, a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the first missing view.
    int id;
    // Search order is alphabetical by id name, with btn_back first and view_pager last. If
    // btn_edit and textview_date were both absent, the message would name btn_edit.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layout_action;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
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

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_page;
      TextView textviewPage = ViewBindings.findChildViewById(rootView, id);
      if (textviewPage == null) {
        break missingId;
      }

      id = R.id.textview_time;
      TextView textviewTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewTime == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ZoomableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast requires the root passed to bind
      // to be a LinearLayout.
      return new ActivitySlideBinding((LinearLayout) rootView, btnBack, btnDelete, btnEdit,
          btnForward, btnPrev, btnShare, layoutAction, layoutAds, layoutToolbar, textviewDate,
          textviewPage, textviewTime, viewPager);
    }
    // Turns the last id assigned before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
