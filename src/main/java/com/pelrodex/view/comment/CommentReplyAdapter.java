/*
 * Binds a list of replies to rows whose text comes from CommentTextBuilder.buildReply, and passes
 * a tap on any row to an OnReplyClickListener. The adapter keeps the caller's list itself rather
 * than a copy. Whoever changes that list must also call the notify methods, and a null list counts
 * as empty.
 */
package com.pelrodex.view.comment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.view.R;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.commentinput.CommentTextBuilder;

import java.util.List;

/** The replies shown under one comment, each as "user 回复 user: text". */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ReplyHolder> {
    private final List<CommentsReplyBean> replies;
    private final Activity activity;
    private final String commentId;
    private CommentDetailBean parentComment;
    private OnReplyClickListener onReplyClickListener;

    public CommentReplyAdapter(List<CommentsReplyBean> replies, Activity activity, String commentId) {
        this.replies = replies;
        this.activity = activity;
        this.commentId = commentId;
    }

    public void setParentComment(CommentDetailBean parentComment) {
        this.parentComment = parentComment;
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked for a position.
        return replies == null ? 0 : replies.size();
    }

    @NonNull
    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {
        final CommentsReplyBean reply = replies.get(position);
        holder.textView.setText(CommentTextBuilder.getInstance().buildReply(activity, reply, false));
        // Makes any clickable spans in the built text respond to taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The same listener goes on both the row and the text view. Once it has a movement method,
        // the text view takes its own touches, so a tap on the text would otherwise never reach
        // the row's listener.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is fixed at bind time, but the listener is read at click time, so a
                // listener set after binding still receives taps.
                if (onReplyClickListener != null) onReplyClickListener.onReplyClick(reply);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.textView.setOnClickListener(click);
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ReplyHolder(@NonNull View itemView) {
            super(itemView);
            // The item_comment_reply layout must contain a TextView with id reply_text, or binding
            // fails on a null view.
            textView = itemView.findViewById(R.id.reply_text);
        }
    }
}
