/*
 * Binds assistant chat messages into list rows, choosing one of three layouts by the message type
 * string: text with an optional action link, a stack of image-and-title entries, or a membership
 * notice with title, subtitle and validity time. Each bind first hides the shared sections so a
 * recycled row does not keep the previous message's layout, then shows only what the current type
 * needs. Most taps go to the caller's LinkClickListener, but copyable links write to the clipboard
 * and membership links open an activity by class name.
 */
package com.pelrodex.user.mine.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.LittleBabyMessageActivity;
import com.pelrodex.user.mine.entity.LittleBabyMsgBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

/**
 * The item layout id and data list go straight to BaseQuickAdapter, which calls convert for each
 * row it binds.
 */
public class LittleBabyAdapter extends BaseQuickAdapter<LittleBabyMsgBean, BaseViewHolder> {
    /**
     * Receives the link of textlink messages and of each entry in image messages; it is called
     * without a null check, so callers must supply one.
     */
    private LinkClickListener linkListener;
    /**
     * Used for the clipboard service, for inflating entry rows and for Glide image loads.
     */
    private Context context;

    public LittleBabyAdapter(int layoutResId, List<LittleBabyMsgBean> data, Context context,LinkClickListener linkListener) {
        super(layoutResId, data);
        this.context=context;
        this.linkListener = linkListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LittleBabyMsgBean msg) {
        // These views come from one reused row layout, so whatever a branch shows must be hidden
        // again for other types, which the resets below handle.
        TextView messageTime = (TextView) helper.getView(R.id.msg_time);
        LinearLayout messageTextLayout = (LinearLayout) helper.getView(R.id.msg_text_layout);
        TextView messageContent = (TextView) helper.getView(R.id.msg_content);
        TextView messageLink = (TextView) helper.getView(R.id.msg_link);
        LinearLayout vipMsgTitle = (LinearLayout) helper.getView(R.id.layout_vip_title);
        TextView msgvipTitle = (TextView) helper.getView(R.id.msg_vip_title);
        TextView msgvipTime = (TextView) helper.getView(R.id.msg_vip_time);
        LinearLayout imageTextList = (LinearLayout) helper.getView(R.id.msg_image_text_layout);


        //初始化时间
        messageTime.setText(TimeUtils.formatTime(msg.getCreate_time()));
        // Provisional only: the text and membership branches overwrite it, and other types keep
        // this value.
        if (msg.getLink() != null && msg.getLink().getText() != null) {
            messageLink.setVisibility(View.VISIBLE);
        } else {
            messageLink.setVisibility(View.GONE);
        }

        // Every type-specific section starts hidden, so a type matching no branch shows only the
        // time.
        messageTextLayout.setVisibility(View.GONE);
        vipMsgTitle.setVisibility(View.GONE);
        imageTextList.setVisibility(View.GONE);
        // Both types share the text layout and differ only in what a tap on the link does.
        if ("textlink".equals(msg.getType())||"copyable".equals(msg.getType())) {
            //仅有文字
            messageContent.setText(TextUtils.isEmpty(msg.getText()) ? "" : msg.getText().trim());
            //是否有点击连接
            if (msg.getLink() != null && !TextUtils.isEmpty(msg.getLink().getText())) {
                //点击事件监听
                messageLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("textlink".equals(msg.getType())){
                            linkListener.onLinkClick(msg.getLink());
                        }else if("copyable".equals(msg.getType())){
                            LittleBabyMsgBean.LinkBean link = msg.getLink();
                            try {
                                String clipboard = link.getClipboard();
                                if(!TextUtils.isEmpty(clipboard)){
                                    // The clipboard text is split on a full-width colon: the part
                                    // before names what was copied in the toast, the part after is
                                    // copied. For "Code：A1B2" the clipboard gets "A1B2" and the
                                    // toast reads "Code已复制"; with no colon, split[1] throws, the
                                    // catch prints it, and nothing is copied.
                                    String[] split = clipboard.split("：");
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService
                                            (Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, split[1]));
                                    ToastUtil.show( split[0]+"已复制");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                messageLink.setText(msg.getLink().getText().trim());
                messageLink.setVisibility(View.VISIBLE);
                imageTextList.setVisibility(View.GONE);//隐藏多样式消息布局
                try {
                    // Drops the text layout's last child only when its tag is Boolean true, so a
                    // view marked that way does not stay in a text message with a link; a tag of
                    // another type throws in the cast and the empty catch ignores it.
                    View lastChildAt = messageTextLayout.getChildAt(messageTextLayout.getChildCount() - 1);
                    if (lastChildAt != null && lastChildAt.getTag() != null && (boolean) lastChildAt.getTag()) {
                        messageTextLayout.removeView(lastChildAt);
                    }
                }catch (Exception e){

                }
            } else {
                imageTextList.setVisibility(View.GONE);
                messageLink.setVisibility(View.GONE);
            }
            messageTextLayout.setVisibility(View.VISIBLE);
        } else if ("image".equals(msg.getType())) {//带图的多条数据的消息
            messageTextLayout.setVisibility(View.GONE);
            imageTextList.setVisibility(View.VISIBLE);
            // Entry views are rebuilt on each bind; without clearing, a recycled row would keep
            // the previous message's entries and add more after them.
            imageTextList.removeAllViews();
            // An empty data list leaves this section visible but with no entries.
            for (int i = 0; i < msg.getData().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.user_item_msg_assistant_data_item, null);
                TextView title = view.findViewById(R.id.msg_title);
                ImageView icon = view.findViewById(R.id.msg_icon);
                TextView dataTitle = view.findViewById(R.id.msg_data_title);
                ImageView dataIcon = view.findViewById(R.id.msg_data_icon);
                LinearLayout dataHeader = view.findViewById(R.id.msg_data_header);
                RelativeLayout dataItem = view.findViewById(R.id.msg_data_item);
                // The first entry is drawn as a header with a large rounded image and title; later
                // entries use the compact row, whose icon is hidden when the image URL is empty.
                // Three entries give one header and two rows.
                if (i == 0) { //带图的消息展示
                    dataHeader.setVisibility(View.VISIBLE);
                    dataItem.setVisibility(View.GONE);
                    dataTitle.setText(msg.getData().get(i).getTitle());
                    dataIcon.setImageBitmap(null);
                    Glide.with(context)
                            .load(msg.getData().get(i).getImage())
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)).placeholder(R.drawable.img_placeholder_large).error(R.drawable.img_placeholder_large))
                            .into(dataIcon);
                } else {
                    dataHeader.setVisibility(View.GONE);
                    dataItem.setVisibility(View.VISIBLE);
                    title.setText(msg.getData().get(i).getTitle());
                    icon.setImageBitmap(null);
                    try {
                        String image = msg.getData().get(i).getImage();
                        if (TextUtils.isEmpty(image)) {
                            icon.setVisibility(View.GONE);
                        } else {
                            icon.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(image)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)).placeholder(R.drawable.img_placeholder_large).error(R.drawable.img_placeholder_large))
                                    .into(icon);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Effectively final copy of the loop index for the anonymous listener, so each
                // entry's tap sends that entry's own link.
                int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkListener.onLinkClick(msg.getData().get(finalI).getLink());
                    }
                });
                imageTextList.addView(view);
            }
        } else if ("vipmsg".equals(msg.getType())) {
            //来自会员服务小助手消息的消息体
            imageTextList.setVisibility(View.GONE);
            messageTextLayout.setVisibility(View.VISIBLE);
            // Membership messages reuse the text layout and add the title bar above the subtitle
            // text.
            vipMsgTitle.setVisibility(View.VISIBLE);
            messageLink.setVisibility(View.GONE);

            msgvipTitle.setText(msg.getTitle());//会员消息的标题
            messageContent.setText(msg.getText());//会员消息的副标题
            // The validity time is read from the nested message content object, not from the
            // message itself.
            msgvipTime.setText(msg.getMsg_content().getTime());//会员消息的有效期
            LittleBabyMsgBean.LinkBean linkBean = msg.getLink();
            if (linkBean!=null&&!TextUtils.isEmpty(linkBean.getText())){
                messageLink.setVisibility(View.VISIBLE);
                messageLink.setText(linkBean.getText());
                messageLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // AppUtil.canClick gates repeated taps; when it returns false the tap does
                        // nothing.
                        if(!AppUtil.canClick()){
                            return;
                        }
                        // The activity is started by class name string with an empty Bundle; the
                        // cast requires the adapter's mContext to be a LittleBabyMessageActivity.
                        ActivityUtil.startActivity((LittleBabyMessageActivity)mContext,
                                "com.pelrodex.home.vip.activity.VipIntroduceActivity", new Bundle());
                    }
                });
            }else{
                messageLink.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host to act on a tapped link from a textlink message or an image-message
     * entry.
     */
    public interface LinkClickListener {
        void onLinkClick(LittleBabyMsgBean.LinkBean link);
    }
}
