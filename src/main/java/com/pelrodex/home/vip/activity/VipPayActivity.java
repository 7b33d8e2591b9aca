/*
 * Runs the screen for buying a VIP membership. It shows the user's avatar, name and membership
 * status, loads a grid of goods to buy, and lets the user pay through one of two channels. A tap
 * on a channel layout sets payType and calls buySelectedGoods, which asks the server for an order.
 * The order goes to startPay, which hands a PayCallback to PayManager. When that callback reports
 * code 100_03, checkPayResult asks the server to verify the payment, then updates vipInfo,
 * paySuccess and the cached account flags. refreshUserInfo redraws the header after each step, and
 * every subscription goes into one CompositeDisposable that is cleared in onDestroy.
 */
package com.pelrodex.home.vip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.vip.adapter.VipGoodsAdapter;
import com.pelrodex.home.vip.util.DateUtils;
import com.pelrodex.home.vip.bean.VipBuyBean;
import com.pelrodex.home.vip.bean.VipBuyStateBean;
import com.pelrodex.home.vip.bean.VipGoodsBean;
import com.pelrodex.home.vip.bean.VipInfoDetailBean;
import com.pelrodex.home.vip.net.VipNetHelper;
import com.pelrodex.home.vip.payment.PayCallback;
import com.pelrodex.home.vip.payment.PayConfig;
import com.pelrodex.home.vip.payment.PayManager;
import com.pelrodex.home.vip.payment.json.JsonParser;
import com.pelrodex.home.vip.pay.impl.WePay;
import com.pelrodex.home.vip.view.FullRelativeLayout;
import com.pelrodex.home.vip.widget.NoScrollGridView;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VipPayActivity extends BaseActivity {

    /**
     * 选中的充值类型：1-微信;2-支付宝;
     */
    private int payType = 1;
    /**
     * 用户头像
     */
    private CircleImageView headerImage;
    /**
     * Ring drawn around the avatar; refreshUserInfo shows it only for a logged-in user and hides
     * it otherwise.
     */
    private CircleImageView headerStrokeImage;
    /**
     * 用户名称
     */
    private TextView nameText;
    /**
     * 会员到期时间
     */
    private TextView dueText;
    /**
     * 选中的充值金额下标
     */
    private int selectedPosition;
    /**
     * 推荐的充值金额列表
     */
    private List<VipGoodsBean.VipGoodsDetailBean> goodsList;
    /**
     * 当前是否购买成功
     */
    private boolean paySuccess;
    /**
     * 会员推荐的充值金额列表
     */
    private NoScrollGridView goodsGrid;
    /**
     * Assigned only after goods load as a non-empty list, so it stays null until then;
     * buySelectedGoods checks goodsList first and so never reaches it while the list is missing or
     * empty.
     */
    private VipGoodsAdapter goodsAdapter;
    /**
     * Container that switches the goods area among its progress, content, empty and network-error
     * views.
     */
    private FullRelativeLayout goodsLayout;
    /**
     * 用户会员相关信息
     */
    private VipInfoDetailBean vipInfo;
    /**
     * Holds every network subscription made here, so onDestroy can dispose them all at once and no
     * late response touches views of a destroyed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * After a confirmed purchase, back press returns RESULT_OK with an empty Intent; otherwise it
     * falls back to default back handling and sets no explicit result.
     */
    @Override
    public void onBackPressed() {
        if (!paySuccess)
            super.onBackPressed();
        else {
            setResult(RESULT_OK, new Intent());
            ActivityUtil.finish(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending responses from reaching toasts and views
        // of this activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_vip_buy);
        // Listeners must be built before initViews, because initViews attaches clickListener and
        // itemClickListener; with the order swapped, the views would get null listeners.
        initListeners();
        initViews();
        // The first draw uses only the login state and the cached user, since vipInfo is still
        // null; loadVipInfo redraws once the server answers.
        refreshUserInfo();
        //预先获取当前会员状态
        loadVipInfo(true);
        loadGoods();
    }

    /**
     * 查询支付结果
     */
    private void checkPayResult(int errCode, String orderId, int payType, String tradNo) {
        // Sends the payment outcome to the server for confirmation and handles the answer on the
        // main thread. A missing Result or missing data shows a retry toast. Status true with vip
        // info marks success, and any other answer shows the pay-error toast.
        disposables.add(VipNetHelper.INSTANCE.checkBuyVipResult(errCode, orderId, payType, tradNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VipBuyStateBean>>() {
                    @Override
                    public void accept(Result<VipBuyStateBean> vipBuyStateBeanResult) throws Exception {
                        if (vipBuyStateBeanResult == null || vipBuyStateBeanResult.getData() == null) {
                            ToastUtil.show(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        VipBuyStateBean buyStateBean = vipBuyStateBeanResult.getData();
                        if (buyStateBean != null && buyStateBean.isStatus()) {
                            //购买会员成功
                            vipInfo = buyStateBean.getVipInfo();
                            // vipInfo has already been replaced by the server's copy even when
                            // that copy is null; in that case paySuccess stays false and only the
                            // error toast appears.
                            if (vipInfo != null) {
                                ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_success));
                                refreshUserInfo();
                                // This flag is what makes both back press and the title back
                                // button return RESULT_OK.
                                paySuccess = true;
                                // The cached user gets is_vip "1" only when logged in.
                                // AccountManager then holds the VIP flag for that account.
                                if (AccountManager.getInstance().isLogin()) {
                                    //将会员信息保存到当前用户
                                    UserManager.getInstance().getUser().setIs_vip("1");
                                    AccountManager.getInstance().setVip(true);
                                }
                            } else {
                                ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                            }
                        } else {
                            ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Once the activity is finishing, a failed check ends silently without a
                        // toast.
                        if (VipPayActivity.this.isFinishing())
                            return;
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {

                        }
                        ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                    }
                }));
    }

    /**
     * 开始支付
     */
    private void startPay(final VipBuyBean.VipBuyDetailBean orderDetail) {
        // A null order ends here with a failure toast, so PayManager is never reached.
        if (orderDetail == null) {
            ToastUtil.show(this, getResources().getString(R.string.user_vip_pay_failed));
            return;
        }
        // The callback answers get with the payload for a payment method name and reacts in set to
        // the error code reported for that method; both compare against the strings ali_pay and
        // we_pay.
        PayCallback payCallback = new PayCallback() {
            @Override
            public Object get(String payMethod) {
                if ("ali_pay".equals(payMethod)) {
                    // For ali_pay the raw pay_info string is returned unchanged.
                    return orderDetail.getPay_info();
                } else if ("we_pay".equals(payMethod)) {
                    // For we_pay, pay_info is parsed as JSON and its package, nonce, partner_id,
                    // prepay_id, timestamp and sign fields are copied into a WePayResult. The app
                    // id comes from PayConfig.wePayKey, not from the order.
                    String payinfo = orderDetail.getPay_info();
                    try {
                        JSONObject payInfoJson = JsonParser.fromJson(payinfo, JSONObject.class);
                        WePay.WePayResult payResult = new WePay.WePayResult();
                        payResult.setAppId(PayConfig.wePayKey);
                        payResult.setPackageValue(payInfoJson.getString("package"));
                        payResult.setNonceStr(payInfoJson.getString("nonce"));
                        payResult.setPartnerId(payInfoJson.getString("partner_id"));
                        payResult.setPrepayId(payInfoJson.getString("prepay_id"));
                        payResult.setTimeStamp(payInfoJson.getString("timestamp"));
                        payResult.setSign(payInfoJson.getString("sign"));
                        return payResult;
                    } catch (Exception e) {
                        // Any exception while building the result, such as a parse failure, falls
                        // through to the failure toast below, so get returns null for we_pay.
                        e.printStackTrace();
                    }

                    ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                }
                // A method name other than the two known ones returns null without a toast.
                return null;
            }

            @Override
            public void set(String payMethod, int errCode) {
                // Only code 100_03 leads to server verification. Code 100_01 gets its own toast
                // only for we_pay, and every other code, including 100_01 from ali_pay, shows the
                // generic failure toast.
                if (errCode == 100_01 && "we_pay".equals(payMethod)) {
                    ToastUtil.show(VipPayActivity.this, "没有安装微信客户端");
                } else if (errCode == 100_03) {
                    // Maps the method string back to the numeric pay type sent to the server:
                    // ali_pay gives 2, and we_pay or any other name stays 1.
                    int selectedPayType = 1;
                    if ("ali_pay".equals(payMethod)) {
                        //支付宝
                        selectedPayType = 2;
                    } else if ("we_pay".equals(payMethod)) {
                        //微信
                        selectedPayType = 1;
                    }
                    //验证支付结果
                    checkPayResult(errCode, orderDetail.getOrder_id(), selectedPayType, orderDetail.getSignature());
                } else {
                    ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                }
            }
        };
        // The order's own type wins over the tapped payType when it parses as an integer. For
        // example, type "2" selects channel 2 even after a tap that set payType to 1, while a null
        // or non-numeric type throws NumberFormatException and keeps payType.
        String payChannel = orderDetail.getType();
        int payChannelInt = payType;
        try {
            payChannelInt = Integer.valueOf(payChannel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // setPayStore runs first, so the callback holding this order is in place when startPay is
        // called.
        PayManager.setPayStore(payCallback);
        PayManager.startPay(this, payChannelInt);
    }


    /**
     * 获取用户当前会员情况
     */
    private void loadVipInfo(boolean setResult) {
        // Fetches the current membership. A response with data replaces vipInfo, and
        // refreshUserInfo runs in either case, so an empty answer still redraws from the cached
        // user.
        disposables.add(VipNetHelper.INSTANCE.getVipStateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VipInfoDetailBean>>() {
                    @Override
                    public void accept(Result<VipInfoDetailBean> vipBuyStateBeanResult) throws Exception {
                        if (vipBuyStateBeanResult != null && vipBuyStateBeanResult.getData() != null) {
                            vipInfo = vipBuyStateBeanResult.getData();
                        }
                        refreshUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        VipPayActivity.this.isFinishing();
                    }
                }));
    }

    /**
     * Checks the grid selection and requests an order for it. A null or empty goodsList, an index
     * outside 0 to size-1 (with size 3, index 3 is rejected) or a null entry each ends with a
     * toast and sends no request.
     */
    private void buySelectedGoods() {
        if (goodsList == null || goodsList.size() == 0) {
            ToastUtil.show(VipPayActivity.this, "该商品已不存在");
            return;
        }
        // The selection is read fresh from the adapter, which holds whatever the latest item click
        // set.
        selectedPosition = goodsAdapter.getSelectedPosition();
        if (selectedPosition < 0 || selectedPosition >= goodsList.size()) {
            ToastUtil.show(VipPayActivity.this, "请选择一种商品");
            return;
        }
        VipGoodsBean.VipGoodsDetailBean goodsDetail = goodsList.get(selectedPosition);
        if (goodsDetail == null) {
            ToastUtil.show(VipPayActivity.this, "该商品已不存在");
            return;
        }
        // payType 2 picks the aliPay key; any other value, including the default 1, picks the
        // wePay key.
        String payChannelKey = payType == 2 ? PayConfig.aliPayKey : PayConfig.wePayKey;
        String bonusNum = goodsDetail.getBonus_num();
        String bonusType = goodsDetail.getBonus_type();
        String duration = goodsDetail.getDuration();
        String vipType = goodsDetail.getId();
        String price = goodsDetail.getRmb();
        //正式请求购买支付
        disposables.add(VipNetHelper.INSTANCE.buyVip(payChannelKey, bonusNum, bonusType, duration, payType, vipType, price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VipBuyBean.VipBuyDetailBean>>() {
                    @Override
                    public void accept(Result<VipBuyBean.VipBuyDetailBean> vipBuyBeanResult) throws Exception {
                        if (vipBuyBeanResult == null || vipBuyBeanResult.getData() == null) {
                            ToastUtil.show(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        VipBuyBean.VipBuyDetailBean orderDetail = vipBuyBeanResult.getData();
                        if (orderDetail == null) {
                            ToastUtil.show(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        //获取到订单详情,开始支付
                        startPay(orderDetail);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (VipPayActivity.this.isFinishing())
                            return;
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {

                        }
                        // Network or server errors end with the failure toast, unless the activity
                        // is already finishing.
                        ToastUtil.show(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                    }
                }));
    }

    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Builds the listeners that initViews attaches. Both payment layouts share one click listener,
     * which sets payType before starting the purchase, so the channel is fixed by the tap itself
     * and never chosen in advance.
     */
    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.vip_pay_wexin_layout) {
                    //微信支付
                    payType = 1;
                    buySelectedGoods();
                } else if (view.getId() == R.id.vip_pay_alpay_layout) {
                    //支付宝支付
                    payType = 2;
                    buySelectedGoods();
                } else if (view.getId() == R.id.title_back) {
                    //返回
                    if (paySuccess)
                        setResult(RESULT_OK, new Intent());
                    // The title back button mirrors onBackPressed: the result is RESULT_OK only
                    // after a confirmed purchase, and finish runs either way.
                    ActivityUtil.finish(VipPayActivity.this);
                }
            }
        };

        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //选中某一个充值金额
                selectedPosition = position;
                // The adapter stores the selection that buySelectedGoods later reads;
                // notifyDataSetChanged redraws the grid so the choice shows.
                goodsAdapter.setSelectedPosition(selectedPosition);
                goodsAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows progress, then fills the grid. A null result, null data or an empty list shows the
     * empty view. A non-empty list gets a new adapter each time, and an error shows the
     * network-error view unless the activity is finishing.
     */
    private void loadGoods() {
        //开始加载数据
        goodsLayout.showProgress();
        disposables.add(VipNetHelper.INSTANCE.getVipGoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<VipGoodsBean.VipGoodsDetailBean>>>() {
                    @Override
                    public void accept(Result<List<VipGoodsBean.VipGoodsDetailBean>> vipGoodsBeanResult) throws Exception {
                        if (vipGoodsBeanResult == null || vipGoodsBeanResult.getData() == null) {
                            goodsLayout.showEmpty();
                        } else {
                            // goodsList is stored before the size check, so an empty list stays
                            // stored and makes buySelectedGoods stop at its first guard.
                            goodsList = vipGoodsBeanResult.getData();
                            if (goodsList == null || goodsList.size() == 0) {
                                goodsLayout.showEmpty();
                            } else {
                                //当前有值
                                goodsLayout.showContent();
                                goodsAdapter = new VipGoodsAdapter(VipPayActivity.this, goodsList);
                                goodsGrid.setAdapter(goodsAdapter);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (VipPayActivity.this.isFinishing())
                            return;
                        goodsLayout.showNetworkError();
                    }
                }));
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText("开通会员");
        //会员商品推荐
        goodsLayout = (FullRelativeLayout) findViewById(R.id.vip_goods_layout);
        // The container gets its progress, network and empty views here, before loadGoods switches
        // to any of them, and starts on its content view.
        goodsLayout.setProgressView(R.layout.layout_view_loading);
        goodsLayout.showContent();
        // Inflated with no parent, so the layout's root params are not applied until goodsLayout
        // takes the view.
        View netWorkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        netWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        goodsLayout.setNetWorkView(netWorkView);
        goodsLayout.setEmptyView(R.layout.layout_view_empty);
        headerImage = (CircleImageView) findViewById(R.id.user_vip_header);
        headerStrokeImage = (CircleImageView) findViewById(R.id.user_vip_header_stroke);
        nameText = (TextView) findViewById(R.id.user_vip_name);
        dueText = (TextView) findViewById(R.id.user_vip_due);
        goodsGrid = (NoScrollGridView) findViewById(R.id.vip_goods_grid);
        RelativeLayout weixinPay = (RelativeLayout) findViewById(R.id.vip_pay_wexin_layout);
        RelativeLayout alipay = (RelativeLayout) findViewById(R.id.vip_pay_alpay_layout);
        // Night mode swaps only the backgrounds of the two payment layouts; day mode keeps the
        // backgrounds from the layout file.
        if (ThemeUtils.isNightMode()) {
            weixinPay.setBackgroundResource(R.drawable.bg_b2_l2_c12px_night);
            alipay.setBackgroundResource(R.drawable.bg_b2_l2_c12px_night);
        }
        goodsGrid.setOnItemClickListener(itemClickListener);

        // The open-membership button in the shared header layout is hidden on this screen.
        findViewById(R.id.user_vip_open).setVisibility(View.GONE);//隐藏开通会员
        weixinPay.setOnClickListener(clickListener);
        alipay.setOnClickListener(clickListener);
        findViewById(R.id.title_back).setOnClickListener(clickListener);
    }

    /**
     * 刷新用户会员信息等
     */
    private void refreshUserInfo() {
        // When logged out, the screen shows the placeholder avatar and the login prompt, hides the
        // stroke, and ignores vipInfo.
        if (!AccountManager.getInstance().isLogin()) {
            nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            nameText.setText(getResources().getString(R.string.login_tips));
            dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            dueText.setText(getResources().getString(R.string.user_logined_vip));
            headerImage.setImageResource(R.drawable.toux_zhanwei_ic);
            headerStrokeImage.setVisibility(View.GONE);
            return;
        }
        nameText.setText(UserManager.getInstance().getUser().getNickname());
        // The avatar is loaded through the static BaseActivity.currentActivity rather than this
        // instance.
        Glide.with(BaseActivity.currentActivity).load(UserManager.getInstance().getUser().getAvatar()).into(headerImage);
        headerStrokeImage.setVisibility(View.VISIBLE);

        // Without server info the cached user's is_vip decides: any value but "1" shows the
        // not-VIP text, while "1" clears the due line because no end time is known.
        if (vipInfo == null) {
            nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));

            if (!"1".equals(UserManager.getInstance().getUser().getIs_vip()))
                dueText.setText(getResources().getString(R.string.user_not_vip));
            else {
                dueText.setText("");
            }
            return;
        }
        // Server info whose is_enabled is anything but "1", including null, shows the timeout
        // text.
        if(!"1".equals(vipInfo.getIs_enabled())) {
            //未开通或会员已经过期
            nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            dueText.setText(getResources().getString(R.string.user_vip_timeout));
            return;
        }
        // Only enabled memberships reach this point; end_time is passed to DateUtils.format and
        // the result is placed into the user_vip_due format string.
        long endTime = vipInfo.getEnd_time();
        nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
        dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
        dueText.setText(String.format(getString(R.string.user_vip_due), DateUtils.format(endTime)));
    }

}
