/*
 * Runs the first step of tribe creation: the hosted fragment reports the typed label (and, when
 * scraping is off, name and icons) through updateSubmitState, and onNextClick validates it and
 * asks the server whether the label is free. With scraping on, a Lua function builds three HTTP
 * requests that run one after another (info, members, rankings), each storing its body in a field;
 * initViews then uploads all three and opens the second activity with the returned entity. With
 * scraping off, a free label leads straight to the third activity with the user-entered fields.
 * The loading dialog shown at the label check is dismissed when the chain ends in navigation, a
 * toast or a dialog.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.LuaRequestEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.CreateSuccessEvent;
import com.pelrodex.blct.tribe.fragment.CreateTribeFirstFragment;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;

import app.ucm.config.ThumbnailLoader;
import app.ucm.config.UcmConfigManager;

import app.lua.LuaStateFactory;
import app.lua.LuaRuntime;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTribeFirstActivity extends CreateTribeBaseActivity {
    /**
     * Shared by the three chained requests; created in initData.
     */
    private OkHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private CompositeDisposable disposables;
    /**
     * Read from the "chess_id" intent extra and copied into the bean for the next activity; stays
     * null when the intent has no extras.
     */
    private String chessId;
    /**
     * Raw response bodies of the three scraping requests; initViews uploads them only when none is
     * empty.
     */
    private String infoJson;
    private String membersJson;
    private String rankingsJson;
    private AnzoUiDialog2Fragment errorDialog;
    private AnzoUiDialog7Fragment copyDialog;
    /**
     * Set by updateSubmitState from the fragment's input and checked for a leading '#' in
     * onNextClick before any network call.
     */
    private String tribeLabel;
    private CreateTribeFirstFragment firstFragment;
    private String tribeName;
    private String backgroundIcon;
    private String tribeIcon;
    //记录扒部落的开关
    protected boolean scrapyEnabled = true;



    /**
     * Used only when scraping is off: the bean carries the user-entered name and icons instead of
     * scraped data, under the same bundle key that the second activity's bean uses.
     */
    private void startThirdActivity() {
        Bundle bundle = new Bundle();
        RequestCreateTribeBean bean = new RequestCreateTribeBean();
        bean.setId(chessId);
        bean.setUk_label(tribeLabel);
        bean.setName(tribeName);
        bean.setBackground_icon(backgroundIcon);
        bean.setTribe_icon(tribeIcon);
        bean.setTribeUcmOpen(scrapyEnabled);
        bundle.putSerializable("request_create_tribe_bean", bean);
        ActivityUtil.startActivity(this, CreateTribeThirdActivity.class, bundle);
    }

    /**
     * First of three chained requests; the URL and method come from the Lua-built request
     * description. The body is null, so the method must be one OkHttp allows without a body,
     * otherwise building throws and loadPackedRequest's catch shows the failure toast.
     */
    private void fetchClanInfo(LuaRequestEntity.FuncData funcData) {
        Request request = new Request.Builder()
                .url(funcData.getGet_clan_info_by_tag().getUrl())
                .method(funcData.getGet_clan_info_by_tag().getMethod(), null)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the dialog and toast are moved to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.show("数据加载失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx response is turned into an exception so it ends in the same
                    // failure toast as a network error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    infoJson = response.body().string();
                    // The members request starts only from inside this callback, so the three
                    // requests never overlap and each field is filled before the next step.
                    fetchClanMembers(funcData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including a failed body read, is passed to onFailure so
                    // every error path shows the same toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Opens the second step with the entity the server built from the uploaded scraped data.
     */
    private void startSecondActivity(LuaTribeInfoEntity infoEntity) {
        Bundle bundle = new Bundle();
        RequestCreateTribeBean bean = new RequestCreateTribeBean();
        bean.setId(chessId);
        bean.setUk_label(tribeLabel);
        bean.setTribeUcmOpen(scrapyEnabled);
        bean.setLuaTribeInfoEntity(infoEntity);
        bundle.putSerializable("request_create_tribe_bean", bean);
        ActivityUtil.startActivity(this, CreateTribeSecondActivity.class, bundle);
    }

    /**
     * Last of the chain; on success it hands control to initViews on the OkHttp callback thread.
     */
    private void fetchClanRankings(LuaRequestEntity.FuncData funcData) {
        Request request = new Request.Builder()
                .url(funcData.getGet_clan_rankings_by_tag().getUrl())
                .method(funcData.getGet_clan_rankings_by_tag().getMethod(), null)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.show("数据加载失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    rankingsJson = response.body().string();
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * code is the label without its '#', passed to the Lua function as both arguments; the call
     * runs synchronously on the caller's thread.
     */
    private void loadPackedRequest(String code) {
        try {
            // Clearing the bodies first stops data from an earlier attempt from passing the
            // emptiness check in initViews.
            infoJson = "";
            membersJson = "";
            rankingsJson = "";
            String json = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(this), "get_packed_http_request_parts", code, code);
            // retry once when the first call returns the error result
            if (LuaRuntime.errorResult.equals(json)) {
                json = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(this), "get_packed_http_request_parts", code, code);
            }
            LuaRequestEntity requestEntity = ThumbnailLoader.getGson().fromJson(json, LuaRequestEntity.class);
            // A parse that yields no data, for example a null or empty json, ends here with the
            // failure toast instead of starting the requests.
            if (requestEntity != null && requestEntity.getData() != null) {
                fetchClanInfo(requestEntity.getData());
            } else {
                loadingDialog.dismiss();
                ToastUtil.show("数据加载失败，请稍后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            ToastUtil.show("数据加载失败，请稍后重试");
        }
    }

    private void fetchClanMembers(LuaRequestEntity.FuncData funcData) {
        Request request = new Request.Builder()
                .url(funcData.getGet_clan_members_by_tag().getUrl())
                .method(funcData.getGet_clan_members_by_tag().getMethod(), null)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.show("数据加载失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    membersJson = response.body().string();
                    fetchClanRankings(funcData);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * content is the ApiException message, which the appeal button passes on to be copied to the
     * clipboard.
     */
    private void showReportDialog(String content) {
        if (errorDialog == null) {
            errorDialog = new AnzoUiDialog2Fragment();
        }
        // The dialog instance is reused across calls, so a visible one is closed before it is
        // reconfigured and shown again.
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog.setContentMessage("提交失败");
        errorDialog.setDescribtionMessage("该部落已经在星云盒中存在 你可以进行申诉");
        errorDialog.setLeftButtonMessage("取消");
        errorDialog.setLeftClickListener(view -> {
            errorDialog.dismiss();
        });
        errorDialog.setRightButtonMessage("进行申诉");
        errorDialog.setRightClickListener(view -> {
            errorDialog.dismiss();
            showCopySuccessDialog(content);
        });
        errorDialog.showStyleDialog(this);
    }

    private void showCopySuccessDialog(String content) {
        if (copyDialog == null) {
            copyDialog = new AnzoUiDialog7Fragment();
        }
        if (copyDialog.isShowing()) {
            copyDialog.dismiss();
        }
        copyDialog.setContentMessage("复制成功");
        // The text is copied before the dialog appears, so it is on the clipboard even if the user
        // dismisses the dialog at once.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
        // This message replaces the one set just above, so only this text is shown.
        copyDialog.setContentMessage(String.format("QQ群号：%s已复制到剪贴板，请添加该群联系群主反馈！", content));
        copyDialog.setButtonText("知道了");
        copyDialog.setButtonClickListener(view -> {
            copyDialog.dismiss();
        });
        copyDialog.showStyleDialog(this);

    }

    private void initViews() {
        // All three bodies must be present; an empty one means a step of the chain did not store
        // its result.
        if (!TextUtils.isEmpty(infoJson)
                && !TextUtils.isEmpty(membersJson)
                && !TextUtils.isEmpty(rankingsJson)) {
            // The upload result is observed on the main thread even though this method is reached
            // from an OkHttp thread, so navigation and toasts in the consumers run on the UI
            // thread.
            disposables.add(BlctNetHelper.INSTANCE.uploadLuatribeInfo(false, infoJson, membersJson, rankingsJson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<LuaTribeInfoEntity>>() {
                        @Override
                        public void accept(Result<LuaTribeInfoEntity> result) throws Exception {
                            loadingDialog.dismiss();
                            // A response without data means the server found nothing for this
                            // label, which gets its own toast rather than the generic failure.
                            if (result != null && result.getData() != null) {
                                startSecondActivity(result.getData());
                            } else {
                                ToastUtil.show("未搜索到信息，请返回重新尝试");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            ToastUtil.show("数据加载失败，请稍后重试");
                        }
                    }));
        } else {
            loadingDialog.dismiss();
            ToastUtil.show("数据加载失败，请稍后重试");
        }
    }

    private void checkTribeLabel() {
        loadingDialog.show();
        disposables.add(BlctNetHelper.INSTANCE.checkTribeLabelEnable(tribeLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        // The label counts as free only when the result's is_success flag is true;
                        // a false flag gives the generic failure toast.
                        if (booleanBeanResult != null && booleanBeanResult.getData().isIs_success()) {
                            if (scrapyEnabled) {
                                // Example: label "#ABC" is passed to the Lua step as "ABC".
                                loadPackedRequest(tribeLabel.replace("#", ""));
                            }else {
                                loadingDialog.dismiss();
                                startThirdActivity();
                            }

                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.show("数据加载失败，请稍后重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // Error code 10010 means the tribe already exists: the dialog offers an
                        // appeal instead of a toast. Any other ApiException code falls through to
                        // the generic toast below.
                        if (throwable instanceof ApiException) {
                            if (((ApiException) throwable).getErrorCode() == 10010) {
                                showReportDialog(throwable.getMessage());
                                return;
                            }
                        } else if (throwable instanceof NetException) {
                            ToastUtil.show("网络不给力，请检查网络设置");
                            return;
                        }
                        ToastUtil.show("数据加载失败，请稍后重试");
                    }
                }));
    }

    /**
     * Must run before the next step is opened, since chessId is copied into its bean.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chessId = bundle.getString("chess_id");
        }
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //通过开关的值给Fragment传值
        firstFragment = CreateTribeFirstFragment.newInstance(scrapyEnabled);
        // R.id.rl_fragment is the container the fragment is added into; firstFragment is kept so
        // onActivityResult can forward results to it.
        transaction.add(R.id.rl_fragment, firstFragment);
        transaction.commit();
    }


    private void initData() {
        // Reads the scraping switch once; it then decides the fragment's mode, which inputs
        // updateSubmitState requires and which activity follows the label check.
        scrapyEnabled = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");
        httpClient = new OkHttpClient();
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        // The next button stays disabled until updateSubmitState receives valid input.
        nextButton.setEnabled(false);
    }

    /**
     * Called by the fragment as the user edits. With scraping on only the label is needed; with it
     * off all four values must be non-empty, and the fields are overwritten only when all four
     * are. An empty label disables the button but leaves the last stored label in place.
     */
    public void updateSubmitState(String code, String name, String backgroundIcon, String tribeIcon) {
        if (scrapyEnabled) {
            if (!TextUtils.isEmpty(code)) {
                tribeLabel = code;
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(backgroundIcon)
                    && !TextUtils.isEmpty(tribeIcon)) {
                this.tribeLabel = code;
                this.tribeName = name;
                this.backgroundIcon = backgroundIcon;
                this.tribeIcon = tribeIcon;
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * A later step posts CreateSuccessEvent when creation finishes, and this step closes itself in
     * response; it receives the event only between register in onCreate and unregister in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createSuccess(CreateSuccessEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results are forwarded to the fragment; cancelled or failed results are
        // dropped here.
        if (RESULT_OK == resultCode) {
            if (firstFragment != null) {
                firstFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are set up so a success event can reach this activity for
        // its whole lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        readIntentExtras();
        initData();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending label check or upload so their consumers do not touch a
        // destroyed activity; the OkHttp calls are not cancelled here.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextClick() {
        // Example: "#ABC" passes, "ABC" shows the format toast and sends no request.
        if (!tribeLabel.startsWith("#")) {
            ToastUtil.show("请输入正确的部落标签，#开头");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力，请检查网络设置");
        } else {
            checkTribeLabel();
        }
    }
}
