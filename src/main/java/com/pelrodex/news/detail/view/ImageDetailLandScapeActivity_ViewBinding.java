/*
 * Connects an ImageDetailLandScapeActivity to its layout with Butter Knife, in the same shape as
 * the portrait image screen. Ten activity view fields are assigned, nine optional views get
 * debounced click listeners that call activity actions, and the required guide image gets a touch
 * listener. Each view that received a listener is held in a field so unbind can detach it and then
 * clear the activity's references. Construct on the main thread and unbind once, since a second
 * call throws.
 */
package com.pelrodex.news.detail.view;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class ImageDetailLandScapeActivity_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; null afterwards signals the bindings are gone.
   */
  private ImageDetailLandScapeActivity target;
  /**
   * One field per listener-bearing view; those found with findViewById stay null when the id is
   * not in the layout.
   */
  private View upCountView;
  private View downCountView;
  private View msgCountView;
  private View detailMenuView;
  private View fullscreenShareView;
  private View fullscreenSaveView;
  private View imageGuideView;
  private View detailBackView;
  private View switchScreenView;
  private View detailInputView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ImageDetailLandScapeActivity_ViewBinding(ImageDetailLandScapeActivity target,
                                                  View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.up_count);
    // castView assigns the field, null when the view is absent, and fails naming mUpCount if the
    // view is not a TextView; the listener below is added only when the view exists.
    target.mUpCount = Utils.castView(view, R.id.up_count, "field 'mUpCount'", TextView.class);
    if (view != null) {
      upCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.upAction();
        }
      });
    }
    view = source.findViewById(R.id.down_count);
    target.mDownCount = Utils.castView(view, R.id.down_count, "field 'mDownCount'", TextView.class);
    if (view != null) {
      downCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downAction();
        }
      });
    }
    view = source.findViewById(R.id.msg_count);
    target.mMsgCount = Utils.castView(view, R.id.msg_count, "field 'mMsgCount'", TextView.class);
    if (view != null) {
      msgCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.commentList();
        }
      });
    }
    // Optional labels without actions: a missing one leaves its field null and the bind continues.
    target.mContent = Utils.findOptionalViewAsType(source, R.id.content, "field 'mContent'",
            TextView.class);
    target.mImageTag = Utils.findOptionalViewAsType(source, R.id.image_tag, "field 'mImageTag'",
            TextView.class);
    // The field description is split across a string concatenation, but the resulting text matches
    // the pattern of the other fields.
    target.mFullImageTag = Utils.findOptionalViewAsType(source, R.id.fullscreen_tag, "field " +
            "'mFullImageTag'", TextView.class);
    view = source.findViewById(R.id.detail_menu);
    target.mMenu = Utils.castView(view, R.id.detail_menu, "field 'mMenu'", ImageView.class);
    if (view != null) {
      detailMenuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.menu();
        }
      });
    }
    view = source.findViewById(R.id.fullscreen_share);
    target.fullscreenShare = Utils.castView(view, R.id.fullscreen_share,
            "field 'fullscreenShare'", TextView.class);
    if (view != null) {
      fullscreenShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.fullShare();
        }
      });
    }
    view = source.findViewById(R.id.fullscreen_save);
    target.fullscreenSave = Utils.castView(view, R.id.fullscreen_save, "field 'fullscreenSave'",
            TextView.class);
    if (view != null) {
      fullscreenSaveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.savePic();
        }
      });
    }
    // Unlike every other view here, image_guide must exist; findRequiredView throws with this
    // field name when it does not.
    view = Utils.findRequiredView(source, R.id.image_guide, "field 'mGuideIV'");
    target.mGuideIV = Utils.castView(view, R.id.image_guide, "field 'mGuideIV'", ImageView.class);
    imageGuideView = view;
    // The touch result comes straight from hideGuide, so the activity decides per event whether
    // the touch is consumed, and no debouncing applies.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.hideGuide();
      }
    });
    // The last three views carry click actions only; no activity field is assigned for them.
    view = source.findViewById(R.id.detail_back);
    if (view != null) {
      detailBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }
    view = source.findViewById(R.id.tv_switch_screen);
    if (view != null) {
      switchScreenView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.switchScreen();
        }
      });
    }
    view = source.findViewById(R.id.detail_input);
    if (view != null) {
      detailInputView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.enterInput();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for the field resets after this.target is
    // cleared.
    ImageDetailLandScapeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the activity's references to the ten views bound above.
    target.mUpCount = null;
    target.mDownCount = null;
    target.mMsgCount = null;
    target.mContent = null;
    target.mImageTag = null;
    target.mFullImageTag = null;
    target.mMenu = null;
    target.fullscreenShare = null;
    target.fullscreenSave = null;
    target.mGuideIV = null;

    // Each optional view is checked because it may never have been found.
    if (upCountView != null) {
      upCountView.setOnClickListener(null);
      upCountView = null;
    }
    if (downCountView != null) {
      downCountView.setOnClickListener(null);
      downCountView = null;
    }
    if (msgCountView != null) {
      msgCountView.setOnClickListener(null);
      msgCountView = null;
    }
    if (detailMenuView != null) {
      detailMenuView.setOnClickListener(null);
      detailMenuView = null;
    }
    if (fullscreenShareView != null) {
      fullscreenShareView.setOnClickListener(null);
      fullscreenShareView = null;
    }
    if (fullscreenSaveView != null) {
      fullscreenSaveView.setOnClickListener(null);
      fullscreenSaveView = null;
    }
    // Non-null after a completed constructor, so its touch listener is cleared unconditionally.
    imageGuideView.setOnTouchListener(null);
    imageGuideView = null;
    if (detailBackView != null) {
      detailBackView.setOnClickListener(null);
      detailBackView = null;
    }
    if (switchScreenView != null) {
      switchScreenView.setOnClickListener(null);
      switchScreenView = null;
    }
    if (detailInputView != null) {
      detailInputView.setOnClickListener(null);
      detailInputView = null;
    }
  }
}
