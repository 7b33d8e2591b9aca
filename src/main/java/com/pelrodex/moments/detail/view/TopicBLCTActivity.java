/*
 * Adds a tribe "shield" action to the topic detail screen. handleIntent stores the tribe id and
 * the can_shield flag and shows the nick name in the header's game_name view. When the flag is
 * set, buildShareItems adds a shield entry to the share panel. Picking that entry in onShareAction
 * opens a confirmation dialog, and its confirm button runs shieldTopic. shieldTopic sends the
 * request on the IO scheduler and handles the reply on the main thread. On success it returns
 * RESULT_OK with can_shield=true and closes the screen.
 */
package com.pelrodex.moments.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.share.entity.PlatformDetailBean;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.moments.R;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class TopicBLCTActivity extends TopicDetaiActivity{

    private String tribeId;
    private boolean canShield;
    private TextView gameNameView;
    /**
     * The same string is used as the share entry's name in buildShareItems and is compared against
     * the chosen platform in onShareAction, so both uses must match exactly.
     */
    private String shieldLabel = "屏蔽动态";

    private void shieldTopic(){
        // With no network the request is skipped without any message to the user.
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        // Each call makes its own container. The callbacks capture it so that whichever one runs
        // can dispose of the finished subscription.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(MomentsNetModel.INSTANCE.shieldBLCTTopic(getTopicId(), tribeId, getGameAlias())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        // Disposing first ends this one-shot subscription before the result is
                        // handled.
                        disposable.dispose();
                        if (booleanBeanResult == null) {
                            ToastUtil.show(TopicBLCTActivity.this, "屏蔽失败，请稍后重试");
                            return;
                        }
                        BooleanBean booleanBean = booleanBeanResult.getData();
                        if(booleanBean == null){
                            ToastUtil.show(TopicBLCTActivity.this, "屏蔽失败，请稍后重试");
                        }else{
                            // Only a true is_success counts as success. A null result, null data
                            // and false all lead to the same failure toast.
                            if(booleanBean.isIs_success()){
                                ToastUtil.show(TopicBLCTActivity.this, "屏蔽成功");
                                Intent intent = new Intent();
                                intent.putExtra("can_shield", true);
                                // The result is set before finishing so the calling screen
                                // receives RESULT_OK together with the can_shield extra.
                                setResult(RESULT_OK, intent);
                                ActivityUtil.finish(TopicBLCTActivity.this);
                            }else{
                                ToastUtil.show(TopicBLCTActivity.this, "屏蔽失败，请稍后重试");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposable.dispose();
                        // The server's message is shown only for an ApiException with a non-empty
                        // message. Every other error falls through to the generic failure toast.
                        if (throwable instanceof ApiException) {
                            String msg = ((ApiException) throwable).getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(TopicBLCTActivity.this, msg);
                                return;
                            }
                        }
                        ToastUtil.show(TopicBLCTActivity.this, "屏蔽失败，请稍后重试");
                    }
                }));
    }

    private void showShieldDialog(){
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("将屏蔽该文章在本部落的显示，屏蔽后不可恢复");
        dialog.setLeftButtonMessage("确定屏蔽");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in both branches, but the request starts only when the
                // network is available. shieldTopic then checks the network again.
                if (NetworkUtil.isNetworkAvailable(TopicBLCTActivity.this)) {
                    dialog.dismiss();
                    shieldTopic();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.showStyleDialog(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The base class handles the intent first. tribeId and canShield are then stored even if
        // the header view is missing.
        super.handleIntent(intent);
        if(intent == null){
            return;
        }
        tribeId = intent.getStringExtra("tribe_id");
        canShield = intent.getBooleanExtra("can_shield", false);
        // If the header view has not been found yet, only the nick name display is skipped.
        if(gameNameView == null){
            return;
        }

        String nickName = intent.getStringExtra("nick_name");
        if(TextUtils.isEmpty(nickName)){
            gameNameView.setVisibility(View.GONE);
        }else{
            gameNameView.setVisibility(View.VISIBLE);
            gameNameView.setText(nickName);
        }
    }

    @Override
    protected void onShareAction(String platform){
        // The base handling runs for every platform, including the shield entry, before the shield
        // check.
        super.onShareAction(platform);
        if(shieldLabel.equals(platform)){
            showShieldDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View headerView = getHeaderView();
        if(headerView != null){
            // gameNameView is looked up only after super.onCreate, and only when a header view
            // exists. handleIntent fills it in only once it is set.
            gameNameView = headerView.findViewById(R.id.game_name);
        }
    }

    @Override
    protected List<PlatformDetailBean> buildShareItems(){
        // canShield comes from the intent, so the shield entry appears only if handleIntent has
        // run before this call.
        if(!canShield){
            return super.buildShareItems();
        }
        List<PlatformDetailBean> platforms = super.buildShareItems();
        // A null list from the base class is replaced with an empty list, so the shield entry can
        // still be added.
        if(platforms == null){
            platforms = new LinkedList<PlatformDetailBean>();
        }
        PlatformDetailBean platform = new PlatformDetailBean();
        platform.setNameCh(shieldLabel);
        platform.setPlatformIcon(R.drawable.moment_shield_tribe_topic);
        platforms.add(platform);

        return platforms;
    }


}
