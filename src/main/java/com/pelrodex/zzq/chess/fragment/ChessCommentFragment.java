/*
 * Shows, pages and posts comments for one chess item. onCreate builds every listener and passes
 * item_id and game_alias to the controller. onViewCreated then wires the views to those listeners,
 * registers presenterCallback and calls refresh, so createListener must run before the views are
 * bound. The controller reports each outcome through presenterCallback, which copies its hot and
 * latest lists into the adapter and stops the refresh or load-more indicators. Posting goes
 * through submitComment, which checks the text, network and login before a user-service check lets
 * sendComment run.
 */
package com.pelrodex.zzq.chess.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.ChessCommentAdapter;
import com.pelrodex.zzq.chess.control.ChessCommentController;
import com.pelrodex.zzq.chess.control.ChessCommentListener;

/**
 * 所有棋子详情页的评论界面
 */

public class ChessCommentFragment extends BaseFragment<ChessCommentController> {
    private LoadStatusView statusView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EditText editText;
    private TextView sendButton;

    private TextWatcher textWatcher;
    private ChessCommentAdapter adapter;
    private View.OnClickListener sendClickListener;
    private View.OnClickListener retryListener;
    private OnRefreshListener refreshListener;
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener;
    /**
     * Registered on the controller in onViewCreated. Every list update and every post result
     * reaches the screen through it.
     */
    private ChessCommentListener presenterCallback;
    private View.OnClickListener replyClickListener;
    private View.OnTouchListener touchListener;

    private void createListener() {
        //创建后未设置到输入框上
        new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    KeyboardUtil.hideKeyboard(editText);
                    submitComment();
                    return true;
                }
                return false;
            }
        };

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the text has a non-whitespace character. For example,
                // "   " passes the empty check but trims to length 0, so the button stays
                // disabled.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                    return;
                }
                if (s.toString().trim().length() == 0) {
                    sendButton.setEnabled(false);
                    return;
                }
                sendButton.setEnabled(true);
            }
        };

        sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on the send button's id. The listener is attached only to sendButton.
                if (view.getId() == R.id.chess_comment_send) {
                    KeyboardUtil.hideKeyboard(editText);
                    submitComment();
                }
            }
        };

        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        };

        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // When offline, the spinner is stopped at once and no request is made. The same
                // holds for load-more below.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    refreshLayout.finishRefresh();
                    return;
                }
                presenter.reloadComments();
            }
        };

        loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                presenter.loadMoreComments();
            }
        };

        presenterCallback = new ChessCommentListener() {
            @Override
            public void onCommentsLoaded(boolean success) {
                if (success) {
                    // On success the status overlay is cleared and both lists are copied. A false
                    // result shows the empty state, while onCommentsLoadFailed shows the failed
                    // state, whose retry button calls refresh().
                    statusView.clearViews();
                    adapter.setHotComments(presenter.getHotComments());
                    adapter.setLatestComments(presenter.getComments());
                    adapter.notifyDataSetChanged();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onCommentsReloaded(boolean success) {
                //刷新数据回调
                refreshLayout.finishRefresh();
                // A reload resets load-more, so a list that earlier hit its end can page again.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                if (success) {
                    adapter.setLatestComments(presenter.getComments());
                    adapter.setHotComments(presenter.getHotComments());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMoreCommentsLoaded(boolean success) {
                //加载更多评论回调
                refreshLayout.finishLoadMore();
                if (success) {
                    adapter.setLatestComments(presenter.getComments());
                    adapter.notifyDataSetChanged();
                } else {
                    // A load that completes with false is treated as the end of the data. A
                    // failure reported through onMoreCommentsLoadFailed only shows a toast and
                    // leaves load-more usable.
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onCommentsLoadFailed() {
                statusView.showFailed();
            }

            @Override
            public void onMoreCommentsLoadFailed() {
                refreshLayout.finishLoadMore();
                ToastUtil.show(context, "加载更多失败，请稍后重试");
            }

            @Override
            public void onCommentSent(boolean success) {
                if (success) {
                    // Clearing the text fires textWatcher, which disables the send button again.
                    editText.setText("");
                    ToastUtil.show(context, "发表成功");
                } else {
                    // For error codes 10001 and 730 the controller's own message is shown. Every
                    // other code gets the generic failure toast.
                    if (presenter.getErrorCode() == 10001) {
                        ToastUtil.show(context, presenter.getErrorMessage());
                    }else if(presenter.getErrorCode() == 730){
                        ToastUtil.show(context, presenter.getErrorMessage());
                    } else {
                        ToastUtil.show(context, "发表失败");
                    }
                }
            }
        };

        replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to the adapter as the like callback. It reads the comment id from
                // tag_second and does nothing if the tag is missing or empty.
                Object tag = v.getTag(R.id.tag_second);
                if (tag == null) return;
                String commentId = (String) tag;
                if (TextUtils.isEmpty(commentId)) return;
                presenter.praiseComment(commentId);
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list hides the keyboard. Returning false lets scrolling and
                // item clicks still proceed.
                KeyboardUtil.hideKeyboard(recyclerView);
                return false;
            }
        };
    }

    private void refresh() {
        //刷新数据
        if (!NetworkUtil.isNetworkAvailable(context)) {
            statusView.showNoNet();
            return;
        }
        statusView.showLoading();
        presenter.refresh();
    }

    private void submitComment() {
        //评论
        if (TextUtils.isEmpty(editText.getText())) return;
        final String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            editText.setText("");
            return;
        }

        // Being offline returns silently, and a logged-out user is routed to login without
        // posting.
        if (!NetworkUtil.isNetworkAvailable(context)) return;
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            RouterUtil.toLogin(context);
            return;
        }

        // The user service is looked up by the interface's simple name. If it is not registered,
        // nothing is sent.
        Object service = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
        if (service != null) {
            IUserService iUserService = (IUserService) service;
            try {
                // sendComment runs only when checkEvaluation calls back. An exception from the
                // check is printed, and the comment is not sent.
                iUserService.checkEvaluation(getActivity(), getChildFragmentManager(), new OnSendCommontListner() {
                    @Override
                    public void sendCommont() {
                        presenter.sendComment(content);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        // Without arguments the controller gets no chess id or game alias.
        Bundle bundle = getArguments();
        if (bundle != null) {
            presenter.setChessId(bundle.getString("item_id"));
            presenter.setGameAlias(bundle.getString("game_alias"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_chess_comment, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.load_status_view);
        recyclerView = view.findViewById(R.id.chess_comment_list_view);
        refreshLayout = view.findViewById(R.id.chess_refresh_view);
        editText = view.findViewById(R.id.chess_send_comment_edit);
        sendButton = view.findViewById(R.id.chess_comment_send);

        statusView.setEmptyAttention(R.drawable.no_data, "暂无数据");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChessCommentAdapter(context);
        adapter.setLikeCallback(replyClickListener);
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(sendClickListener);
        statusView.setRetryClickListener(retryListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setOnTouchListener(touchListener);

        // The callback is registered before refresh() so that the first result has a receiver.
        presenter.setListener(presenterCallback);

        refresh();
    }

    @Override
    protected Class getPresenterClass() {
        return ChessCommentController.class;
    }
}
