/*
 * Connects a reply row's view holder to its views. The constructor finds each subview of the row
 * by resource id, checks it against the field's type and stores it in the holder, and unbind later
 * drops those references. The binding keeps the holder only between construction and unbind, so
 * unbind can run just once per binding; a second call finds the reference gone and throws.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.news.R;

/**
 * Binding for CommentDetailReplyViewHolder: fills each annotated field from the reply row.
 */
public class CommentDetailReplyAdapter$CommentDetailReplyViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the views were already released.
     */
    private CommentDetailReplyAdapter.CommentDetailReplyViewHolder holder;

    @UiThread
    public CommentDetailReplyAdapter$CommentDetailReplyViewHolder_ViewBinding(CommentDetailReplyAdapter.CommentDetailReplyViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType throws at once, naming the quoted field, when the id is missing
        // from the row or has the wrong type. So a layout lacking any of these twelve views cannot
        // be bound at all.
        holder.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
        holder.iv_vip_bg = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'iv_vip_bg'", ImageView.class);
        holder.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        holder.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
        holder.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        holder.upCount = Utils.findRequiredViewAsType(source, R.id.comment_up_count, "field 'upCount'", TextView.class);
        holder.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
        holder.iv_frame_bg = Utils.findRequiredViewAsType(source, R.id.iv_frame_bg, "field 'iv_frame_bg'", ImageView.class);
        holder.tvLookGray = Utils.findRequiredViewAsType(source, R.id.tv_look_gray, "field 'tvLookGray'", TextView.class);
        // The blur view is typed as BlurringView, so the element behind blur_view must be that
        // class or a subclass, or the type check fails.
        holder.blurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'blurringView'", BlurringView.class);
        // Stored as a ConstraintLayout, so the content_view element must be a ConstraintLayout for
        // this lookup to succeed.
        holder.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", ConstraintLayout.class);
        holder.img_v_flag = Utils.findRequiredViewAsType(source, R.id.img_v_flag, "field 'img_v_flag'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailReplyAdapter.CommentDetailReplyViewHolder holder = this.holder;
        // The reference is read into a local, checked and then cleared before the holder's fields,
        // so a repeated unbind throws instead of quietly doing nothing.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        // Nulling each field lets the row's views be collected even if the holder outlives them;
        // holder code that reads these fields afterwards gets null.
        holder.userAvatar = null;
        holder.iv_vip_bg = null;
        holder.userName = null;
        holder.tv_nick = null;
        holder.time = null;
        holder.upCount = null;
        holder.commentContent = null;
        holder.iv_frame_bg = null;
        holder.tvLookGray = null;
        holder.blurringView = null;
        holder.contentView = null;
        holder.img_v_flag = null;
    }
}
