/*
 * Shows a tribe's statistics grid, its description and its recruitment conditions, and lets an
 * editable viewer go on to edit recruitment. setTribeInfo stores the entity and re-runs the three
 * refresh methods, and onViewCreated runs them as well, so data can arrive before or after the
 * views exist. A tap on the edit button checks the bound member's status. Status "2" opens the
 * review dialog; other statuses ask the server for the member's role. The fragment then starts
 * EditRecruitActivity with the recruit keys and values that refreshRecruit collected. The dialogs
 * can delete the tribe entry and finish the host activity, and pending role checks are cleared in
 * onDestroy.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.google.android.flexbox.FlexboxLayout;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.entity.SummaryItemBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.activity.EditRecruitActivity;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;
import com.pelrodex.blct.tribe.entiy.RecruitDetailEntity;
import com.pelrodex.blct.tribe.entiy.RecruitInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 部落概况 fragment
 */

public class TribeSummaryFragment extends BaseFragment {

    /**
     * Created on first use by showLoading and reused after that; hideLoading does nothing while it
     * is still null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built on the first showReviewDialog call and reused for later taps, so its listeners are set
     * up only once.
     */
    private AnzoUiDialog1Fragment confirmDialog;
    //简介与统计面板
    private LinearLayout summaryContainer;
    //统计数据展示
    private FlexboxLayout summaryLayout;
    /**
     * The last entity given to setTribeInfo; null makes every section show its empty state.
     */
    private TribeInfoEntity tribeInfo;
    private TextView playerEditButton;
    private TextView noRequestText;
    //部落说明
    private TextView descTitle;
    private TextView descText;
    //招募信息
    private TextView requestTitle;
    private FlexboxLayout requestLayout;

    //招募条件的key和value，传给编辑页
    private String[] recruitKeys;
    /**
     * Holds six slots that run parallel to recruitKeys: index 0 holds open_recruit and indexes 1
     * to 5 hold the five conditions in display order. refreshRecruit replaces both arrays, or
     * leaves them null when no recruitment is shown.
     */
    private String[] recruitValues = new String[6];

    /**
     * Read from the "param_data_one" argument in onCreate; it shows the edit button and hides the
     * "no recruitment" text.
     */
    private boolean editable;
    private View.OnClickListener clickListener;
    /**
     * Holds the role-check requests from openEditRecruit so that onDestroy can dispose of them.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Runs in onCreate, so the listener exists before onViewCreated attaches it to the edit
     * button.
     */
    private void createListener() {
        clickListener = view -> {
            if (view.getId() == R.id.tribe_player_edit) {
                // A missing entity, bound member, header or tag ends the tap without a message, so
                // the editor never opens without both a clan tag and a player tag.
                if (tribeInfo == null) {
                    return;
                }
                BindMemberDetail bindDetail = tribeInfo.getBind_member_detail();
                if (bindDetail == null) {
                    return;
                }
                TribeHeaderInfoEntity header = tribeInfo.getTitle();
                if (header == null) {
                    return;
                }
                String clan_id = header.getTag();
                String player_id = bindDetail.getTag();
                if (TextUtils.isEmpty(clan_id) || TextUtils.isEmpty(player_id)) {
                    return;
                }
                // Status "2" blocks editing and shows the review dialog without calling the
                // server.
                if ("2".equals(bindDetail.getStatus())) {
                    showReviewDialog();
                    return;
                }
                openEditRecruit(clan_id, player_id);
            }
        };
    }


