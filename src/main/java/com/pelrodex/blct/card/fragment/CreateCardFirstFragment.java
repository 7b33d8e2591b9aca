/*
 * Collects a player's game tag and, depending on a remote config switch read once in initViews,
 * either binds a card directly from manually entered fields or fetches player data through a
 * Lua-built HTTP request and hands it to the second creation step. onCreateView inflates the view
 * only once, registers on EventBus, builds the selection listener, wires the views and loads
 * selector options only for the manual path. Each edit of the three inputs and each selector pick
 * goes through updateSubmitState, which enables the next button only when the fields the current
 * mode needs are filled. Network work shares compositeDisposable and one loadingDialog, and
 * onDestroy disposes the subscriptions and unregisters from the bus.
 */
package com.pelrodex.blct.card.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.activity.CreateCardSecondActivity;
import com.pelrodex.blct.entity.BindCardFilterItemEntity;
import com.pelrodex.blct.entity.LuaRequestEntity;
import com.pelrodex.blct.entity.UcmCardEntity;
import com.pelrodex.blct.formation.view.MyHeaderScrollView;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.view.ItemChoiceDialog;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.CardChangeBean;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ucm.config.ThumbnailLoader;
import app.ucm.config.UcmConfigManager;

import app.lua.LuaRuntime;
import app.lua.LuaStateFactory;

public class CreateCardFirstFragment extends BaseFragment {

    /**
     * Host activity captured in onAttach; used for dialogs, hops to the UI thread, navigation and
     * finishing.
     */
    private Activity activity;
    private View rootView;
    /**
     * Holds the Rx subscriptions; created in initViews and disposed in onDestroy, so network calls
     * must not start before initViews runs.
     */
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;
    private ItemChoiceDialog selectorDialog;
    /**
     * Built by createListener before initViews; showFilterDialog hands it to selectorDialog only
     * when it first creates the dialog, so it must already exist by then.
     */
    private ItemChoiceDialog.ItemChoiceListener selectListener;

    private ImageView backButton;
    private TextView nextButton;
    private EditText labelInput;
    private LinearLayout writeInfoLayout;
    private EditText nickNameInput;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private EditText tribeNameInput;
    private RelativeLayout positionLayout;
    private TextView positionText;
    private RelativeLayout nightLevelLayout;
    private TextView nightLevelText;

    /**
     * Options for the three selectors; stays null until loadFilterData succeeds, and is never
     * loaded when fromScrapyData is true.
     */
    private BindCardFilterItemEntity filterData;
    /**
     * The three selections are null until picked; updateSubmitState treats null as incomplete on
     * the manual path, which is what keeps bindCard from dereferencing them.
     */
    private BaseItemBean selectedLevel;
    private BaseItemBean selectedRole;
    private BaseItemBean selectedNightLevel;

    /**
     * Set from config in initViews; true means the tag is resolved through Lua and the next
     * screen, false means a direct bind, and it changes the button label, visible fields,
     * validation and whether filter data loads.
     */
    protected boolean fromScrapyData = false;

