package com.pelrodex.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.router.entity.MessageBean;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyMessageAdapter;
import com.pelrodex.user.mine.entity.MyMessageBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import app.ucm.config.Analytics;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists message categories with unread counts, posts the unread total over EventBus, and supports
 * swipe-to-delete and tap-to-open.
 */
public class MyMessageActivity extends BaseActivity {

    private CompositeDisposable disposables;
    private ImageView ivBack;
    private TextView tvTitle;
    private LoadStatusView statusView;
    private SwipeMenuRecyclerView recyclerView;
    private List<MyMessageBean> messages;
    private MyMessageAdapter adapter;
    private AnzoUiDialog1Fragment confirmDialog;
    private int unreadCount;
    private String installTime = "";
    private String maxReadId = "0";
    private String maxDeleteId = "0";

    private View.OnClickListener backClickListener = view -> { if (view.getId() == R.id.iv_back) {finish(); }};

    private SwipeMenuCreator swipeMenuCreator = (rightMenu, leftMenu, position) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.swipe_width_100);
        SwipeMenuItem deleteItem = new SwipeMenuItem(MyMessageActivity.this);
        deleteItem.setBackground(R.color.b_35);
        deleteItem.setText("删除");
        deleteItem.setTextColorResource(R.color.t_4);
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        leftMenu.addMenuItem(deleteItem);
    };

    private SwipeMenuItemClickListener swipeItemClickListener = menuBridge -> {
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection();
        int position = menuBridge.getAdapterPosition();

        // Only direction -1 opens the confirm dialog. Swipe clicks in any other direction do
        // nothing.
        if (direction == -1) {
            showDeleteConfirm(position);
        }
    };

    /**
     * Each type string has its own delete call, and unmatched types send nothing. Errors are
     * ignored, so the row stays until a call succeeds.
     */
    private void deleteMessage(int position) {
        if (messages.get(position).getType().equals("notification")) {
            disposables.add(UserNetHelper.INSTANCE.deleteCommentMessage(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        }  else if (messages.get(position).getType().equals("announcement")) {
            disposables.add(UserNetHelper.INSTANCE.deleteLittleBabyMessage(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        } else if (messages.get(position).getType().equals("submission_notice")) {
            disposables.add(UserNetHelper.INSTANCE.deleteSubmissionNotice(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        } else if (messages.get(position).getType().equals("tribe_message")) {
            disposables.add(UserNetHelper.INSTANCE.deleteTribeMsgNotice(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        } else if (messages.get(position).getType().equals("message_board")) {
            disposables.add(UserNetHelper.INSTANCE.deleteMsgBoardNotice(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        } else if (messages.get(position).getType().equals("brawl_message")) {
            disposables.add(UserNetHelper.INSTANCE.deleteBrawlStarMsgNotice(messages.get(position).getMax_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> removeMessage(position), throwable -> {
                    }));
        }

    }

    /**
     * Only a non-empty list replaces the rows. An empty or null list shows the empty view, keeps
     * the old rows and posts no count.
     */
    private void showMessages(Result<List<MyMessageBean>> result) {
        List<MyMessageBean> list = result.getData();
        if (list != null && list.size() != 0) {
            messages = list;
            adapter.setNewData(messages);
        } else {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
            return;
        }
        //在此处发送消息
        unreadCount = 0;
        for (int i = 0; i < list.size(); i++) {
            String tempCount = list.get(i).getUnread();
            if (!TextUtils.isEmpty(tempCount)) {
                int temp = Integer.parseInt(tempCount);
                unreadCount += temp;
            }
        }
        EventBus.getDefault().post(new MessageBean(unreadCount));
    }

    private void removeMessage(int position) {
        if(!UserManager.getInstance().isLogin() && messages.get(position).getType().equals("announcement")){
            // The announcement's max id must be read before remove(position), or it would come
            // from the next row. Logged-out users keep it as the delete mark that loadMessages
            // sends back.
            SharedPrefUtil.put("message_flag_accord", "max_delete_announcement_id", messages.get(position).getMax_id());
        }
        messages.remove(position);
        adapter.setNewData(messages);
        // Removing the last row switches to the same empty view that showMessages uses.
        if (messages.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();

        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one confirm is visible. The listener
     * acts on the position captured when the dialog opened.
     */
    private void showDeleteConfirm(int position) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        confirmDialog = DialogFactory.createDialog1();
        confirmDialog.setContentMessage("确定要删除这条消息吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        confirmDialog.setRightClickListener(v -> {
            confirmDialog.dismiss();
            Analytics.onEvent(this, "m_w_my_news_remind_clean");
            deleteMessage(position);
        });

        confirmDialog.showStyleDialog(MyMessageActivity.this);
    }

    /**
     * The type strings here must match those in deleteMessage. Every screen is started with
     * request code 10, which onActivityResult relies on.
     */
    private void onMessageClick(int position) {
        MyMessageBean mMessageBean = messages.get(position);
        mMessageBean.setUnread("0");
        adapter.notifyDataSetChanged();

        Bundle bundle;
        if (mMessageBean.getType().equals("notification")) {
            ActivityUtil.startActivityForResult(this, CommentRemindListActivity.class, 10);
        } else if (mMessageBean.getType().equals("announcement")) {
            bundle = new Bundle();
            bundle.putString("title", mMessageBean.getTitle());
            ActivityUtil.startActivityForResult(this, LittleBabyMessageActivity.class, bundle, 10);
        } else if (mMessageBean.getType().equals("submission_notice")) {
            bundle = new Bundle();
            bundle.putString("title", mMessageBean.getTitle());
            ActivityUtil.startActivityForResult(this, SubmissionNoticeActivity.class, bundle, 10);
        } else if (mMessageBean.getType().equals("tribe_message")) {
            bundle = new Bundle();
            bundle.putString("title", mMessageBean.getTitle());
            ActivityUtil.startActivityForResult(this, TribeMessageActivity.class, bundle, 10);
        } else if (mMessageBean.getType().equals("message_board")) {
            bundle = new Bundle();
            bundle.putString("title", mMessageBean.getTitle());
            ActivityUtil.startActivityForResult(this, MessageBoardRemindActivity.class, bundle, 10);
        } else if (mMessageBean.getType().equals("brawl_message")) {
            bundle = new Bundle();
            bundle.putString("title", mMessageBean.getTitle());
            ActivityUtil.startActivityForResult(this, BrawlStarMessageActivity.class, bundle, 10);
        }

        try {
            String tempCount = mMessageBean.getUnread();
            if (!TextUtils.isEmpty(tempCount)) {
                int temp = Integer.parseInt(tempCount);
                unreadCount -= temp;
            }
            EventBus.getDefault().post(new MessageBean(unreadCount));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * For logged-out users, both marks come from prefs, defaulting to "" rather than "0" when
     * never stored. For logged-in users, the fields keep their current values.
     */
    private void loadMessages() {
        if(!UserManager.getInstance().isLogin()){
            maxReadId = (String)SharedPrefUtil.get("message_flag_accord", "max_read_announcement_id","");
            maxDeleteId = (String)SharedPrefUtil.get("message_flag_accord","max_delete_announcement_id","");
        }
        String time = (String)SharedPrefUtil.get(
                "message_flag_accord",
                "installTime",
                "");
        // The first load stores the current time in seconds as the install time. For example,
        // 1700000000123 ms becomes "1700000000". Later loads reuse the stored value unchanged.
        if(TextUtils.isEmpty(time)){
            time = String.valueOf(System.currentTimeMillis() / 1000);
            SharedPrefUtil.put(
                    "message_flag_accord",
                    "installTime",
                    time);
        }
        installTime = time;
        disposables.add(UserNetHelper.INSTANCE.getMyMessageList(installTime,maxReadId,maxDeleteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clearing the status views comes first, so showMessages can still switch to
                    // the empty view afterwards.
                    statusView.clearViews();
                    showMessages(result);
                }, throwable -> {
                    statusView.showFailedDefault();
                    NetworkUtil.showNetworkError(MyMessageActivity.this);
                }));
    }

    private void reloadMessages() {
        statusView.showLoadingAnimated();
        loadMessages();
    }

    private void initViews() {
        // Created here because every request adds to it. It is disposed in onDestroy, which drops
        // callbacks that would otherwise touch destroyed views.
        disposables = new CompositeDisposable();

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(backClickListener);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的消息");
        statusView = findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> reloadMessages());

        recyclerView = findViewById(R.id.recyclerView);
        messages = new ArrayList<>();
        adapter = new MyMessageAdapter(R.layout.user_item_message_type, messages,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            onMessageClick(position);
        });
    }

    /**
     * maxReadId is reset to "0", then replaced by the "max_id" extra, which is null when the extra
     * is absent. It is persisted only for logged-out users and only when non-empty, because
     * loadMessages reloads it from prefs for them.
     */
    public void handleIntent(Intent data) {
        maxReadId = "0";

        if (data != null) {
            maxReadId = data.getStringExtra("max_id");
            if(!UserManager.getInstance().isLogin() && !TextUtils.isEmpty(maxReadId)) {
                SharedPrefUtil.put("message_flag_accord", "max_read_announcement_id",maxReadId);
            }
        }
        loadMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen reports back under code 10. The result code is not checked, so any
        // return triggers a reload.
        if (requestCode == 10) {
            handleIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_message);

        initViews();
        // Must follow initViews, which creates statusView, the adapter and the disposables this
        // load uses.
        reloadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

}
