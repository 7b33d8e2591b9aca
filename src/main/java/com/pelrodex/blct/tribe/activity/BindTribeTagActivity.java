/*
 * Lets the user enter or pick a personal game tag, looks up the tribe tied to that tag, and adds
 * that tribe to the account. A typed search or a history pick stores the tag in the tag field and
 * requests tribe info. A result fills a card and reveals the add button, whose click first checks
 * whether the tag is already bound and only then binds it. Server error codes open matching
 * prompts, and the occupied prompt can lead to a status check and then VerifyTagActivity. All
 * requests share the disposables container and the loading dialog, and an EventBus event closes
 * the screen once verification succeeds.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.VerifyEventBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindTribeTagActivity extends BindTagActivity {

    /**
     * Created on first use and reused after that; its button texts and listeners are set again on
     * every show.
     */
    private AnzoUiDialog1Fragment occupiedDialog;//标签被占用提示
    private TribeInfoEntity tribeInfo;//部落信息
    /**
     * Read from the launching intent and passed unchanged to both the bind request and the verify
     * screen; stays null when the extra is absent.
     */
    private String clanUserRelationId;//部落关系id
    private AnzoUiDialog3Fragment noTribeDialog;//无部落提示
    private AnzoUiDialog3Fragment verifyingDialog;//已在验证中
    private AnzoUiDialog3Fragment tagBoundDialog;//你已绑定该标签，无法重复绑定
    private RelativeLayout tribeContainer;
    private TextView descText;
    /**
     * Set by both search paths before any request, because queryTribeInfo, checkTagBound, bindTag
     * and openVerifyTag all read this field rather than the input box.
     */
    private String tag;//个人标签

    private void loadIntentExtras() {
        if (getIntent() != null) {
            clanUserRelationId = getIntent().getStringExtra("clan_user_relation_id");
        }
    }

    /**
     * Starts in search mode: the search button is shown but disabled, the add button is hidden
     * until a tribe is found, and the history list is visible.
     */
    private void setupViews() {
        titleView.setText("添加部落");
        descText = findViewById(R.id.tv_desc);
        descText.setText("输入个人游戏标签，以检测要添加的部落信息");
        tribeContainer = findViewById(R.id.rl_search_tribe);
        contentLayout.setBackgroundResource(R.drawable.blct_b3_top_c15dp);
        tagInput.setBackgroundResource(R.drawable.blct_b2_stroke_c10dp);
        searchView.setVisibility(View.VISIBLE);
        // Stays disabled until the text watcher below sees non-empty input.
        searchView.setEnabled(false);
        bindTagButton.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);

        searchView.setOnClickListener(v -> onSearchSubmit());
        // Binding starts with the bound-status check, not with bindTag directly.
        bindTagButton.setOnClickListener(v -> checkTagBound());
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Fills the box with the chosen history entry, puts the cursor at its end, then
                // runs the same search as a manual submit but skips the empty and trim checks.
                tagInput.setText(historyList.get(position));
                tagInput.setSelection(historyList.get(position).length());
                tag = historyList.get(position);
                searchTag(tag);
                queryTribeInfo();
            }
        });
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw text, so input of only spaces enables the button; onSearchSubmit
                // then trims it and shows the hint toast instead of searching.
                searchView.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    /**
     * 搜索标签
     */
    private void onSearchSubmit() {
        // Trimmed both for the check and for storing, so " #ABC " is searched as "#ABC".
        if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
            ToastUtil.show("请输入您的个人游戏标签，以#开头");
        } else {
            tag = tagInput.getText().toString().trim();
            searchTag(tag);
            queryTribeInfo();
        }
    }

    /**
     * 获取部落信息
     */
    private void queryTribeInfo() {
        // Without a connection nothing is sent and nothing is shown.
        if(NetworkUtil.isNetworkAvailable(this)){
            loadingDialog.show();
            disposables.add(BlctNetHelper.INSTANCE.getTribeInfoByTag(tag).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Result<TribeInfoEntity>>) result -> {
                        loadingDialog.dismiss();
                        // A null data payload goes through updateTribeView's else branch, which
                        // restores the history view.
                        tribeInfo = result.getData();
                        updateTribeView();
                    }, throwable -> {
                        loadingDialog.dismiss();
                        if(throwable instanceof ApiException){
                            ApiException ex = (ApiException)throwable;
                            // Error code 20003 opens the no-tribe prompt. Any other API error or
                            // exception shows its message as a toast, and the current tribe card
                            // is left as it was.
                            if(ex.getErrorCode() == 20003){
                                showNoTribeDialog();
                            }else{
                                ToastUtil.show(throwable.getMessage());
                            }
                        }else{
                            ToastUtil.show(throwable.getMessage());
                        }
                    }));
        }
    }

    /**
     * 显示你已绑定该标签，无法重复绑定
     */
    private void showTagBoundDialog() {
        // Built once and cached, so repeated failures reuse one dialog instance; the two prompts
        // below follow the same pattern.
        if (tagBoundDialog == null) {
            tagBoundDialog = DialogFactory.createDialog3();
            tagBoundDialog.setContentMessage("你已绑定该标签，无法重复绑定");
            tagBoundDialog.setButtonText("知道了");
            tagBoundDialog.setButtonClickListener(v -> tagBoundDialog.dismiss());
        }
        tagBoundDialog.showStyleDialog(this);
    }

    /**
     * 显示已在验证中弹框
     */
    private void showVerifyingDialog() {
        if (verifyingDialog == null) {
            verifyingDialog = DialogFactory.createDialog3();
            // Reached from openVerifyTag on error code 20004.
            verifyingDialog.setContentMessage("该标签正在被其他用户验证，无法提交申诉请求");
            verifyingDialog.setButtonText("知道了");
            verifyingDialog.setButtonClickListener(v -> verifyingDialog.dismiss());
        }
        verifyingDialog.showStyleDialog(this);
    }

    /**
     * 显示无部落提示
     */
    private void showNoTribeDialog() {
        if (noTribeDialog == null) {
            noTribeDialog = DialogFactory.createDialog3();
            noTribeDialog.setContentMessage("该账号当前没有加入任何部落");
            noTribeDialog.setButtonText("知道了");
            noTribeDialog.setButtonClickListener(v -> noTribeDialog.dismiss());
        }
        noTribeDialog.showStyleDialog(this);
    }

    /**
     * 更新或隐藏部落信息布局
     */
    private void updateTribeView() {
        // Non-null info switches to result mode: the add button is enabled, the tribe card is
        // shown, and the history and look-up views are hidden. Null switches all of these back.
        if (tribeInfo != null) {
            bindTagButton.setText("添加此部落信息");
            bindTagButton.setEnabled(true);
            bindTagButton.setVisibility(View.VISIBLE);
            lookTagView.setVisibility(View.GONE);
            addTribeDescView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            tribeContainer.setVisibility(View.VISIBLE);
            // Cleared before adding so that repeated searches replace the card instead of stacking
            // cards.
            tribeContainer.removeAllViews();
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // card is then added to the container below.
            View tribeView = LayoutInflater.from(this).inflate(R.layout.blct_item_tribe_info, null);
            ImageView imgPic = tribeView.findViewById(R.id.img_pic);
            TextView tvStatus = tribeView.findViewById(R.id.tv_tribe_status);
            TextView tvAudit = tribeView.findViewById(R.id.tv_audit);
            TextView tvName = tribeView.findViewById(R.id.tv_tribe_name);
            ImageView imgCountry = tribeView.findViewById(R.id.img_country);
            TextView tvCountry = tribeView.findViewById(R.id.tv_country);
            TextView tvMember = tribeView.findViewById(R.id.tv_member);
            TextView tvJoinType = tribeView.findViewById(R.id.tv_join_type);
            TextView tvRole = tribeView.findViewById(R.id.tv_role);
            // Crops the badge with a rounded-corners transform (radius argument 5) and uses the
            // square placeholder while loading and on failure.
            Glide.with(this)
                    .load(tribeInfo.getTitle().getBadge_urls())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(R.drawable.b1_placeholder_square).error(R.drawable.b1_placeholder_square))
                    .into(imgPic);
            tvName.setText(tribeInfo.getTitle().getName());
            Glide.with(this).load(tribeInfo.getTitle().getLocation_icon()).into(imgCountry);
            tvCountry.setText(tribeInfo.getTitle().getLocation());
            // Shows current over maximum members, e.g. 35 and 50 give "35/50".
            tvMember.setText(tribeInfo.getTitle().getMembers() + "/" + tribeInfo.getTitle().getMax_embers());
            tvJoinType.setText(tribeInfo.getTitle().getType_str());
            // Expects title and bind_member_detail to be present whenever tribeInfo is; e.g.
            // role_str "A" and name "B" render "我的职位：A（B）".
            tvRole.setText("我的职位：" + tribeInfo.getBind_member_detail().getRole_str() + "（" + tribeInfo.getBind_member_detail().getName() + "）");
            tribeContainer.addView(tribeView);
        } else {
            bindTagButton.setVisibility(View.GONE);
            lookTagView.setVisibility(View.VISIBLE);
            addTribeDescView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            tribeContainer.setVisibility(View.GONE);
            tribeContainer.removeAllViews();
        }
    }

    /**
     * 显示标签被占用弹窗
     */
    private void showOccupiedDialog() {
        if (occupiedDialog == null) {
            occupiedDialog = new AnzoUiDialog1Fragment();
        }
        // Dismissed before showing again so the same fragment is not shown twice.
        if (occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
        }
        occupiedDialog.setContentMessage("该个人标签已被其他用户使用，如果这是您的角色，您可以向我们提供证明，以便审核验证");
        occupiedDialog.setLeftButtonMessage("以后再说");
        occupiedDialog.setRightButtonMessage("我要验证");
        occupiedDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                occupiedDialog.dismiss();
            }
        });
        occupiedDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                occupiedDialog.dismiss();
                // Closes the prompt first, then starts the status check that leads to the verify
                // screen.
                openVerifyTag();
            }
        });
        occupiedDialog.showStyleDialog(this);
    }

    /**
     * 打开验证标签页面
     */
    private void openVerifyTag() {
        loadingDialog.show();
        // Checks the tag's status with type "2"; the returned data is not read, and only success
        // versus error decides what happens next.
        disposables.add(BlctNetHelper.INSTANCE.checkPlayerBindStatus(tag, "2").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BindStatusBean>>() {
                    @Override
                    public void accept(Result<BindStatusBean> bindStatusBeanResult) throws Exception {
                        loadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("param_tag", tag);
                        bundle.putString("bind_type", "2");
                        bundle.putString("clan_user_relation_id", clanUserRelationId);
                        // Passes the tag, bind type "2" and the relation id, with request code
                        // 1001.
                        ActivityUtil.startActivityForResult(BindTribeTagActivity.this, VerifyTagActivity.class, bundle, 1001);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        if(throwable instanceof ApiException){
                            ApiException ex = (ApiException) throwable;
                            // 20004 opens the already-verifying prompt; any other failure is shown
                            // as a toast.
                            if(ex.getErrorCode() == 20004){
                                showVerifyingDialog();
                            }else{
                                ToastUtil.show(throwable.getMessage());
                            }
                        }else{
                            ToastUtil.show(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * 绑定标签
     */
    private void bindTag() {
        // Runs after checkTagBound succeeds, and shows the loading dialog again even though the
        // check left it showing.
        if(NetworkUtil.isNetworkAvailable(this)){
            loadingDialog.show();
            disposables.add(BlctNetHelper.INSTANCE.bindPlayerTag(tag, "1", clanUserRelationId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<BooleanBean>>() {
                        @Override
                        public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                            loadingDialog.dismiss();
                            // Only a true success flag returns RESULT_OK to the caller and closes
                            // the screen; a false flag just hides the loading dialog and keeps the
                            // screen open.
                            if (booleanBeanResult.getData().isIs_success()) {
                                ToastUtil.show("添加成功");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            ToastUtil.show(throwable.getMessage());
                        }
                    }));
        }
    }

    /**
     * Delivered on the main thread; closes this screen when a posted VerifyEventBean reports
     * success and ignores a failed one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFormation(VerifyEventBean eventBus) {
        if (eventBus.isIs_success()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. EventBus rejects a second registration of
        // the same object and requires at least one @Subscribe method, which deleteFormation
        // provides.
        EventBus.getDefault().register(BindTribeTagActivity.this);
        Analytics.onEvent(this, getString(R.string.blct_coc_add_tag));
        // Extras are read before the views are wired, so clanUserRelationId is set before any
        // click can use it.
        loadIntentExtras();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so that no callback touches the finished activity's views; the
        // container accepts no new work after this.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    //绑定标签前检测是否被绑定
    @Override
    protected void checkTagBound() {
        // If the check succeeds with a true flag, it calls bindTag without dismissing the loading
        // dialog, so the dialog stays up across both requests. A false flag just dismisses it.
        if(NetworkUtil.isNetworkAvailable(this)){
            loadingDialog.show();
            disposables.add(BlctNetHelper.INSTANCE.checkTagHasBind(tag).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(booleanBeanResult -> {
                        if (booleanBeanResult.getData().isIs_success()) {
                            bindTag();
                        }else{
                            loadingDialog.dismiss();
                        }
                    }, throwable -> {
                        loadingDialog.dismiss();
                        if(throwable instanceof ApiException){
                            ApiException ex = (ApiException) throwable;
                            // 20001 opens the occupied prompt with its verify option, and 20002
                            // opens the already-bound prompt; any other failure is shown as a
                            // toast.
                            if(ex.getErrorCode() == 20001){
                                showOccupiedDialog();
                            }else if(ex.getErrorCode() == 20002){
                                showTagBoundDialog();
                            }else{
                                ToastUtil.show(throwable.getMessage());
                            }
                        }else{
                            ToastUtil.show(throwable.getMessage());
                        }
                    }));
        }
    }


}
