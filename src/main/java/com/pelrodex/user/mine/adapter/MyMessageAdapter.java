/*
 * Binds each message category to a row: an icon chosen by the category type, an unread badge, the
 * title, the content rendered by CommentTextBuilder, and the formatted time. convert reads only
 * the bean and the context given to the constructor.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyMessageBean;
import com.pelrodex.view.commentinput.CommentTextBuilder;

import java.util.List;

/**
 * <b>描述：</b>消息adapter<br>
 */
public class MyMessageAdapter extends BaseQuickAdapter<MyMessageBean, BaseViewHolder> {

    /**
     * Passed to CommentTextBuilder when the content text is built.
     */
    private Context context;

    public MyMessageAdapter(int layoutResId, List<MyMessageBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMessageBean item) {
        ImageView imageView = helper.getView(R.id.img_message);
        TextView numView = helper.getView(R.id.tv_msg_num);
        // equals is called on getType(), so the type must not be null. A type that matches none of
        // the six listed values sets no icon.
        if (item.getType().equals("notification")) {
            imageView.setImageResource(R.drawable.xx_pltx_ic);
        } else if (item.getType().equals("announcement")) {
            imageView.setImageResource(R.drawable.xx_xbtx_ic);
        } else if (item.getType().equals("submission_notice")) {
            imageView.setImageResource(R.drawable.user_xx_cztx_ic);
        } else if (item.getType().equals("tribe_message")) {
            imageView.setImageResource(R.drawable.user_xx_bl_ic);
        } else if (item.getType().equals("message_board")) {
            imageView.setImageResource(R.drawable.user_xx_lytx_ic);
        } else if (item.getType().equals("brawl_message")) {
            imageView.setImageResource(R.drawable.xx_hydbg_ic);
        }
        try {
            // The badge shows the raw string whenever it parses to a number above zero, so "05" is
            // shown as "05". An empty value, zero or a negative number hides it.
            if (!TextUtils.isEmpty(item.getUnread())) {
                int num = Integer.valueOf(item.getUnread());
                if (num > 0) {
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(item.getUnread());
                } else {
                    numView.setVisibility(View.GONE);
                }
            } else {
                numView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            // A non-numeric unread value is printed, and the badge keeps whatever visibility the
            // row already had.
            e.printStackTrace();
        }
        helper.setText(R.id.tv_msg_name, item.getTitle());
        // The content goes through CommentTextBuilder, the same builder the comment list uses for
        // plain comment text.
        helper.setText(R.id.tv_content, CommentTextBuilder
                .getInstance()
                .buildText(context, item.getContent()));
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.getCreate_time()));
    }
}
