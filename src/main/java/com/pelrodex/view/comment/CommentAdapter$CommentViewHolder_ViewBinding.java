/*
 * Connects each view field of a CommentViewHolder to its view in one inflated comment row, and
 * later clears those fields. ButterKnife.bind in the holder's constructor builds this class. The
 * constructor looks up every field's view by id in the row and casts it to the field's type.
 * unbind sets every field back to null and can run only once, because it also drops its own
 * reference to the holder.
 */
package com.pelrodex.view.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.view.R;
import com.pelrodex.view.widget.CircleImageView;

public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here as its sign that the
   * bindings were already cleared.
   */
  private CommentAdapter.CommentViewHolder holder;

  /**
   * Must run on the main thread with a fully inflated row, because every lookup below is required
   * rather than optional.
   */
  @UiThread
  public CommentAdapter$CommentViewHolder_ViewBinding(CommentAdapter.CommentViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // quoted field name goes into that error. A layout that drops one of these ids therefore fails
    // when the holder is created, not later when it is bound.
    holder.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", CircleImageView.class);
    holder.img_v_flag = Utils.findRequiredViewAsType(source, R.id.img_v_flag, "field 'img_v_flag'", ImageView.class);
    holder.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    holder.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    holder.upCount = Utils.findRequiredViewAsType(source, R.id.comment_up_count, "field 'upCount'", TextView.class);
    holder.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
    holder.mcommentPics = Utils.findRequiredViewAsType(source, R.id.comment_pics, "field 'mcommentPics'", LinearLayout.class);
    holder.owner = Utils.findRequiredViewAsType(source, R.id.owner, "field 'owner'", TextView.class);
    holder.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    holder.itemContentView = Utils.findRequiredViewAsType(source, R.id.item_content_view, "field 'itemContentView'", ConstraintLayout.class);
    holder.blurringView = Utils.findRequiredViewAsType(source, R.id.blurring_view, "field 'blurringView'", BlurringView.class);
    holder.tvLookGray = Utils.findRequiredViewAsType(source, R.id.tv_look_gray, "field 'tvLookGray'", TextView.class);
    holder.llChildCommentWrap = Utils.findRequiredViewAsType(source, R.id.ll_child_comment_wrap, "field 'llChildCommentWrap'", LinearLayout.class);
    holder.blurringChildView = Utils.findRequiredViewAsType(source, R.id.blurring_child_view, "field 'blurringChildView'", BlurringView.class);
    holder.tvLookGrayChild = Utils.findRequiredViewAsType(source, R.id.tv_look_gray_child, "field 'tvLookGrayChild'", TextView.class);
    holder.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    holder.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", RecyclerView.class);
    holder.iv_frame_bg = Utils.findRequiredViewAsType(source, R.id.iv_frame_bg, "field 'iv_frame_bg'", ImageView.class);
    // tagIcon is not set here, because it has no binding annotation; the holder's constructor
    // looks it up with findViewById instead.
    holder.iv_vip_bg = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'iv_vip_bg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and then nulled before the view fields are cleared, so a
    // second call reaches the exception instead of clearing an already-cleared holder.
    CommentAdapter.CommentViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulling each field drops the holder's references to the row's views, so the holder no longer
    // keeps them alive.
    holder.userAvatar = null;
    holder.img_v_flag = null;
    holder.userName = null;
    holder.time = null;
    holder.upCount = null;
    holder.commentContent = null;
    holder.mcommentPics = null;
    holder.owner = null;
    holder.tv_nick = null;
    holder.itemContentView = null;
    holder.blurringView = null;
    holder.tvLookGray = null;
    holder.llChildCommentWrap = null;
    holder.blurringChildView = null;
    holder.tvLookGrayChild = null;
    holder.tvMore = null;
    holder.mReplyContent = null;
    holder.iv_frame_bg = null;
    holder.iv_vip_bg = null;
  }
}
