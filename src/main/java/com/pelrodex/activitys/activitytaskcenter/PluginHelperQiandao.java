/*
 * Runs the weekly sign-in card of the task center. It builds one list item holding a seven-column
 * grid of days, loads the day list and the coin balance through UserNetHelper, and submits a
 * sign-in or make-up sign-in when a day is tapped. Results arrive on the main thread and pass
 * through signAdapter.setData, which recounts signedCount, the field read by both the make-up
 * order check and the success dialog. A successful submit reloads both the day list and the
 * balance. When the activity was started with the autoQiandao extra, the first successful day-list
 * load signs the auto_sign entry automatically.
 */
package com.pelrodex.activitys.activitytaskcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.philer.activity.PluginHelper;
import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterItem;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.task.CoinRecordsListActivity;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PluginHelperQiandao extends PluginHelper {
    RecyclerView recyclerView;
    public AdapterQiandao adapter;
    /**
     * Holds the latest day-list response. It stays null until refreshQiandao first succeeds, and
     * both autoSign and the make-up check read it.
     */
    BeanQiandao qiandaoData;
    ActivityTaskCenter taskCenter;
    /**
     * Comes from the autoQiandao intent extra and is cleared when the first successful day-list
     * load uses it, so the automatic sign-in runs at most once per onCreate.
     */
    boolean pendingAutoSign;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        pendingAutoSign = activity.getIntent().getBooleanExtra("autoQiandao",false);

        // The cast ties this helper to ActivityTaskCenter; any other host activity throws
        // ClassCastException here.
        taskCenter = ((ActivityTaskCenter) activity);
        recyclerView = activity.findViewById(R.id.rvContent);
        // The adapter inflates its layout against recyclerView, so recyclerView must be looked up
        // first.
        adapter = new AdapterQiandao(activity);

        // The day list loads whether or not the user is logged in, while refreshCoin returns early
        // when logged out.
        refreshQiandao();
        refreshCoin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is reloaded on every resume, for example after coming back from the login
        // screen or the coin records page opened from this card.
        refreshCoin();
    }

    public void refreshCoin(){
        if(!AccountManager.getInstance().isLogin()){
            return;
        }
        UserNetHelper.INSTANCE.getMeCoin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanWelFareMeCoin>>() {
                    @Override
                    public void accept(Result<BeanWelFareMeCoin> result) throws Exception {
                        int coins=result.getData().getB_coins();
                        // Shows the balance followed by the unit. The error branch replaces the
                        // text with a failure message rather than leaving the old value.
                        adapter.tvCoin.setText(coins+"掌豆");
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                                adapter.tvCoin.setText("掌豆加载失败");
                            }
                        });
    }

    public void refreshQiandao(){
        UserNetHelper.INSTANCE.getQiandao()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanQiandao>>() {
                                @Override
                                public void accept(Result<BeanQiandao> result) throws Exception {
                                    // Keeps the whole response so later clicks can read auto_sign,
                                    // then passes its config list through setData, which recounts
                                    // signedCount and updates the counter.
                                    qiandaoData = result.getData();
                                    List<BeanQiandao.ConfigBean> list=qiandaoData.getConfig();
                                    adapter.signAdapter.setData(list);
                                    // The automatic sign-in waits for this response because
                                    // autoSign reads auto_sign from qiandaoData.
                                    if(pendingAutoSign){
                                        pendingAutoSign=false;
                                        autoSign();
                                    }
                                }
                            },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // On failure the grid keeps whatever data it already showed.
                                e.printStackTrace();
                            }
                        });
    }

    /**
     * Holds the number of completed entries in the last list given to setData. The make-up check
     * treats it as the index of the only day that may be made up next, and the success dialog
     * shows it plus one.
     */
    int signedCount=0;
    /**
     * The guards run in order. No network shows a toast, an already completed entry is ignored
     * silently, and an id that is empty or the literal text null shows a data error toast. Only
     * then are the id and type sent.
     */
    private void signIn(final BeanQiandao.ConfigBean bean){
        if(!NetworkUtil.isNetworkAvailable(taskCenter)){
            ToastUtil.show("网络不给力，请检查网络设置");
            return;
        }
        if(bean.isIs_completed()){
            return;
        }
        if(TextUtils.isEmpty(bean.getId()) || "null".equals(bean.getId())){
            ToastUtil.show("数据异常");
            return;
        }
        UserNetHelper.INSTANCE.submitQiandao(bean.getId(), bean.getType()+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanQiandaoSub>>() {
                       @Override
                       public void accept(Result<BeanQiandaoSub> result) throws Exception {
                           BeanQiandaoSub sub = result.getData();
                           // A response marked unsuccessful shows the server message and changes
                           // nothing else.
                           if(!sub.isIs_success()){
                               ToastUtil.show(result.getMessage());
                               return;
                           }
                           // The dialog gets signedCount+1 because signedCount still reflects the
                           // list from before this sign-in; for example, with 2 completed days the
                           // dialog reports 3.
                           new SignSuccessDialog(activity, bean,signedCount+1).show();

                           // Reloading recomputes signedCount, the highlight and the counter from
                           // server data instead of patching the tapped item locally.
                           refreshQiandao();
                           refreshCoin();
                       }
                   }
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        try {
                            // Only an ApiException with error code 30000 gets a dialog, which
                            // shows its message and a refresh button that reloads the day list.
                            // Every other error is only logged.
                            if (e instanceof ApiException) {
                                if (((ApiException) e).getErrorCode() == 30000) {
                                    final AnzoUiDialog3Fragment fragment = DialogFactory.createDialog3();
                                    fragment.setButtonText("刷新");
                                    fragment.setContentMessage(e.getMessage());
                                    fragment.setButtonClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fragment.dismiss();
                                            refreshQiandao();
                                        }
                                    });
                                    fragment.showStyleDialog(taskCenter);
                                    return;
                                }
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                });
    }

    private void autoSign(){
        // Signs the entry the server returned as auto_sign, through the same guards as a tapped
        // day.
        signIn(qiandaoData.getAuto_sign());
    }

    /**
     * A single list item that owns the whole inflated card: balance, login prompt, day grid, shop
     * banner and sign-in counter. Each clickable child routes to this onClick.
     */
    public class AdapterQiandao extends AdapterItem implements View.OnClickListener {
        public View ivBg;
        TextView tvNotLogin;
        View rootView;
        View llLogin;
        TextView tvCoin;
        RecyclerView rvQiandao;
        SignItemAdapter signAdapter;
        View ivTaskBanner;
        TextView tvQiandaoNum;

        public AdapterQiandao(Activity activity) {
            super(activity);

            // The card is inflated once with attachToRoot false, and createView hands back this
            // same view every time.
            rootView=LayoutInflater.from(activity).inflate(R.layout.include_qiandao, recyclerView, false);

            llLogin=rootView.findViewById(R.id.llLogin);
            ivBg=rootView.findViewById(R.id.iv_bg2);

            tvCoin=rootView.findViewById(R.id.tvMeIcon);
            tvCoin.setOnClickListener(this);

            TextView tvSeeDetail=rootView.findViewById(R.id.tvSeeDetail);
            tvSeeDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvSeeDetail.setOnClickListener(this);

            tvNotLogin=rootView.findViewById(R.id.tvNotLogin);
            tvNotLogin.setOnClickListener(this);
            tvNotLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            rvQiandao=rootView.findViewById(R.id.rvQiandao);
            // Seven columns put one week on a single row; setData trims longer lists to seven.
            rvQiandao.setLayoutManager(new GridLayoutManager(activity,7));

            ivTaskBanner = rootView.findViewById(R.id.ivTaskBanner);
            ivTaskBanner.setOnClickListener(this);

            signAdapter=new SignItemAdapter(activity);
            rvQiandao.setAdapter(signAdapter);

            tvQiandaoNum = rootView.findViewById(R.id.tvQiandaoNum);

            ivBg.setOnClickListener(this);
            rootView.findViewById(R.id.rlQiandao).setOnClickListener(this);

            // 未登录时展示默认的一周签到数据
            if(!AccountManager.getInstance().isLogin()){
                // These placeholders go through setData like server data, so the counter is
                // recomputed from them. Tapping them while logged out only opens login, since
                // onItemClick checks login first.
                List<BeanQiandao.ConfigBean> list = new ArrayList<>();
                list.add(new BeanQiandao.ConfigBean(0,3));
                list.add(new BeanQiandao.ConfigBean(2,3));
                list.add(new BeanQiandao.ConfigBean(2,5));
                list.add(new BeanQiandao.ConfigBean(2,5));
                list.add(new BeanQiandao.ConfigBean(2,6));
                list.add(new BeanQiandao.ConfigBean(2,8));
                list.add(new BeanQiandao.ConfigBean(2,10));
                signAdapter.setData(list);
            }

        }

        @Override
        public View createView(ViewGroup parent) {
            return rootView;
        }

        @Override
        public void onBind() {
            super.onBind();
            // Login state is checked on each bind, so a rebind switches between the balance row
            // and the login prompt.
            if(AccountManager.getInstance().isLogin()){
                llLogin.setVisibility(View.VISIBLE);
                tvNotLogin.setVisibility(View.GONE);
            }else{
                llLogin.setVisibility(View.GONE);
                tvNotLogin.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The background, the sign-in area and the prompt open login only when logged out;
            // when logged in these taps do nothing.
            if(id==R.id.iv_bg2||id==R.id.rlQiandao || id == R.id.tvNotLogin){
                if(!AccountManager.getInstance().isLogin()){
                    ActivityUtil.startActivity(PluginHelperQiandao.this.activity, LoginActivity.class);
                }
            }else if(id==R.id.tvMeIcon){
                // Tapping the balance repeats the balance request, which also replaces the failure
                // text once it succeeds.
                refreshCoin();
            }else if(id==R.id.tvSeeDetail){
                Activity current = PluginHelperQiandao.this.activity;
                current.startActivity(new Intent(current, CoinRecordsListActivity.class));
            }else if(id==R.id.ivTaskBanner){
                Analytics.onEvent(taskCenter, "m_w_my_tasks_shop");
                // 优先使用配置的商城地址，为空时使用默认地址
                String url = UcmConfigManager.getInstance().getValue("f_store_url");
                if (TextUtils.isEmpty(url)){
                    // The fallback address is built from the game alias.
                    url = "http://" + AppUtil.getGameAlias() + ".shop.example/";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", taskCenter.getString(R.string.user_task_shop_center));
                bundle.putBoolean("IS_SHOW_MENU", true);
                ActivityUtil.startActivity(PluginHelperQiandao.this.activity, WebViewActivity.class, bundle);
            }
        }

        /**
         * Binds one day cell per ConfigBean. onDataChanged recomputes hasBonus and todayIndex, and
         * convert reads them for every cell.
         */
        private class SignItemAdapter extends AdapterBase<BeanQiandao.ConfigBean> {
            boolean hasBonus=false;
            int todayIndex=-1;
            public SignItemAdapter(Activity a) {
                super(a, R.layout.adapter_qiandaoitem);
            }

            @Override
            protected void convert(HolderBaseAdapter holder, BeanQiandao.ConfigBean item, int position) {
                View ivFanbei=holder.getView(R.id.ivFanbei);
                TextView tvBeilv=(TextView)holder.getView(R.id.tvBeilv);

                View llIconBack = holder.getView(R.id.llIconBack);
                TextView tvDays = (TextView) holder.getView(R.id.tvDays);
                ImageView ivIcon=(ImageView) holder.getView(R.id.ivIcon);
                TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);

                // When any day has a bonus, days without one set the badge INVISIBLE and keep its
                // space. When no day has a bonus, the badge is GONE everywhere.
                if(hasBonus){
                    if(item.getBonus()!=0){
                        ivFanbei.setVisibility(View.VISIBLE);
                        tvBeilv.setText("x"+item.getBonus());
                    }else{
                        ivFanbei.setVisibility(View.INVISIBLE);
                    }
                }else{
                    ivFanbei.setVisibility(View.GONE);
                }
                tvMoney.setText("+"+item.getBase());

                int type = item.getType();
                boolean isCompleted = item.isIs_completed();
                // The default label is the day number counted from 1, so position 2 shows day 3;
                // type 0 overrides it with a label for today.
                tvDays.setText((position+1)+"天");

                // Type 0 shows the unsigned or success icon, and type 1 shows the make-up icon
                // until it is completed. Type 2 always shows the unsigned icon, whatever its
                // completion flag.
                if(type==0){
                    tvDays.setText("今天");
                    ivIcon.setImageResource(!isCompleted?R.drawable.unsign_in_ic:R.drawable.sign_success_ic);
                }else if(type==1){
                    ivIcon.setImageResource(!isCompleted?R.drawable.sign_reissue_ic:R.drawable.sign_success_ic);
                }else if(type==2){
                    ivIcon.setImageResource(R.drawable.unsign_in_ic);
                }

                // Every cell first gets the plain background and colors; only the cell at
                // todayIndex is then switched to the highlighted ones.
                llIconBack.setBackgroundResource(R.drawable.solid_circle5_f7f8f9);
                tvDays.setTextColor(Color.parseColor("#888888"));
                tvMoney.setTextColor(Color.parseColor("#c0c0c0"));
                if (position == todayIndex) {
                    llIconBack.setBackgroundResource(R.drawable.solid_circle5_ffbf00);
                    tvDays.setTextColor(Color.parseColor("#ffffff"));
                    tvMoney.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            protected void onItemClick(BeanQiandao.ConfigBean item, View view) {
                super.onItemClick(item, view);
                // A tap while logged out opens login and goes no further.
                if(!AccountManager.getInstance().isLogin()){
                    ActivityUtil.startActivity(context, LoginActivity.class);
                    return;
                }

                int type = item.getType();
                boolean isCompleted = item.isIs_completed();
                // An uncompleted type 0 day is signed directly, and type 1 needs the make-up steps
                // below. Type 2 taps do nothing.
                if(type==0){
                    if(!isCompleted){
                        signIn(item);
                    }
                }else if(type==1){
                    if(!isCompleted){
                        // 今天已签到后，只能按顺序补签下一天
                        if(qiandaoData.getAuto_sign().isIs_completed()) {
                            // The tapped day must sit at index signedCount, where indexOf gives
                            // the first element equal to item. With 3 completed days, only the
                            // cell at index 3 opens the dialog; other cells return silently.
                            int index = dataList.indexOf(item);
                            if (index != signedCount) {
                                return;
                            }
                            final AnzoUiDialog1Fragment fragment = DialogFactory.createDialog1();
                            fragment.setContentMessage("是否花费5掌豆对第" + (signedCount + 1) + "天补签?");
                            fragment.setLeftButtonMessage("补签");
                            fragment.setRightButtonMessage("取消");
                            fragment.setLeftClickListener(v -> {
                                fragment.dismiss();
                                // The confirm action reads dataList at signedCount when the button
                                // is pressed, rather than using the tapped item.
                                final BeanQiandao.ConfigBean dayToMakeUp = dataList.get(signedCount);
                                signIn(dayToMakeUp);
                            });
                            fragment.showStyleDialog(taskCenter);
                        }
                    }
                }
            }

            @Override
            public void setData(List<BeanQiandao.ConfigBean> list) {
                // Completed entries are counted over the full list before it is trimmed, so the
                // counter can exceed 7 if more entries arrive. A null list gives 0.
                signedCount=0;
                if(list!=null){
                    for(BeanQiandao.ConfigBean e:list){
                        if(e.isIs_completed()){
                            signedCount++;
                        }
                    }
                }
                tvQiandaoNum.setText(""+signedCount);
                // 最多显示7天
                if(list!=null&&list.size()>7){
                    // subList returns a view backed by the caller's list, not a copy.
                    list = list.subList(0,7);
                }
                super.setData(list);
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();

                // 找出第一个未完成且可签到的位置用于高亮，并判断是否有加倍奖励
                hasBonus = false;
                // Both values are reset before scanning, so a list with no eligible day leaves
                // todayIndex at -1 and highlights nothing.
                todayIndex = -1;
                if(dataList!=null){
                    for(BeanQiandao.ConfigBean item:dataList){
                        if (!item.isIs_completed() && item.getType() != 2
                                && todayIndex == -1) {
                            // For example, completed, completed, then an open type 1 day gives
                            // todayIndex 2. A type 2 entry is never chosen.
                            todayIndex = dataList.indexOf(item);
                        }
                        if (item.getBonus() != 0) {
                            hasBonus = true;
                        }
                    }
                }
            }
        }
    }
}
