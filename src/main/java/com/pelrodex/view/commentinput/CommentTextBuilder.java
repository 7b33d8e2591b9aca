/*
 * Builds spannable comment text of the form user, reply label, recipient, colon, content, or just
 * user, colon, content. Each user name is a clickable span that opens that user's center page, and
 * the result goes to EmojiManager for emoji parsing. buildComment drops the sender's name and
 * prefixes the recipient with "@". buildText only strips line-break tags. Access is through a
 * lazily created singleton.
 */
package com.pelrodex.view.commentinput;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.view.R;
import com.pelrodex.view.comment.entity.CommentsReplyBean;

public class CommentTextBuilder {
    private static CommentTextBuilder instance;

    private static String replyLabel = "回复";

    public static CommentTextBuilder getInstance() {
        if (instance == null) {
            synchronized (CommentTextBuilder.class) {
                if (instance == null) {
                    instance = new CommentTextBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Passes false for both hide flags, so the sender and recipient names both appear; a null
     * reply returns null.
     */
    public SpannableStringBuilder buildReply(final Context context, final CommentsReplyBean reply,
                                             boolean hideUser) {
        if (reply == null) {
            return null;
        }
        SpannableStringBuilder content = buildCommentText(context, reply, false, false);
        EmojiManager.getInstance().parseEmoji(context, content);
        return content;
    }

    /**
     * Span offsets depend on the append order below: the sender name starts at 0, followed by the
     * reply label, the recipient name, the colon and the content.
     */
    private SpannableStringBuilder buildCommentText(final Context context, final CommentsReplyBean reply,
                                                    boolean hideUser,
                                                    boolean hideToUser) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        String toUser = reply.getTo_user_name();
        String user = reply.getUser_name();
        if (reply == null) {
            return content;
        }
        if (!TextUtils.isEmpty(user) && !hideUser) {
            content.append(user);
        }
        if (!TextUtils.isEmpty(toUser) && !hideToUser) {
            content.append(replyLabel);
            if (hideUser) {
                // With the sender hidden, the recipient starts right after the reply label and
                // carries an @ prefix, which the span length below includes.
                toUser = "@" + toUser;
            }
            content.append(toUser).append(":");
        } else {
            if (!TextUtils.isEmpty(user) && !hideUser) {
                content.append(":");
            }
        }

        ClickableSpan spanFrom = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle params = new Bundle();
                params.putString("user_id", reply.getUser_id());
                // Opens the sender's user center in the topic module, using the activity recorded
                // as current rather than the given context.
                RouterUtil.navigate(BaseActivity.currentActivity, RouteConfig.MODULE_TOPIC, "/userCenter",
                        params);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Styled with the theme color attribute and no underline, so it does not take the
                // default link look.
                ds.setColor(ThemeUtils.getAttrColor(context, R.attr.t_5));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan spanTo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle params = new Bundle();
                params.putString("user_id", reply.getTo_user_id());
                RouterUtil.navigate(BaseActivity.currentActivity, RouteConfig.MODULE_TOPIC, "/userCenter",
                        params);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeUtils.getAttrColor(context, R.attr.t_5));
                ds.setUnderlineText(false);
            }
        };
        if (!TextUtils.isEmpty(user) && !hideUser) {
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right at the end of a name extend its
            // span.
            content.setSpan(spanFrom, 0, user.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(reply.getTo_user_name()) && !hideToUser) {
            // Example: user "Al", a 2-character label and recipient "Bo" give a span from 2+2=4 to
            // 4+2=6. With hideUser and recipient "@Bo", it runs from 0+2=2 to 2+3=5.
            content.setSpan(spanTo, (hideUser || user == null ? 0 : user.length()) + replyLabel.length(),
                    (hideUser || user == null ? 0 : user.length()) + replyLabel.length() + toUser.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The colon after each shown name sits outside that name's span, so the appended content
        // does not extend the span.
        if (!TextUtils.isEmpty(reply.getContent())) {
            content.append(reply.getContent());
        }
        return content;
    }

    public SpannableStringBuilder buildComment(Context context, CommentsReplyBean reply,
                                               boolean hideToUser) {
        if (reply == null) {
            return null;
        }
        SpannableStringBuilder content = buildCommentText(context, reply, true, hideToUser);
        EmojiManager.getInstance().parseEmoji(context, content);
        return content;
    }

    public SpannableStringBuilder buildText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Removes "<br />" tags without putting a newline in their place; empty or null text
        // returns null.
        text = text.replace("<br />", "");
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        EmojiManager.getInstance().parseEmoji(context, span);
        return span;
    }
}
