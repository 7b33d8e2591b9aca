/*
 * Shows a tribe message list in chat order, with older pages pulled in above and the first view
 * scrolled to the newest end. onCreate builds the views and the empty list the adapter shares,
 * then starts the first request. requestMessages fetches a page on the IO thread and hands it to
 * handleResult on the main thread, which merges the page into messageList and keeps lastMessageId
 * at the top item's id. Pulling down requests the page before that id. The delete icon opens a
 * menu, then a confirm dialog, then deleteAllMessages, which empties the list on success.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;
import com.pelrodex.user.mine.entity.SubmissionNoticeBean;
import com.pelrodex.user.mine.view.ClearMessageDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落消息列表
 */
public class TribeMessageActivity extends BaseActivity {

	/**
	 * Holds every request subscription so onDestroy can dispose them together.
	 */
	private CompositeDisposable disposables;//网络请求

	private ImageView backButton;//返回按钮
	private TextView titleView;//标题
	private ImageView funcButton;//功能按钮

	private LoadStatusView statusView;//状态视图
	private RefreshLayout refreshLayout;//刷新组件
	private RecyclerView recyclerView;//列表
	private List<SubmissionNoticeBean> messageList;//数据列表
	private ArticleRemindAdapter adapter;//适配器
	private ClearMessageDialog menuDialog;//菜单浮层
	private AnzoUiDialog1Fragment confirmDialog;//确认弹框

	/**
	 * Cursor for paging older messages: the id of the item at the top of the list, or empty to
	 * request from the start.
	 */
	private String lastMessageId = "";//最后一条部落消息id
	/**
	 * Makes only the first successful load jump to the bottom of the list.
	 */
	private boolean firstLoad = true;//是否是第一次打开页面

	/**
	 * 按钮点击回调
	 */
	private View.OnClickListener onClickListener = view -> {
		if (view.getId() == R.id.iv_back) {
			finish();//返回
		} else if (view.getId() == R.id.iv_func){
			showMenuDialog();//显示菜单
		}
	};

	/**
	 * 条目中内容点击回调
	 */
	public ArticleRemindAdapter.ArticleActionListener itemListener = new TribeMessageListener(this);

	/**
	 * 处理请求结果
	 */
	private void handleResult(Result<List<SubmissionNoticeBean>> result,boolean refresh) {
		List<SubmissionNoticeBean> list = result.getData();
		int listSize = result.getList_size();
		// A null page is treated as empty, so the list still gets cleared or kept and the empty
		// view can show.
		if (list == null) {
			list = new ArrayList<>();
		}
		// A refresh replaces the list, so the cursor and old items are dropped before the new page
		// is merged.
		if (refresh) {
			lastMessageId = "";
			messageList.clear();
		}
		// A page with fewer items than list_size is taken as the oldest page, so pull-down is
		// switched off; a full page keeps it on.
		if (list.size() < listSize) {
			refreshLayout.setEnableRefresh(false);//不可加载更多
		} else {
			refreshLayout.setEnableRefresh(true);//可加载更多
		}
		// Older pages go in front: with [C, D] shown and a returned page of [A, B], the list
		// becomes [A, B, C, D].
		messageList.addAll(0,list);
		adapter.setNewData(messageList);
		if (messageList.size() == 0) {
			//没有数据
			funcButton.setVisibility(View.GONE);//隐藏菜单按钮
			statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
			statusView.showEmptyView();
		} else {
			funcButton.setVisibility(View.VISIBLE);//显示菜单按钮
			// After the example above the cursor becomes A's id, so the next pull asks for
			// messages before A.
			lastMessageId = messageList.get(0).getId();
		}
		if (firstLoad) {
			//第一次浏览
			firstLoad = false;
			// The list is oldest first, so the last position holds the newest message.
			recyclerView.scrollToPosition(messageList.size() - 1);
		}
	}

