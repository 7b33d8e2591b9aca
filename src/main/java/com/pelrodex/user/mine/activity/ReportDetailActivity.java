/*
 * Implements a screen for reporting a target: it reads the target and context from the launch
 * extras, loads the list of report reasons from the network, lets the user pick a reason in a
 * bottom sheet and write a description, and then submits the report. The reason list from the load
 * step and the chosen reason index are shared by the selection display and the submit call. The
 * submit menu stays disabled until a reason is shown as selected. All requests go into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.next.base.FastOriginalActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.CommonSimpleResultBean;
import com.pelrodex.user.mine.entity.ReportOptionBean;
import com.pelrodex.user.mine.fragment.ReportOptionBotttomFragment;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.status.LoadStatusController;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReportDetailActivity extends FastOriginalActivity {


    /**
     * Each missing key leaves its field null; fillPrefilledFields skips null or empty values, so
     * the matching views keep their layout text.
     */
    @Override
    protected void initExtras( Bundle bundle ){
        targetUserName = bundle.getString("param_target_user_name");
        targetId = bundle.getString("param_target_id");
        content = bundle.getString("param_content");
        reportType = bundle.getString("param_report_tpe");
        gameAlias = bundle.getString("param_report_game_alias");
    }

    /**
     * position is compared against view ids here, so it carries the id of the clicked view rather
     * than a list position.
     */
    @Override
    protected void onViewClicked( View view,int position ){
        if( position == R.id.ivBack ){
            ActivityUtil.finish(this);
        }else if( position == R.id.btnReportType ){
            // A new bottom sheet is built on each click; its callback only refreshes the button
            // label and submit state from selectedReasonIndex.
            new ReportOptionBotttomFragment(new ReportOptionBotttomFragment.OnReasonClickListener(){

                @Override
                public void onReasonClick( View reasonView ){
                    showSelectedReason();
                }
            }).show(getSupportFragmentManager(),"ReportOptionBotttomFragment");
        }else if( position == R.id.tvMenu ){
            // The only check before sending is the description length; whether a reason was chosen
            // is enforced by the submit menu's enabled state.
            if(isDescValid()){
                submitReport();
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle bundle ){
        // The disposable container must exist before loadReportOptions, which adds to it on the
        // next lines.
        disposables = new CompositeDisposable();
        loadStatusController = new LoadStatusController(layoutStatus);
        // initView uses views looked up in initData, so initData has to run first or these calls
        // hit null fields.
        etDesc.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged( CharSequence s,int start,int count,int after ){

            }

            @Override
            public void onTextChanged( CharSequence s,int start,int before,int count ){

            }

            @Override
            public void afterTextChanged( Editable s ){
                String desc = s.toString();
                // The counter shows the raw length, while isDescValid trims first: "abc " shows
                // 4/300 but is validated as 3 characters.
                tvDescNum.setText(desc.length() + "/300");
            }
        });
        SpannableString spannableString = new SpannableString("举报类型*");
        // Colors only the asterisk: in the five-character label the range 4 to 5 covers the last
        // character.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_label_tips)),4,5,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvLabelType.setText(spannableString);
        //控制提交按钮是否可以点击
        setSubmitEnabled(false);
        // Loading starts at once, and the status layout shows a loading state until the request
        // finishes.
        loadReportOptions();
    }

    @Override
    protected void initData(){
        ivBack = findViewById(R.id.ivBack);
        TextView tvLabelContent = findViewById(R.id.tvLabelContent);
        tvLabelType = findViewById(R.id.tvLabelType);
        ivBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvMenu = findViewById(R.id.tvMenu);
        tvMenu.setOnClickListener(this);
        ConstraintLayout titleBar = findViewById(R.id.titleBar);
        etUserName = findViewById(R.id.etUserName);
        tvContent = findViewById(R.id.tvContent);
        btnReportType = findViewById(R.id.btnReportType);
        btnReportType.setOnClickListener(this);
        etDesc = findViewById(R.id.etDesc);
        tvDescNum = findViewById(R.id.tvDescNum);
        layoutStatus = findViewById(R.id.layoutStatus);

    }

    @Override
    protected Integer getLayoutId(){
        return R.layout.activity_report_detail;
    }

    @Override
    protected void onDestroy(){
        // Guards against onDestroy running before initView has created the container.
        if( disposables != null ){
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns null until a reason index has been set.
     */
    public Integer getSelectedReasonIndex(){
        return selectedReasonIndex;
    }

    /**
     * @param selectedReasonIndex 选的举报类型下标
     */
    public void setSelectedReasonIndex( Integer selectedReasonIndex ){
        this.selectedReasonIndex = selectedReasonIndex;
    }

    private ImageView ivBack;
    private TextView tvMenu;
    private LoadStatusController loadStatusController;
    private CompositeDisposable disposables;
    private EditText etUserName;
    private TextView tvContent;
    private TextView btnReportType;
    private EditText etDesc;
    private TextView tvLabelType;
    private TextView tvDescNum;
    private ConstraintLayout layoutStatus;
    /////////////////////////////////////////////////////////////////////////////////////////
//                                            变量
/////////////////////////////////////////////////////////////////////////////////////////
    private ReportOptionBean reportOption;
    /**
     * Null means no reason has been chosen yet; otherwise it is an index into reasons.
     */
    private Integer selectedReasonIndex = null;
    private String targetUserName;
    private String targetId;
    private String content;
    private String reportType;
    private String gameAlias;
    /**
     * Stays null until the options request returns data, so reading it before then yields nothing
     * to index.
     */
    private List<ReportOptionBean.ReasonBean> reasons;



/////////////////////////////////////////////////////////////////////////////////////////
//                                            业务逻辑
/////////////////////////////////////////////////////////////////////////////////////////

    public List<ReportOptionBean.ReasonBean> getReasons(){
        return reasons;
    }

    /**
     * Color and clickability change together, so the disabled color always matches a menu that
     * ignores taps.
     */
    private void setSubmitEnabled( boolean enable ){
        if( enable ){
            tvMenu.setTextColor(getResources().getColor(R.color.btn_report_submit_normal));
            tvMenu.setClickable(true);
        }else{
            tvMenu.setTextColor(getResources().getColor(R.color.btn_report_submit_disable));
            tvMenu.setClickable(false);
        }
    }

    private boolean isDescValid(){
        // Trimmed length is checked, so leading and trailing spaces don't count toward the 300
        // limit; exactly 300 characters passes.
        if(etDesc.getText().toString().trim().length() >300 ){
            showToast("举报输入内容不得超过300字");
            return false;
        }
        return true;
    }


    /**
     * Content, empty or network-error states are chosen from the response, and the reasons and
     * prefilled fields are set only when data arrives.
     */
    private void loadReportOptions(){
        loadStatusController.showLoading();
        disposables.add(UserNetHelper.INSTANCE.getReportOption()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ReportOptionBean>>(){
                    @Override
                    public void accept( Result<ReportOptionBean> result ) throws Exception{
                        // A null result and a result with no data both end in the empty state,
                        // leaving reasons null.
                        if( result == null ){
                            loadStatusController.showEmpty();
                            return;
                        }
                        reportOption = result.getData();
                        if( reportOption == null ){
                            loadStatusController.showEmpty();
                            return;
                        }
                        loadStatusController.showContent();
                        reasons = reportOption.getReason();
                        // Prefilling runs only after a successful load, so on failure the name and
                        // content fields are not filled from the extras.
                        fillPrefilledFields();
                    }
                },new Consumer<Throwable>(){
                    @Override
                    public void accept( Throwable throwable ) throws Exception{
                        // Only NetException shows the network-error state; any other error,
                        // including an API error, shows the empty state.
                        if( throwable instanceof NetException ){
                            loadStatusController.showNetError();
                        }else{
                            loadStatusController.showEmpty();
                        }
                    }
                }));
    }

    private void submitReport(){
        // Relies on reasons being loaded and selectedReasonIndex being set; the reason key becomes
        // a string by concatenation with an empty string before it is sent.
        disposables.add(UserNetHelper.INSTANCE.sendReport(gameAlias,reportType,targetId,"" +reasons.get(
                selectedReasonIndex).getKey(),etDesc.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommonSimpleResultBean>>(){
                    @Override
                    public void accept( Result<CommonSimpleResultBean> result ) throws Exception{

                        if( result == null ){
                            ToastUtil.show(activity,"提交失败，请稍后重新尝试");
                            return;
                        }
                        CommonSimpleResultBean data = result.getData();
                        if( data != null ){
                            // On success a dialog the user cannot cancel is shown, and its only
                            // button closes this screen.
                            if( data.isIs_success() ){
                                AnzoUiDialog7Fragment dialog7 = new AnzoUiDialog7Fragment();
                                dialog7.setTitleText("提交成功");
                                dialog7.setContentMessage(getString(R.string.user_report_desc));
                                dialog7.setCancelable(false);
                                dialog7.setButtonText("知道了");
                                dialog7.setButtonClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick( View view ){
                                        ActivityUtil.finish(activity);
                                    }
                                });
                                dialog7.showStyleDialog(activity);
                            }else{
                                ToastUtil.show(activity,"提交失败，请稍后重新尝试");
                            }
                            return;
                        }
                        // Reached when the result carries no data; a null result and a false
                        // success flag show the same failure toast.
                        ToastUtil.show(activity,"提交失败，请稍后重新尝试");
                    }
                },new Consumer<Throwable>(){
                    @Override
                    public void accept( Throwable throwable ) throws Exception{
                        // A network failure shows its own toast and keeps the screen open so the
                        // user can retry.
                        if( throwable instanceof NetException ){
                            ToastUtil.show(activity,"网络不给力，请检查网络设置");
                            return;
                        }
                        if( throwable instanceof ApiException ){
                            ApiException exception = (ApiException)throwable;
                            // Error code 20006 is the only API error shown in a dialog, using the
                            // server's message, and its button closes the screen; other API codes
                            // just show a toast.
                            if( 20006 == exception.getErrorCode() ){
                                AnzoUiDialog7Fragment dialog7 = new AnzoUiDialog7Fragment();
                                dialog7.setTitleText("提交失败");
                                dialog7.setContentMessage(exception.getMessage());
                                dialog7.setCancelable(false);
                                dialog7.setButtonText("知道了");
                                dialog7.setButtonClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick( View view ){
                                        ActivityUtil.finish(activity);
                                    }
                                });
                                dialog7.showStyleDialog(activity);

                            }else{
                                ToastUtil.show(activity,"提交失败，请稍后重新尝试");
                            }
                            return;
                        }
                        ToastUtil.show(activity,"提交失败，请稍后重新尝试");
                    }
                }));
    }


    /**
     * Each field is written only when its extra is non-empty, so a missing target name leaves the
     * name field editable and blank.
     */
    private void fillPrefilledFields(){
        if( !TextUtils.isEmpty(targetUserName) ){
            etUserName.setText(targetUserName);
        }
        if( !TextUtils.isEmpty(content) ){
            tvContent.setText(content);
        }
    }

    private void showSelectedReason(){
        // Does nothing while no index has been set, so the label and the disabled submit state
        // stay as they are.
        if(  selectedReasonIndex != null ){
            ReportOptionBean.ReasonBean reasonBean = reasons.get(selectedReasonIndex);
            btnReportType.setText(reasonBean.getValue());
            setSubmitEnabled(true);
        }
    }
}
