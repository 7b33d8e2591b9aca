/*
 * Row type for BeanNewUserTask items in the task list. convert hides the icon and description,
 * shows the reward line and a server-labelled button. onItemClick uses the task's jump type and
 * jump text to open an external link, an in-app web page or a named app screen. Both the button
 * and the click depend on btn_display being "1".
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.home.R;
import com.pelrodex.user.mine.activity.UserEditInfoActivity;
import com.pelrodex.user.setting.activity.BindAccountActivity;
import com.pelrodex.user.setting.activity.InviteFriendActivity;
import com.pelrodex.view.webview.WebViewActivity;

public class AdapterItemNewUserTask extends AdapterMultyType.AdapterType {
    public AdapterItemNewUserTask(Activity activity) {
        super(activity, R.layout.adapter_task_newusertask);
    }

    @Override
    protected boolean isForViewType(Object item, int position) {
        return item instanceof BeanNewUserTask;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.ivIcon);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvContent =  (TextView) holder.getView(R.id.tvContent);
        TextView tvCoinNum =  (TextView) holder.getView(R.id.tvCoinNum);
        TextView tvReceive =  (TextView) holder.getView(R.id.tvReceive);

        // This layout is shared with welfare rows, and these two views are not used here.
        imageView.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        BeanNewUserTask task = (BeanNewUserTask) item;

        // The same "1" check gates onItemClick, so a row whose button is hidden ignores taps.
        if ("1".equals(task.getBtn_display())){
            tvReceive.setVisibility(View.VISIBLE);
        }else {
            tvReceive.setVisibility(View.GONE);
        }
        tvTitle.setText(task.getContent());

        // Type 2 shows score_b as 掌豆 and type 1 shows score_a as 金币, e.g. score_b 10 gives "+
        // 10掌豆". Type 3 and unknown types show none (cleared first, as the row may be recycled).
        tvCoinNum.setText("");
        if ("2".equals(task.getScore_type())){
            tvCoinNum.setText("+ "+task.getScore_b()+"掌豆");
        }else if ("1".equals(task.getScore_type())){
            tvCoinNum.setText("+ "+task.getScore_a()+"金币");
        }else if ("3".equals(task.getScore_type())){

        }

        // The label comes from btn_text, while the click action comes from the separate jump
        // fields.
        tvReceive.setText(task.getBtn_text());
    }

    /**
     * Depending on the jump type, the jump text is read as an external URL, an in-app URL or a
     * page key.
     */
    @Override
    protected void onItemClick(Object item, View view) {
        super.onItemClick(item, view);
        BeanNewUserTask taskBean = (BeanNewUserTask) item;

        if (!"1".equals(taskBean.getBtn_display())){
            return;
        }

        String btnTxt = taskBean.getBtn_jump_text();
        String btnType = taskBean.getBtn_jump_type();

        //跳转到第三方或外部浏览器
        if ("outer".equals(btnType) &&  !TextUtils.isEmpty(btnTxt)){
            // Sends an ACTION_VIEW intent with the URL, so the system picks the app that handles
            // it; if none can, a toast is shown.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(btnTxt);
            intent.setData(content_url);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(activity,"掌游宝迷路了，跳转异常，去意见反馈吐槽~");
            }

            //应用内打开页面
        }else if ("inner".equals(btnType) &&  !TextUtils.isEmpty(btnTxt)){
            // The URL goes in under the keys WebViewActivity reads, with a fixed title.
            Bundle bundle = new Bundle();
            bundle.putString("url", btnTxt);
            bundle.putString("title", "详情");
            ActivityUtil.startActivity(activity, WebViewActivity.class, bundle);

            //app内部功能
        }else if ("func".equals(btnType) &&  !TextUtils.isEmpty(btnTxt)){

            // Known page keys map to screens. page_card_simulate also opens the profile editor,
            // page_user_bet and page_square do nothing, and any other key shows the error toast.
            if (btnTxt.equals("page_invite_friend")){
                ActivityUtil.startActivity(activity, InviteFriendActivity.class);

            }else if (btnTxt.equals("page_bind_mobile")){
                ActivityUtil.startActivity(activity,BindAccountActivity.class);

            }else if (btnTxt.equals("page_personal_profile")){
                ActivityUtil.startActivity(activity, UserEditInfoActivity.class);

            }else if (btnTxt.equals("page_user_bet")){

            }else if (btnTxt.equals("page_card_simulate")){
                ActivityUtil.startActivity(activity, UserEditInfoActivity.class);

            }else if (btnTxt.equals("page_square")){

            }else {
                ToastUtil.show(activity,"掌游宝迷路了，跳转异常，去意见反馈吐槽~");
            }

        }else if (TextUtils.isEmpty(btnType) || TextUtils.isEmpty(btnTxt)){
            // Only an empty type or empty text reaches this toast; a non-empty type other than
            // outer, inner or func does nothing.
            ToastUtil.show(activity,"掌游宝迷路了，跳转异常，去意见反馈吐槽~");
        }
    }
}