    /**
     * Runs the request described by the Lua result on a fresh OkHttpClient; OkHttp calls back on a
     * background thread, so each UI step in the failure paths is posted with runOnUiThread. On
     * success the loading dialog stays up until uploadUcmData's own result dismisses it.
     */
    private void loadPlayerInfo(LuaRequestEntity.UrlData urlData) {

        loadingDialog.show();

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(urlData.getUrl())
                .method(urlData.getMethod(), null)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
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
                    // onResponse fires for any HTTP status, so the body is forwarded whatever the
                    // code; only an exception while reading or uploading reaches the failure
                    // toast.
                    String body = response.body().string();
                    uploadUcmData(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.show("数据加载失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    // 根据 dialog 类型选出 列表 显示
    private void showFilterDialog(String type, boolean showReset) {
        // Without filter data none of the selectors can open; this is always the case until
        // loadFilterData succeeds.
        if (filterData == null) {
            ToastUtil.show("未获取到筛选数据");
            return;
        }
        // One dialog is created lazily and reused for all three selectors; the type string passed
        // to setData comes back in onItemChosen so the listener knows which field to fill.
        if (selectorDialog == null) {
            selectorDialog = new ItemChoiceDialog(activity);
            selectorDialog.setListener(selectListener);
        }

        List<BaseItemBean> dialogData = new ArrayList<>();
        // A known type with an empty or null list shows a toast and no dialog; an unknown type
        // leaves dialogData empty, so nothing is shown and no toast appears.
        if ("type_level".equals(type)) {
            if (filterData.getLevel() != null && filterData.getLevel().size() != 0) {
                dialogData.addAll(filterData.getLevel());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_role".equals(type)) {
            if (filterData.getRole() != null && filterData.getRole().size() != 0) {
                dialogData.addAll(filterData.getRole());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        } else if ("type_night_level".equals(type)) {
            if (filterData.getBh_level() != null && filterData.getBh_level().size() != 0) {
                dialogData.addAll(filterData.getBh_level());
            } else {
                ToastUtil.show("未获取到筛选数据");
            }
        }
        if (dialogData.size() > 0) {
            selectorDialog.setData(dialogData, type, showReset);
            selectorDialog.show();
        }
    }


    // 筛选选择后的回调
    private void createListener() {
        // Each pick stores the bean, shows its name in the matching row and rechecks the button,
        // since a selection can complete the manual form.
        selectListener = new ItemChoiceDialog.ItemChoiceListener() {
            @Override
            public void onItemChosen(BaseItemBean data, String type) {
                if ("type_level".equals(type)) {
                    selectedLevel = data;
                    levelText.setText(selectedLevel.getName());
                } else if ("type_role".equals(type)) {
                    selectedRole = data;
                    positionText.setText(selectedRole.getName());
                } else if ("type_night_level".equals(type)) {
                    selectedNightLevel = data;
                    nightLevelText.setText(selectedNightLevel.getName());
                }
                updateSubmitState();
            }

            @Override
            public void onResetChosen(String type) {

            }
        };
    }

    /**
     * Called on OkHttp's background thread; subscribeOn io and observeOn main keep the upload off
     * the UI thread while the dismiss and navigation run on it. A null result or null data counts
     * as failure.
     */
    private void uploadUcmData(String playerInfo) {
        compositeDisposable.add(
                BlctNetHelper.INSTANCE.uploadPlayerUcmData(playerInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<UcmCardEntity>>() {
                            @Override
                            public void accept(Result<UcmCardEntity> ucmCardEntityResult) throws Exception {
                                loadingDialog.dismiss();
                                if (ucmCardEntityResult == null || ucmCardEntityResult.getData() == null) {
                                    ToastUtil.show("数据加载失败，请稍后重试");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("game_alias", "blzz");
                                    // The label is read again when the result arrives, still with
                                    // its leading '#', so it reflects the input's contents at that
                                    // moment rather than when next was pressed.
                                    bundle.putString("player_card_label", labelInput.getText().toString().trim());
                                    bundle.putBoolean("is_create_card", true);
                                    bundle.putSerializable("ucm_blzz_player_info", ucmCardEntityResult.getData());
                                    ActivityUtil.startActivity(activity, CreateCardSecondActivity.class, bundle);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("数据加载失败，请稍后重试");
                            }
                        })
        );
    }

    /**
     * Assigned at construction, so it already exists when initViews attaches it; every selector
     * opens with showReset false.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                activity.finish();
            } else if (v.getId() == R.id.rl_level) {
                showFilterDialog("type_level", false);
            } else if (v.getId() == R.id.rl_position) {
                showFilterDialog("type_role", false);
            } else if (v.getId() == R.id.rl_night_level) {
                showFilterDialog("type_night_level", false);
            } else if (v.getId() == R.id.tv_next) {
                onNextClicked();
            }
        }
    };

    /**
     * Only afterTextChanged does work: after any edit of the label, nickname or tribe name, the
     * button state is recomputed.
     */
    private void bindInputListeners() {
        labelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        tribeNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Sends the trimmed label, nickname and tribe name with the level id, the role's English name
     * and the night level id. Reached only on the manual path, where the button stays disabled
     * until all three selections are non-null.
     */
    private void bindCard() {
        loadingDialog.show();
        compositeDisposable.add(
                BlctNetHelper.INSTANCE.bindCard(
                        labelInput.getText().toString().trim(),
                        nickNameInput.getText().toString().trim(),
                        selectedLevel.getId(),
                        tribeNameInput.getText().toString().trim(),
                        selectedRole.getEn_name(),
                        selectedNightLevel.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBean) throws Exception {
                                loadingDialog.dismiss();
                                // When is_success is false the dialog is dismissed and the page
                                // stays open with no message.
                                if (booleanBean.getData().isIs_success()) {
                                    // Announces the card change on the default bus before
                                    // finishing; this fragment's own bindCardSuccess subscriber
                                    // also receives it.
                                    EventBus.getDefault().post(new CardChangeBean());
                                    ToastUtil.show("成功绑定部落冲突名片");
                                    activity.finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("数据加载失败，请稍后重试");
                            }
                        })
        );
    }

    /**
     * In Lua mode only the label matters, e.g. "#ABC" enables the button with everything else
     * empty; on the manual path a label of "  " trims to empty and disables it, as does any
     * unpicked selector.
     */
    private void updateSubmitState() {
        boolean disableNext;
        if (fromScrapyData) {
            disableNext = TextUtils.isEmpty(labelInput.getText().toString().trim());
        } else {
            disableNext = TextUtils.isEmpty(labelInput.getText().toString().trim()) ||
                    TextUtils.isEmpty(nickNameInput.getText().toString().trim()) ||
                    TextUtils.isEmpty(tribeNameInput.getText().toString().trim()) ||
                    selectedLevel == null || selectedRole == null || selectedNightLevel == null;
        }
        if (disableNext) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * The result is stored on the main thread; errors are swallowed, so filterData stays null and
     * showFilterDialog later shows its toast.
     */
    private void loadFilterData() {
        compositeDisposable.add(
                BlctNetHelper.INSTANCE.getBindCardFilterData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BindCardFilterItemEntity>>() {
                            @Override
                            public void accept(Result<BindCardFilterItemEntity> bindCardFilterItemEntityResult) throws Exception {
                                filterData = bindCardFilterItemEntityResult.getData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
        );
    }

    /**
     * The tag "#ABC" becomes "ABC" (every '#' is removed) and is passed as both arguments; each
     * call builds a fresh Lua state from the activity.
     */
    private void loadPlayerInfoFromLua() {

        try {
            String tag = labelInput.getText().toString().trim().replace("#", "");
            String urlRequestInfo = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(activity), "get_packed_http_request_parts", tag, tag);
            // 如果字符串是出错信息，就再次加载
            if (LuaRuntime.errorResult.equals(urlRequestInfo)) {
                urlRequestInfo = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(activity), "get_packed_http_request_parts", tag, tag);
            }

            // A result that parses to null or lacks data ends here silently, with no toast; text
            // that isn't valid JSON throws and is caught below.
            LuaRequestEntity result = ThumbnailLoader.getGson().fromJson(urlRequestInfo, LuaRequestEntity.class);
            if (result != null && result.getData() != null) {
                loadPlayerInfo(result.getData().getGet_player_info_by_tag());
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            ToastUtil.show("数据加载失败，请稍后重试");
        }
    }

    /**
     * Only the manual path uses the selector options, so Lua mode skips the request entirely.
     */
    private void loadFilterIfNeeded() {
        if (!fromScrapyData) {
            loadFilterData();
        }
    }

    /**
     * Must run after rootView is inflated and activity is set; it also creates compositeDisposable
     * and loadingDialog, which every network method relies on.
     */
    private void initViews() {
        // 判断是否从 lua 获取数据
        fromScrapyData = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");

        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(activity);

        HeaderViewPager headerViewPager = rootView.findViewById(R.id.headerViewPager);
        MyHeaderScrollView headerScrollView = rootView.findViewById(R.id.scroll_view);
        // Registers the scroll view as the scrollable container the header pager tracks.
        headerViewPager.setCurrentScrollableContainer(headerScrollView);

        backButton = rootView.findViewById(R.id.iv_back);
        nextButton = rootView.findViewById(R.id.tv_next);
        backButton.setOnClickListener(clickListener);
        nextButton.setText(fromScrapyData ? "下一步" : "绑定");
        nextButton.setOnClickListener(clickListener);
        // Starts disabled because every input is empty; updateSubmitState takes over from the
        // first edit or pick.
        nextButton.setEnabled(false);

        labelInput = rootView.findViewById(R.id.et_label);
        writeInfoLayout = rootView.findViewById(R.id.ll_write_info);
        nickNameInput = rootView.findViewById(R.id.et_nick_name);
        levelLayout = rootView.findViewById(R.id.rl_level);
        levelText = rootView.findViewById(R.id.tv_level);
        tribeNameInput = rootView.findViewById(R.id.et_tribe_name);
        positionLayout = rootView.findViewById(R.id.rl_position);
        positionText = rootView.findViewById(R.id.tv_position);
        nightLevelLayout = rootView.findViewById(R.id.rl_night_level);
        nightLevelText = rootView.findViewById(R.id.tv_night_level);

        // In Lua mode the manual fields are hidden and only the label is entered.
        writeInfoLayout.setVisibility(fromScrapyData ? View.GONE : View.VISIBLE);

        levelLayout.setOnClickListener(clickListener);
        positionLayout.setOnClickListener(clickListener);
        nightLevelLayout.setOnClickListener(clickListener);

        bindInputListeners();
    }

    /**
     * The label must start with '#' after trimming: "ABC" is rejected with a toast, "#ABC" passes.
     * Then connectivity is checked before either path runs.
     */
    private void onNextClicked() {
        if (!labelInput.getText().toString().trim().startsWith("#")) {
            ToastUtil.show("请输入正确的游戏标签，#开头");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show("网络不给力，请检查网络设置");
        } else {
            if (fromScrapyData) {
                loadPlayerInfoFromLua();
            } else {
                bindCard();
            }
        }
    }

    /**
     * Any CardChangeBean posted on the default bus while this fragment is registered closes the
     * host activity, whichever screen posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindCardSuccess(CardChangeBean changeBean) {
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the fragment is hosted by an Activity; another Context type would fail this
        // cast.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view returns the same hierarchy and skips
        // setup; bus registration and listener wiring therefore happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_user_card, container, false);
            EventBus.getDefault().register(this);
            createListener();
            initViews();
            loadFilterIfNeeded();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup sits in onDestroy rather than onDestroyView to match the once-per-instance setup
        // in onCreateView.
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }
}