    private void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * Returns at once before the views exist; setTribeInfo can run before onViewCreated, which
     * calls this method again.
     */
    private void refreshRecruit() {
        if (requestLayout == null) {
            return;
        }
        // Both arrays are cleared first, so each empty state below leaves them null, and a later
        // editor launch then passes null arrays.
        if (recruitKeys != null) {
            recruitKeys = null;
        }
        if (recruitValues != null) {
            recruitValues = null;
        }
        // All three empty states do the same thing: they hide the title and the grid, and show the
        // "no recruitment" text only to viewers who cannot edit.
        if (tribeInfo == null) {
            requestTitle.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
            if (editable) {
                noRequestText.setVisibility(View.GONE);
            } else {
                noRequestText.setVisibility(View.VISIBLE);
            }
            return;
        }
        RecruitInfoEntity recruitInfo = tribeInfo.getRecruit();
        if (recruitInfo == null) {
            requestTitle.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
            if (editable) {
                noRequestText.setVisibility(View.GONE);
            } else {
                noRequestText.setVisibility(View.VISIBLE);
            }
            return;
        }
        RecruitDetailEntity open_recruit = recruitInfo.getOpen_recruit();
        // A key of "0" is handled the same way as a missing open_recruit entry.
        if (open_recruit == null || "0".equals(open_recruit.getKey())) {
            requestTitle.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
            if (editable) {
                noRequestText.setVisibility(View.GONE);
            } else {
                noRequestText.setVisibility(View.VISIBLE);
            }
            return;
        }
        requestTitle.setVisibility(View.VISIBLE);
        requestLayout.setVisibility(View.VISIBLE);
        noRequestText.setVisibility(View.GONE);
        // Example: a screen 1080 px wide at density 3 gives leftWidth 1080 - 192 = 888, so each of
        // the first four cells is 444 px and two fit per row; rightWidth 1080 - 162 = 918 gives
        // the fifth cell a row to itself.
        int maxWidth = DensityUtil2.getScreenWidth(context);
        // 前四项每行两个
        int leftWidth = maxWidth - DensityUtil2.dp2px(64.0F, context);
        // 最后一项独占一行
        int rightWidth = maxWidth - DensityUtil2.dp2px(54.0F, context);
        recruitKeys = new String[6];
        recruitValues = new String[6];
        // This is the same entry as open_recruit; its key and value fill slot 0, ahead of the five
        // conditions.
        RecruitDetailEntity rde = recruitInfo.getOpen_recruit();
        if (rde != null) {
            recruitKeys[0] = rde.getKey();
            recruitValues[0] = rde.getValue();
        }
        // Old cells are removed first so repeated refreshes do not pile up duplicate cells.
        requestLayout.removeAllViews();
        // Exactly five cells are built; the condition in cell i fills slot i + 1 of both arrays.
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.blct_item_summary_header, null, false);
            int width;
            if (i < 4) {
                width = leftWidth / 2;
            } else {
                width = rightWidth / 1;
            }
            TextView label = view.findViewById(R.id.tribe_label);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            requestLayout.addView(view, params);
            // The labels are fixed text; rde is pointed at the matching condition so the check
            // below can fill in the value.
            if (i == 0) {
                label.setText("大本营等级要求");
                rde = recruitInfo.getBh_level();
            } else if (i == 1) {
                label.setText("捐兵要求");
                rde = recruitInfo.getDonate();
            } else if (i == 2) {
                label.setText("部落竞赛要求");
                rde = recruitInfo.getLeague_level();
            } else if (i == 3) {
                label.setText("本部落是否开启联赛");
                rde = recruitInfo.getOpen_league();
            } else if (i == 4) {
                label.setText("本部落是否有奶号");
                rde = recruitInfo.getAssist();
            }
            // A missing condition leaves its value view blank and its two array slots null.
            if (rde != null) {
                TextView value = view.findViewById(R.id.tribe_value);
                value.setTypeface(FontUtil.getTypeface(context));
                recruitKeys[i + 1] = rde.getKey();
                recruitValues[i + 1] = rde.getValue();
                value.setText(rde.getValue());
            }
        }
    }


    /**
     * Fills the statistics grid from the entity's summary list, hiding the grid when there is no
     * entity or the list is null or empty.
     */
    private void refreshSummary() {
        if (summaryLayout == null) {
            return;
        }
        if (tribeInfo == null) {
            summaryLayout.setVisibility(View.GONE);
            return;
        }
        List<SummaryItemBean> dataList = null;
        if (tribeInfo != null) {
            dataList = tribeInfo.getSummary();
        }
        if (dataList == null || dataList.isEmpty()) {
            summaryLayout.setVisibility(View.GONE);
            return;
        }
        // Example: at 1080 px and density 3, each of the first eight cells is (1080 - 192) / 2 =
        // 444 px, two per row; each cell after that is (1080 - 222) / 3 = 286 px, three per row.
        int maxWidth = DensityUtil2.getScreenWidth(context);
        // 前八项每行两个
        int firstLineWidth = maxWidth - DensityUtil2.dp2px(64.0F, context);
        // 其余每行三个
        int lastLineWidth = maxWidth - DensityUtil2.dp2px(74.0F, context);
        summaryLayout.setVisibility(View.VISIBLE);
        summaryLayout.removeAllViews();
        // Eleven cells are added whatever the list size; positions past the end of the list stay
        // blank, and list entries after index 10 are not shown.
        for (int i = 0; i < 11; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.blct_item_summary_header, null, false);
            int width;
            if (i < 8) {
                width = firstLineWidth / 2;
            } else {
                width = lastLineWidth / 3;
            }
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            summaryLayout.addView(view, params);
            if (dataList != null && i < dataList.size()) {
                SummaryItemBean item = dataList.get(i);
                // A null entry leaves its cell blank but still takes up its position.
                if (item != null) {
                    TextView label = view.findViewById(R.id.tribe_label);
                    TextView value = view.findViewById(R.id.tribe_value);
                    value.setTypeface(FontUtil.getTypeface(context));
                    label.setText(item.getName());
                    value.setText(item.getValue());
                }
            }
        }
    }


    /**
     * The edit button's visibility is set before the null checks, so it follows editable even when
     * there is no data.
     */
    private void refreshDesc() {
        if (descText == null) {
            return;
        }
        if (editable) {
            playerEditButton.setVisibility(View.VISIBLE);
        } else {
            playerEditButton.setVisibility(View.GONE);
        }
        if (tribeInfo == null) {
            descTitle.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            return;
        }
        TribeHeaderInfoEntity header = tribeInfo.getTitle();
        if (header == null) {
            descTitle.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            return;
        }
        String desc = header.getDesc();
        if (TextUtils.isEmpty(desc)) {
            descTitle.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        } else {
            descTitle.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            // The description is shown trimmed; an empty or null description hides both the title
            // and the text.
            descText.setText(desc.trim());
        }
    }

    /**
     * Can be called before the view exists; each refresh returns early until onViewCreated runs it
     * again.
     */
    public void setTribeInfo(TribeInfoEntity tribeInfo) {
        this.tribeInfo = tribeInfo;
        refreshSummary();
        refreshDesc();
        refreshRecruit();
    }

    /**
     * The left button ("cancel review") dismisses the dialog. It then deletes the tribe entry by
     * the header id, or finishes the host activity when there is no header or the id is empty.
     */
    private void showReviewDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AnzoUiDialog1Fragment();
            confirmDialog.setContentMessage("审核验证中，无法进行招募信息的查看及编辑，你可以取消审核或继续等待");
            confirmDialog.setLeftButtonMessage("取消审核");
            confirmDialog.setRightButtonMessage("继续等待");
            confirmDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    if (tribeInfo != null && tribeInfo.getTitle() != null) {
                        String tribeId = tribeInfo.getTitle().getId();
                        if (TextUtils.isEmpty(tribeId)) {
                            ActivityUtil.finish(context);
                        } else {
                            deleteTribe(tribeId);
                        }
                    } else {
                        ActivityUtil.finish(context);
                    }
                }
            });
        }
        // Keeps the reused dialog from being shown twice when the button is tapped quickly.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.showStyleDialog(getActivity());
    }

    /**
     * Tells the user that the bound role has left the tribe, and names the player when the bound
     * member has a name.
     */
    private void showNotInTribeDialog() {
        String player_name = null;
        if (tribeInfo != null && tribeInfo.getBind_member_detail() != null) {
            player_name = tribeInfo.getBind_member_detail().getName();
        }
        AnzoUiDialog3Fragment dialog = new AnzoUiDialog3Fragment();
        dialog.setButtonText("知道了");
        if (TextUtils.isEmpty(player_name)) {
            dialog.setContentMessage("当前角色已不在该部落中，无法编辑招募信息，此部落信息将从你的部落中移除");
        } else {
            dialog.setContentMessage("当前角色(" + player_name + ")已不在该部落中，无法编辑招募信息，此部落信息将从你的部落中移除");
        }
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is finished here straight away, without waiting for the result of the
                // delete request.
                dialog.dismiss();
                deleteTribe(tribeInfo.getTitle().getId());
                ActivityUtil.finish(context);
            }
        });
        if (dialog.isShowing()) {
            return;
        }
        dialog.showStyleDialog(getActivity());
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }


    /**
     * Returns without a message when there is no network. Otherwise it logs an analytics event,
     * shows loading and fetches the member's role on an IO thread, handling the result on the main
     * thread.
     */
    public void openEditRecruit(String clan_id, String player_id) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        Analytics.onEvent(getActivity(), getString(R.string.blct_coc_tribe_detail_edit_recruit));
        showLoading();
        compositeDisposable
                .add(BlctNetHelper.INSTANCE.checkTribeRole(clan_id, player_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BindMemberDetail>>() {
                            @Override
                            public void accept(Result<BindMemberDetail> recruitEntityResult) throws Exception {
                                hideLoading();
                                BindMemberDetail data = recruitEntityResult.getData();
                                String player_id = null;
                                boolean enable = false;
                                // Null data still opens the editor, with editing disabled and no
                                // player tag.
                                if (data != null) {
                                    String status = data.getStatus();
                                    // 状态既不是1也不是2时，角色已不在该部落中
                                    if (!"1".equals(status) && !"2".equals(status)) {
                                        showNotInTribeDialog();
                                        return;
                                    }
                                    player_id = data.getTag();
                                    // Only the roles "leader" and "coLeader" set enable, which
                                    // reaches the editor as "param_enable".
                                    if ("coLeader".equals(data.getRole()) || "leader".equals(data.getRole())) {
                                        enable = true;
                                    }
                                }
                                // The keys and values come from the last refreshRecruit, and 1102
                                // is the request code for the editor's result.
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("param_data_one", tribeInfo.getTitle());
                                bundle.putStringArray("param_data_two", recruitKeys);
                                bundle.putStringArray("param_data_three", recruitValues);
                                bundle.putBoolean("param_enable", enable);
                                bundle.putString("player_tag", player_id);
                                ActivityUtil.startActivityForResult(context, EditRecruitActivity.class, bundle, 1102);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure it hides loading and shows the throwable's message as
                                // a toast.
                                hideLoading();
                                String error = throwable.getMessage();
                                ToastUtil.show(context, error);
                            }
                        }));
    }

    /**
     * 删除部落
     */
    public void deleteTribe(String clanId) {
        // The request is tracked in its own container rather than compositeDisposable, so clearing
        // in onDestroy does not cancel it. On success the host activity is finished; on failure
        // the error message is shown as a toast.
        new CompositeDisposable().add(BlctNetHelper.INSTANCE.deleteMyTribe(clanId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        ActivityUtil.finish(context);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, throwable.getMessage());
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        Bundle args = getArguments();
        if (args != null) {
            // editable stays false when the fragment has no arguments.
            editable = args.getBoolean("param_data_one", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blct_fragment_tribe_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        summaryContainer = view.findViewById(R.id.summary_container);
        summaryLayout = view.findViewById(R.id.tribe_summary_layout);
        requestLayout = view.findViewById(R.id.tribe_request_layout);
        requestTitle = view.findViewById(R.id.tribe_request_title);
        descTitle = view.findViewById(R.id.tribe_desc_title);
        descText = view.findViewById(R.id.tribe_desc);
        noRequestText = view.findViewById(R.id.tribe_no_request);
        playerEditButton = view.findViewById(R.id.tribe_player_edit);
        // clickListener was already built in onCreate, so a non-null listener is attached here.
        playerEditButton.setOnClickListener(clickListener);
        // Renders whatever setTribeInfo stored before the views existed.
        refreshSummary();
        refreshDesc();
        refreshRecruit();
    }

    @Override
    public void onDestroy() {
        // Disposes pending role checks so their callbacks do not touch the fragment after it is
        // destroyed; the container can still be reused afterwards.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Returns null until onViewCreated has looked up the container.
     */
    public View getSummaryContainer() {
        return summaryContainer;
    }
}
