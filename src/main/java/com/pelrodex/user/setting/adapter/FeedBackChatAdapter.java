/*
 * Shows a feedback conversation in a ListView. A FeedBackChatBean gets the right-hand layout when
 * it is the user's and the left-hand one otherwise. Its text and picture are hidden when empty,
 * and a message with status "failed" shows a resend view whose click goes to OnResendListener.
 */
package com.pelrodex.user.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.FeedBackChatBean;

import java.util.List;

/**
 * The feedback conversation: the user's messages on the right, the service's on the left, a
 * picture when the message has one, and a resend mark on a message that failed to send.
 */
public class FeedBackChatAdapter extends BaseAdapter {

    /**
     * Called with the bean of the row whose resend view was clicked.
     */
    public interface OnResendListener {
        void onResendClick(FeedBackChatBean clickBean);
    }

    private Context context;
    private List<FeedBackChatBean> chatList;
    private OnResendListener resendListener;

    /**
     * chatList is kept by reference, so the caller's edits to it show after notifyDataSetChanged.
     */
    public FeedBackChatAdapter(Context context, List<FeedBackChatBean> chatList, String questionType,
                               String questionStatus, OnResendListener resendListener) {
        this.context = context;
        this.chatList = chatList;
        this.resendListener = resendListener;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 1 for the user's messages, 0 for others; with getViewTypeCount returning 2, the
     * ListView only hands getView a convertView inflated for the same side.
     */
    @Override
    public int getItemViewType(int position) {
        return chatList.get(position).isIs_user() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedBackChatBean bean = chatList.get(position);
        // The layout is chosen only when inflating; a reused convertView comes from a row of the
        // same view type, so it already has the right side.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(bean.isIs_user()
                    ? R.layout.user_item_feed_chat_right : R.layout.user_item_feed_chat_left, parent, false);
        }
        TextView contentView = convertView.findViewById(R.id.tv_chat_content);
        ImageView picView = convertView.findViewById(R.id.iv_chat_pic);
        View resendView = convertView.findViewById(R.id.iv_chat_resend);
        contentView.setText(bean.getContent());
        contentView.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
        // A local message shows its file path, any other message its url.
        String pic = bean.isIsLocal() ? bean.getPic_path() : bean.getPic_url();
        if (TextUtils.isEmpty(pic)) {
            picView.setVisibility(View.GONE);
        } else {
            picView.setVisibility(View.VISIBLE);
            Glide.with(context).load(pic).into(picView);
        }
        // Only layouts that contain iv_chat_resend get the resend mark; other layouts skip this
        // step.
        if (resendView != null) {
            resendView.setVisibility("failed".equals(bean.getStatus()) ? View.VISIBLE : View.GONE);
            // The listener is set on every bind so it holds this row's bean, not the bean the
            // recycled view showed before.
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resendListener != null) {
                        resendListener.onResendClick(bean);
                    }
                }
            });
        }
        return convertView;
    }
}
