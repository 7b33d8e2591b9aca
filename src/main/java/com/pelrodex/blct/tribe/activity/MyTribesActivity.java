/*
 * Shows the user's current bound tribe as a card and their other tribes in a swipe-to-delete list,
 * with all data read from a MyTribesControl view model. onCreate builds the listeners, then the
 * views, then the view model, then starts the first load. Results of control.getMyTribes arrive
 * through mPageLive, and results of control.refreshMyTribes arrive through mRefreshLive. Both
 * paths redraw the two sections with updateCurTribe and updateOtherTribes. Taps open tribe or
 * binding screens for a result, and any of the three request codes triggers a refresh on return.
 * Deletes change the control's list in place and update the views right away.
 */
package com.pelrodex.blct.tribe.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.exception.PageStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.tribe.adapter.MyOtherTribeAdapter;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;
import com.pelrodex.blct.tribe.presenter.MyTribesControl;
import com.pelrodex.blct.tribe.view.SlipDeleteRecyclerView;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

/**
 * Holds no tribe data of its own: every redraw, click and delete reads the current tribe and the
 * other-tribe list from control at the moment it runs.
 */
public class MyTribesActivity extends BaseActivity {

    /**
     * Assigned in observeViewModel. The list from getOtherTribeList is also edited directly by
     * removeTribe, so the adapter and the control share one list.
     */
    private MyTribesControl control;
    private View addBgView;
    private TextView curTribeAddView;
    private TextView otherTribeAddView;
    private TextView curTribeTitleView;
    private TextView otherTribeTitleView;
    private LoadStatusView statusView;
    private SlipDeleteRecyclerView recyclerView;
    private FrameLayout curTribeContainer;
    private MyOtherTribeAdapter adapter;
    private MyOtherTribeAdapter.ItemActionListener itemListener;
    private View.OnClickListener clickListener;
    /**
     * Created on the first delete that needs confirmation and reused for later ones.
     */
    private AnzoUiDialog1Fragment confirmDialog;
    /**
     * Inflated on the first redraw that has a current tribe with a non-empty tag, then kept and
     * only hidden or shown after that.
     */
    private View curTribeView;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_my_tribes);
        createListeners();
        initViews();
        observeViewModel();
        loadData();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Both listeners read control only when a click happens, so they can be built before control
     * is assigned.
     */
    private void createListeners() {
        itemListener = new MyOtherTribeAdapter.ItemActionListener() {
            @Override
            public void onItemClick(final int position, final View view) {
                List<MyTribeBean> tribes = control.getOtherTribeList();
                // A null list or an out-of-range position, for example position 2 in a two-item
                // list, ends the click without doing anything.
                if (tribes == null || tribes.size() <= position) {
                    return;
                }
                MyTribeBean tribeInfo = tribes.get(position);
                if (tribeInfo == null) {
                    return;
                }
                Bundle bundle;
                // A tribe without a bind member detail goes to BindTribeTagActivity with its
                // relation id under request code 1003. A tribe that has one opens
                // TribeDetailActivity by tag under request code 1001.
                if (tribeInfo.getBind_member_detail() == null) {
                    bundle = new Bundle();
                    bundle.putString("clan_user_relation_id", tribeInfo.getClan_user_relation_id());
                    ActivityUtil.startActivityForResult(
                            MyTribesActivity.this,
                            BindTribeTagActivity.class,
                            bundle,
                            1003);
                } else {
                    bundle = new Bundle();
                    bundle.putString("param_tag", tribeInfo.getTag());
                    bundle.putBoolean("param_data_one", true);
                    ActivityUtil.startActivityForResult(
                            MyTribesActivity.this,
                            TribeDetailActivity.class,
                            bundle,
                            1001);
                }
            }

            @Override
            public void onItemDelete(final int position, final View view) {
                MyTribeBean myOtherTribe = control.getOtherTribeList().get(position);
                final String tribeId = myOtherTribe.getId();
                BindMemberDetail memberDetail = myOtherTribe.getBind_member_detail();
                if (memberDetail == null) {
                    removeTribe(position, tribeId);
                    return;
                }
                if ("2".equals(memberDetail.getStatus())) {
                    showDeleteConfirm(position, tribeId);
                } else {
                    removeTribe(position, tribeId);
                }
            }
        };
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sends each click to a branch by view id. Besides the views wired in initViews,
                // this listener is also attached to the current-tribe card inflated in
                // updateCurTribe.
                int id = v.getId();
                if (id == R.id.cur_tribe_add_bg) {
                    // The add area only opens BindPlayerTagActivity (request 1002) when no current
                    // tribe exists. If one exists, the tap is ignored.
                    MyTribeBean curTribe = control.getCurTribeInfo();
                    if (curTribe == null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_my_clan", true);
                        ActivityUtil.startActivityForResult(
                                MyTribesActivity.this,
                                BindPlayerTagActivity.class,
                                bundle,
                                1002);
                    }
                } else if (id == R.id.other_tribe_add) {
                    ActivityUtil.startActivityForResult(
                            MyTribesActivity.this,
                            BindTribeTagActivity.class,
                            1003);
                } else if (id == R.id.tribe_container) {
                    MyTribeBean tribeInfo = control.getCurTribeInfo();
                    if (tribeInfo == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param_tag", tribeInfo.getTag());
                    bundle.putBoolean("param_data_one", true);
                    ActivityUtil.startActivityForResult(
                            MyTribesActivity.this,
                            TribeDetailActivity.class,
                            bundle,
                            1001);
                } else if (id == R.id.activity_back) {
                    ActivityUtil.finish(MyTribesActivity.this);
                }
            }
        };
    }

    /**
     * When offline, it shows the no-network state and sends no request. Otherwise the result comes
     * back later through mPageLive, not as a return value.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
            return;
        }
        control.getMyTribes();
    }

    /**
     * Must run after createListeners, or null listeners would be attached to the adapter and the
     * buttons.
     */
    private void initViews() {
        statusView = findViewById(R.id.status_view);

        curTribeContainer = findViewById(R.id.cur_tribe_container);
        addBgView = findViewById(R.id.cur_tribe_add_bg);
        curTribeAddView = findViewById(R.id.cur_tribe_add);
        otherTribeAddView = findViewById(R.id.other_tribe_add);
        curTribeTitleView = findViewById(R.id.cur_tribe_title_desc);
        otherTribeTitleView = findViewById(R.id.other_tribe_title_desc);
        recyclerView = findViewById(R.id.recycler_view);
        // The other tribes appear as a vertical list. The adapter receives the shared list in
        // updateOtherTribes, not here.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyOtherTribeAdapter(this);
        adapter.setActionListener(itemListener);
        recyclerView.setAdapter(adapter);

        addBgView.setOnClickListener(clickListener);
        otherTribeAddView.setOnClickListener(clickListener);
        findViewById(R.id.activity_back).setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and the data are not checked, so returning from any of the three screens
        // triggers a refresh, even if the user cancelled.
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1003:
                control.refreshMyTribes();
                break;
            default:
                break;
        }
    }

    private void observeViewModel() {
        // ViewModelProviders scopes the control to this activity, so the same instance is returned
        // after a configuration change.
        control = ViewModelProviders.of(this).get(MyTribesControl.class);
        control.mPageLive.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable final PageStatus pageStatus) {
                // NO_DATA runs showEmpty and then the COMPLETE branch as well, so both sections
                // are still redrawn from whatever the control holds.
                switch (pageStatus) {
                    case LOADING:
                        statusView.showLoading();
                        break;
                    case API_ERROR:
                        statusView.showFailed();
                        break;
                    case NO_NET:
                        statusView.showNoNet();
                        break;
                    case NO_DATA:
                        statusView.showEmpty();
                        // fall through
                    case COMPLETE:
                        statusView.clearViews();
                        updateCurTribe();
                        updateOtherTribes();
                        break;
                    default:
                        break;
                }
            }
        });
        // A refresh redraws both sections without changing the status view, so the page does not
        // go back to a loading state.
        control.mRefreshLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean aBoolean) {
                updateCurTribe();
                updateOtherTribes();
            }
        });
    }

    /**
     * For a non-empty list it shows the count in the title and hides the add button once there are
     * four or more. For example, 3 tribes gives a title formatted with 3 and a visible add button,
     * and 4 gives a hidden one.
     */
    public void updateOtherTribes() {
        List<MyTribeBean> tribes = control.getOtherTribeList();
        if (null != tribes && !tribes.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            int size = tribes.size();
            otherTribeTitleView.setText(
                    String.format(getResources().getString(R.string.blct_other_tribe_count), size));
            if (size >= 4) {
                otherTribeAddView.setVisibility(View.GONE);
            } else {
                otherTribeAddView.setVisibility(View.VISIBLE);
            }
            adapter.setTribes(tribes);
            adapter.notifyDataSetChanged();
        } else {
            // With no other tribes, the fixed hint text appears only when there is also no current
            // tribe. Otherwise the title shows a count of 0.
            if (control.getCurTribeInfo() == null) {
                otherTribeTitleView.setText("最多可添加4个其他部落，左滑可删除");
            } else {
                otherTribeTitleView.setText(
                        String.format(getResources().getString(R.string.blct_other_tribe_count), 0));
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one of three states: no current tribe (add prompt), a current tribe with an empty tag
     * (a no-tribe-info message), or a full tribe card.
     */
    private void updateCurTribe() {
        MyTribeBean curTribe = control.getCurTribeInfo();
        if (curTribe == null) {
            // The hint text goes on the current-tribe title only when the other list is also
            // empty, which matches how removeTribe sets both titles.
            if (control.getOtherTribeList() == null || control.getOtherTribeList().isEmpty()) {
                curTribeTitleView.setText("最多可添加4个其他部落，左滑可删除");
            } else {
                curTribeTitleView.setText("");
            }
            addBgView.setVisibility(View.VISIBLE);
            curTribeAddView.setVisibility(View.VISIBLE);
            curTribeAddView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.blct_add_blue, 0, 0, 0);
            curTribeAddView.setTextColor(getResources().getColor(R.color.t_5));
            curTribeAddView.setText("点击添加绑定账号");

            if (curTribeView != null) {
                curTribeView.setVisibility(View.GONE);
            }
        } else {
            // With an empty tag there is nothing to show on the card. The icon is cleared, the
            // message is shown, any existing card is hidden, and the method returns before the
            // card is inflated.
            if (TextUtils.isEmpty(curTribe.getTag())) {
                curTribeTitleView.setText("");
                addBgView.setVisibility(View.VISIBLE);
                curTribeAddView.setVisibility(View.VISIBLE);
                curTribeAddView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                curTribeAddView.setTextColor(getResources().getColor(R.color.t_5));
                curTribeAddView.setText("当前绑定账号没有部落信息");
                if (curTribeView != null) {
                    curTribeView.setVisibility(View.GONE);
                }
                return;
            }
            curTribeTitleView.setText("");
            // The card is inflated with attachToRoot false and added once by hand. Later calls
            // find it non-null and only update its contents.
            if (curTribeView == null) {
                curTribeView = LayoutInflater.from(this)
                        .inflate(R.layout.blct_layout_cur_my_tribes, curTribeContainer, false);
                curTribeView.setOnClickListener(clickListener);
                curTribeContainer.addView(curTribeView);
            }
            addBgView.setVisibility(View.GONE);
            curTribeAddView.setVisibility(View.GONE);
            curTribeView.setVisibility(View.VISIBLE);
            ImageView badge = curTribeView.findViewById(R.id.img_bg_color);
            TextView mTribeName = curTribeView.findViewById(R.id.tv_tribe_name);
            TextView mTribeCountry = curTribeView.findViewById(R.id.tv_tribe_country);
            ImageView countryIcon = curTribeView.findViewById(R.id.tribe_country_icon);
            TextView mTribeCount = curTribeView.findViewById(R.id.tv_tribe_count);
            TextView mTribeInvite = curTribeView.findViewById(R.id.tv_tribe_invite);
            TextView mTribeWinValue = curTribeView.findViewById(R.id.tribe_win_value);
            TextView mTribeRate = curTribeView.findViewById(R.id.tribe_rate_value);
            TextView mTribeCup = curTribeView.findViewById(R.id.tribe_cup_value);
            TextView mTribeType = curTribeView.findViewById(R.id.tribe_type_value);
            TextView statusTag = curTribeView.findViewById(R.id.tv_tribe_status);
            TextView mTribeHeaderLevel = curTribeView.findViewById(R.id.tribe_header_level);
            // Each field below is written only when its value is non-empty. Because the card is
            // reused, an empty value leaves the text or image from an earlier bind or from the
            // layout.
            String url = curTribe.getBadge_url();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this)
                        .load(url)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.b1_placeholder_square))
                        .into(badge);
            }
            String name = curTribe.getName();
            if (!TextUtils.isEmpty(name)) {
                mTribeName.setText(name);
            }
            String location = curTribe.getLocation();
            if (!TextUtils.isEmpty(location)) {
                mTribeCountry.setText(location);
            }
            String iconUrl = curTribe.getLocation_icon();
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(this).load(iconUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(countryIcon);
            }

            // String concatenation builds the member ratio. For example, 30 members and a max of
            // 50 give "30/50".
            mTribeCount.setText(curTribe.getMembers() + "/" + curTribe.getMax_embers());
            String mType = curTribe.getType();
            if (!TextUtils.isEmpty(mType)) {
                mTribeInvite.setText(mType);
            }
            String tribeRate = curTribe.getClan_points();
            if (!TextUtils.isEmpty(tribeRate)) {
                mTribeWinValue.setText(tribeRate);
            }
            String clanVersusPoints = curTribe.getClan_versus_points();
            if (!TextUtils.isEmpty(clanVersusPoints)) {
                mTribeRate.setText(clanVersusPoints);
            }
            String mTrophies = curTribe.getRequired_trophies();
            if (!TextUtils.isEmpty(mTrophies)) {
                mTribeCup.setText(mTrophies);
            }
            String mWarFrequency = curTribe.getWar_frequency();
            if (!TextUtils.isEmpty(mWarFrequency)) {
                mTribeType.setText(mWarFrequency);
            }
            // The label defaults to the not-recruiting text in color t_1. isOpen_recruit switches
            // it to the recruiting text in color t_5.
            String recruit = "未招募";
            if (curTribe.isOpen_recruit()) {
                recruit = "招募中";
                mTribeHeaderLevel.setTextColor(getResources().getColor(R.color.t_5));
            } else {
                mTribeHeaderLevel.setTextColor(getResources().getColor(R.color.t_1));
            }
            mTribeHeaderLevel.setText(recruit);

            // With no bind member detail, the status tag keeps whatever visibility it already had.
            // With one, it is shown only for status "2".
            BindMemberDetail memberDetail = curTribe.getBind_member_detail();
            if (memberDetail == null) {
                return;
            }
            statusTag.setVisibility("2".equals(memberDetail.getStatus()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks for confirmation before removing a tribe whose bind status is "2". The dialog's texts
     * are set only once, when it is created.
     */
    private void showDeleteConfirm(final int position, final String tribeId) {
        if (confirmDialog == null) {
            confirmDialog = new AnzoUiDialog1Fragment();
            confirmDialog.setContentMessage("删除申诉中的部落将同时取消申诉状态，请确认");
            confirmDialog.setLeftButtonMessage("确认删除");
            confirmDialog.setRightButtonMessage("以后再说");
        }
        // The listener is set on every call so that it deletes the tribe that was just chosen.
        confirmDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmDialog.dismiss();
                removeTribe(position, tribeId);
            }
        });
        // If the dialog is already visible, it is not shown again. The listener set above still
        // makes a later confirm act on the new position and id.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.showStyleDialog(this);
    }

    /**
     * Sends the delete request to control and then updates the screen right away without waiting
     * for the result. It closes the swiped row, removes the entry from the shared list and
     * refreshes the adapter.
     */
    private void removeTribe(final int position, final String tribeId) {
        control.deleteTribe(tribeId);
        recyclerView.closeItem();
        control.getOtherTribeList().remove(position);
        adapter.notifyDataSetChanged();
        int size = control.getOtherTribeList().size();
        // The titles follow updateCurTribe and updateOtherTribes. For example, going from 3 tribes
        // to 2 clears the current title and formats the other title with 2. When the last tribe is
        // removed and there is no current tribe, both titles show the hint text.
        if (size == 0 && control.getCurTribeInfo() == null) {
            curTribeTitleView.setText("最多可添加4个其他部落，左滑可删除");
            otherTribeTitleView.setText("最多可添加4个其他部落，左滑可删除");
        } else {
            curTribeTitleView.setText("");
            otherTribeTitleView.setText(
                    String.format(getResources().getString(R.string.blct_other_tribe_count), size));
        }
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
        }
        // The add button is shown again after every removal, whatever count is left.
        otherTribeAddView.setVisibility(View.VISIBLE);
    }
}