	/**
	 * 获取列表
	 * @param refresh true为从头加载,false为加载更多
	 */
	private void requestMessages(boolean refresh) {
		// A refresh sends an empty id; a pull sends the current cursor to get the page before it.
		disposables.add(UserNetHelper.INSTANCE
				.getTribeMsgList(refresh ? "" : lastMessageId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<Result<List<SubmissionNoticeBean>>>) result -> {
					// finishRefresh ends the pull animation whether or not the request was a pull.
					refreshLayout.finishRefresh();
					statusView.clearViews();//清空视图
					handleResult(result, refresh);
				}, e -> {
					// On failure the list is left as it was; the status view shows the failed
					// state with a retry action.
					refreshLayout.finishRefresh(false);
					statusView.showFailedDefault();
					NetworkUtil.showNetworkError(this);
				}));
	}

	/**
	 * 清除所有消息
	 */
	private void deleteAllMessages() {
		// With an empty list nothing is sent. Otherwise the request sends only the id of the last
		// item, the newest one.
		if (messageList != null && messageList.size() > 0) {
			disposables.add(UserNetHelper.INSTANCE
					.deleteTribeMsgNotice(messageList.get(messageList.size() - 1).getId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((Consumer<Result<Boolean>>) result -> {
						if (result.getData()) {
							//删除成功
							lastMessageId = "0";
							messageList.clear();
							adapter.setNewData(messageList);
							funcButton.setVisibility(View.GONE);//隐藏菜单按钮
							statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
							statusView.showEmptyView();
						}
					}, e -> {
						ToastUtil.show("清除消息列表失败");
					}));
		}
	}

	/**
	 * 加载首页
	 */
	private void loadFirstPage() {
		statusView.showLoadingAnimated();//显示加载动画
		requestMessages(true);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		disposables = new CompositeDisposable();
		backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(onClickListener);
		titleView = findViewById(R.id.tv_title);
		// Uses the title passed in the intent, or the default title when it is missing or empty.
		titleView.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "部落消息" : getIntent().getStringExtra("title"));
		funcButton = findViewById(R.id.iv_func);
		funcButton.setVisibility(View.GONE);
		funcButton.setImageResource(R.drawable.pltx_delete_ic);
		funcButton.setOnClickListener(onClickListener);

		statusView = findViewById(R.id.statusView);
		// Retry reloads from the start, replacing whatever the list held.
		statusView.setRetryClickListener(view -> {
			statusView.showLoadingAnimated();
			requestMessages(true);
		});
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadMore(false);//不可下拉刷新
		refreshLayout.setEnableAutoLoadMore(false);//不可带上提示下拉释放
		refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {

			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Pull-down uses the refresh gesture to load older messages, so it calls with
				// false to keep the current items.
				requestMessages(false);
			}
		});
		recyclerView = findViewById(R.id.recyclerView);
		messageList = new ArrayList<>();
		adapter = new ArticleRemindAdapter(R.layout.user_item_submiss_notice,
				messageList, this, itemListener, R.drawable.user_xx_bl_ic);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the link view in an item opens that message's target_uri; the position
                // indexes messageList, which the adapter shares.
                if(view.getId() == R.id.msg_link){
                	RouterUtil.openUri(TribeMessageActivity.this,messageList.get(position).getTarget_uri());
                }
			}
		});
	}

	/**
	 * 显示菜单浮层
	 */
	private void showMenuDialog() {
		// The menu dialog is created once and reused. Its clear action leads to the confirm
		// dialog.
		if (menuDialog == null) {
			menuDialog = new ClearMessageDialog(this);
			menuDialog.setOnClearListener(() -> {
				showClearConfirmDialog();//显示确认弹框
			});
		}
		menuDialog.show();
	}

	/**
	 * 显示清除确认弹框
	 */
	private void showClearConfirmDialog() {
        // A confirm dialog that is still showing is closed before a new one replaces the field.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = DialogFactory.createDialog1();
        confirmDialog.setContentMessage("确定要清除消息列表吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        confirmDialog.setRightClickListener(view -> {
			confirmDialog.dismiss();
			deleteAllMessages();//清除所有消息
        });
        confirmDialog.showStyleDialog(TribeMessageActivity.this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_little_baby_msg);

		initViews();
		loadFirstPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing cancels pending requests, so their callbacks do not touch views after the
		// activity is destroyed.
		disposables.dispose();
	}

}
