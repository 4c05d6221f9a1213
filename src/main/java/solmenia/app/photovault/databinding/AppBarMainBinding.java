/*
 * Binds the views of a layout whose root is a CoordinatorLayout to final fields; a binding is
 * created only from an existing view through bind. bind looks up nine child ids in order and
 * reuses the root itself for the coordinatorLayout field. It then either returns a complete
 * binding or throws, naming the first id it could not find.
 */
package solmenia.app.photovault.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import solmenia.app.photovault.R;

/**
 * Use the static factory methods to create new instances instead of using the
 * Binding constructor directly.
 */
public final class AppBarMainBinding {
  /**
   * Same object as coordinatorLayout; bind stores the received root in both fields.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final ImageButton btnSelectAll;

  /**
   * Not found by an id lookup: it is the root view itself, so the root must stay a
   * CoordinatorLayout or both casts in bind fail.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fabAddNew;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final Toolbar toolbar;

  public AppBarMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnMore, @NonNull ImageButton btnSelectAll,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton fabAddNew,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout layoutAction,
      @NonNull LinearLayout layoutAds, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.btnDelete = btnDelete;
    this.btnMore = btnMore;
    this.btnSelectAll = btnSelectAll;
    this.coordinatorLayout = coordinatorLayout;
    this.fabAddNew = fabAddNew;
    this.fragmentContainer = fragmentContainer;
    this.layoutAction = layoutAction;
    this.layoutAds = layoutAds;
    this.toolbar = toolbar;
  }

  /**
   * Every id is looked up below the root, in the order shown, and the first one missing ends the
   * search. A layout lacking both btn_more and toolbar therefore reports btn_more.
   */
  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      ImageButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      // Taken from the root directly; findChildViewById searches only below rootView, so it could
      // not return the root. The cast throws ClassCastException when the root is not a
      // CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fab_add_new;
      FloatingActionButton fabAddNew = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNew == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field, yielding the same object as
      // coordinatorLayout.
      return new AppBarMainBinding((CoordinatorLayout) rootView, appbarLayout, btnDelete, btnMore,
          btnSelectAll, coordinatorLayout, fabAddNew, fragmentContainer, layoutAction, layoutAds,
          toolbar);
    }
    // id still holds the failed lookup's id, since each break comes right after that id is
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
