/*
 * Binds notice items into rows of an icon, a formatted time, HTML message text and an optional
 * underlined link line. When an item's first event has type copy, the part of the message equal to
 * that event's value becomes a tappable span. Tapping it copies the value to the clipboard and
 * shows a toast. The icon resource and context come from the constructor and apply to every row.
 */
package com.pelrodex.user.mine.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.SubmissionNoticeBean;

import java.util.List;

public class ArticleRemindAdapter extends BaseQuickAdapter<SubmissionNoticeBean, BaseViewHolder> {

    public interface ArticleActionListener {
    }

    private Context context;
    /**
     * Drawable set as the background of every row's icon, so one adapter instance shows a single
     * icon kind.
     */
    private int iconResId;

    public ArticleRemindAdapter(int layoutResId, List<SubmissionNoticeBean> data, Context context, ArticleActionListener listener, int iconResId) {
        super(layoutResId, data);
        this.context = context;
        this.iconResId = iconResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, SubmissionNoticeBean item) {
        ImageView icon = (ImageView) helper.getView(R.id.icon);
        TextView msgTime = (TextView) helper.getView(R.id.msg_time);
        TextView msgContent = (TextView) helper.getView(R.id.msg_content);
        TextView linkContent = (TextView) helper.getView(R.id.msg_link);

        icon.setBackgroundResource(iconResId);
        msgTime.setText(TimeUtils.formatTime(item.getCreate_time()));
        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(item.getContent());
        try {
            // Only the first event is read; any further events in the list are ignored.
            if (item.getEvent() != null && item.getEvent().size() > 0) {
                if ("copy".equals(item.getEvent().get(0).getType())) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            // Copies the event value under a fixed clip label, using the
                            // constructor's context for the clipboard service.
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("coc_tag", item.getEvent().get(0).getValue());
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtil.show("标签复制成功");
                        }

                        @Override
                        public void updateDrawState(final TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            try {
                                textPaint.setColor(Color.parseColor(item.getEvent().get(0).getColor()));
                            } catch (RuntimeException e) {
                                // A missing or unparsable color keeps the default link color.
                            }
                            // Drops the underline and shadow so the tag reads as coloured text
                            // rather than a default link.
                            textPaint.setUnderlineText(false);
                            textPaint.clearShadowLayer();
                        }
                    };
                    // Links the first occurrence of the value in the rendered text; a value "ABC"
                    // in "tag ABC" spans 4 to 7. If the value is absent, indexOf gives -1, setSpan
                    // throws, and the catch below leaves the text without a link.
                    Integer indexOf = builder.toString().indexOf(item.getEvent().get(0).getValue());
                    builder.setSpan(clickableSpan, indexOf, (indexOf + item.getEvent().get(0).getValue().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LinkMovementMethod is needed for taps to reach the ClickableSpan.
        msgContent.setMovementMethod(LinkMovementMethod.getInstance());
        msgContent.setText(builder);


        // Hidden when there is no target text, so recycled rows do not keep a previous item's
        // link.
        if (TextUtils.isEmpty(item.getTarget_content())) {
            linkContent.setVisibility(View.GONE);
        } else {
            linkContent.setVisibility(View.VISIBLE);
            linkContent.setText(item.getTarget_content());
            linkContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            linkContent.getPaint().setAntiAlias(true);//抗锯齿
        }
        // Registers msg_link for child clicks so an item-child listener set on the adapter
        // receives taps on it.
        helper.addOnClickListener(R.id.msg_link);

    }
}
