/*
 * Holds typed references to the views of the activity_camera layout. Either inflate method creates
 * the layout and passes its root to bind. bind looks up fifteen required child IDs in a fixed
 * order and builds the binding only when all of them are present. If any lookup returns null, bind
 * throws a NullPointerException naming the first missing ID, so a layout edit that drops or
 * renames one of these views fails at bind time rather than when the view is first used.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

import de.hdodenhof.circleimageview.CircleImageView;

import solmenia.app.photovault.R;

public final class ActivityCameraBinding {
  /**
   * bind casts the passed root to RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCaptureImage;

  @NonNull
  public final ImageButton btnCaptureVideo;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnFacing;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnGallery;

  /**
   * A CameraView from the otaliastudios library; here it is only looked up and stored, not started
   * or configured.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView imgDotRed;

  @NonNull
  public final CircleImageView imgPreview;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final RelativeLayout layoutCaptureButton;

  @NonNull
  public final RelativeLayout layoutDetailTimer;

  @NonNull
  public final RelativeLayout layoutPreview;

  @NonNull
  public final TextView textviewTimer;

  @NonNull
  public final TextView textviewTotal;

  /**
   * Stores the views as given, with no lookup or check; bind is the path that ensures every
   * argument is non-null.
   */
  public ActivityCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCaptureImage, @NonNull ImageButton btnCaptureVideo,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnFacing, @NonNull ImageButton btnFlash,
      @NonNull ImageButton btnGallery, @NonNull CameraView cameraView, @NonNull ImageView imgDotRed,
      @NonNull CircleImageView imgPreview, @NonNull LinearLayout layoutAds,
      @NonNull RelativeLayout layoutCaptureButton, @NonNull RelativeLayout layoutDetailTimer,
      @NonNull RelativeLayout layoutPreview, @NonNull TextView textviewTimer,
      @NonNull TextView textviewTotal) {
    this.rootView = rootView;
    this.btnCaptureImage = btnCaptureImage;
    this.btnCaptureVideo = btnCaptureVideo;
    this.btnClose = btnClose;
    this.btnFacing = btnFacing;
    this.btnFlash = btnFlash;
    this.btnGallery = btnGallery;
    this.cameraView = cameraView;
    this.imgDotRed = imgDotRed;
    this.imgPreview = imgPreview;
    this.layoutAds = layoutAds;
    this.layoutCaptureButton = layoutCaptureButton;
    this.layoutDetailTimer = layoutDetailTimer;
    this.layoutPreview = layoutPreview;
    this.textviewTimer = textviewTimer;
    this.textviewTotal = textviewTotal;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters are not resolved against any container and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; attaching happens
    // separately below. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID tried last, so after a break it names the missing view. Lookups run
    // in this order and stop at the first null. For example, if btn_flash were absent, the four
    // buttons before it would be found and the error would report btn_flash.
    missingId: {
      id = R.id.btn_capture_image;
      // findChildViewById searches under rootView and yields null when no view has the ID; a view
      // with the ID but a different class fails this assignment with ClassCastException.
      ImageButton btnCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureImage == null) {
        break missingId;
      }

      id = R.id.btn_capture_video;
      ImageButton btnCaptureVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureVideo == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_facing;
      ImageButton btnFacing = ViewBindings.findChildViewById(rootView, id);
      if (btnFacing == null) {
        break missingId;
      }

      id = R.id.btn_flash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      ImageButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.camera_view;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.img_dot_red;
      ImageView imgDotRed = ViewBindings.findChildViewById(rootView, id);
      if (imgDotRed == null) {
        break missingId;
      }

      id = R.id.img_preview;
      CircleImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.layout_capture_button;
      RelativeLayout layoutCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutCaptureButton == null) {
        break missingId;
      }

      id = R.id.layout_detail_timer;
      RelativeLayout layoutDetailTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailTimer == null) {
        break missingId;
      }

      id = R.id.layout_preview;
      RelativeLayout layoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.textview_timer;
      TextView textviewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textviewTimer == null) {
        break missingId;
      }

      id = R.id.textview_total;
      TextView textviewTotal = ViewBindings.findChildViewById(rootView, id);
      if (textviewTotal == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ActivityCameraBinding((RelativeLayout) rootView, btnCaptureImage, btnCaptureVideo,
          btnClose, btnFacing, btnFlash, btnGallery, cameraView, imgDotRed, imgPreview, layoutAds,
          layoutCaptureButton, layoutDetailTimer, layoutPreview, textviewTimer, textviewTotal);
    }
    // getResourceName expands the numeric ID into its full package:type/entry name, so the message
    // ends in id/btn_flash rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
