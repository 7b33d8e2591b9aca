/*
 * Shows four tribe card templates in a ViewPager so the user can page through them and pick one;
 * the choice comes back as the 1-based position in the "choice_template_id" result. Launch extras
 * supply the tribe detail each template renders, a previously chosen id to start on, and a tribe
 * tag. When the "g_coc_scrapy_data" switch is on and a tag is present, extra tribe data is fetched
 * once and pushed into each template fragment. onCreate order matters: extras first, then
 * listeners, then views, because the views attach the listeners and the pager uses the extras.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.fragment.TemplateFourFragment;
import com.pelrodex.blct.tribe.fragment.TemplateOneFragment;
import com.pelrodex.blct.tribe.fragment.TemplateThreeFragment;
import com.pelrodex.blct.tribe.fragment.TemplateTwoFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ChoiceTemplateActivity extends BaseActivity {
    //数据采集开关
    protected boolean isScrapyDataEnabled = true;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView tipsText;
    private String choiceTemplateId;
    private String tribeTag;
    private TribeDetailEntity tribeDetail;

    /**
     * Holds the four template fragments in template order; list index plus one is the template id.
     */
    private ArrayList<Fragment> fragments;
    private TemplatePagerAdapter pagerAdapter;

    private View.OnClickListener clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_choice_template);

        loadIntentExtras();
        initListeners();
        initViews();
        updateTipsText();
        loadLuaTribeInfo();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Each template class takes the data through its own method, so dispatch is by type. Null
     * data, a missing or empty list and null entries are skipped, and other fragment types are
     * ignored.
     */
    private void fillTemplateFragments(LuaTribeInfoEntity info){
        if(info == null){ return; }
        if(fragments == null || fragments.isEmpty()){ return; }

        for(Fragment f : fragments){
            if(f == null){ continue; }

            if(f instanceof TemplateOneFragment){
                ((TemplateOneFragment)f).setTribeInfo(info);
            }else if(f instanceof TemplateTwoFragment){
                ((TemplateTwoFragment)f).setLuaInfo(info);
            }else if(f instanceof TemplateThreeFragment){
                ((TemplateThreeFragment)f).updateLuaInfo(info);
            }else if(f instanceof TemplateFourFragment){
                ((TemplateFourFragment)f).updateLuaInfo(info);
            }
        }
    }

    private void initListeners(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_back) {
                    finish();
                } else if (view.getId() == R.id.tv_choice) {
                    Intent intent = new Intent();
                    // Returns the page as a 1-based string, e.g. page index 2 gives "3".
                    intent.putExtra("choice_template_id", viewPager.getCurrentItem() + 1 + "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (view.getId() == R.id.img_left) {
                    // Arrows stop at the ends: left does nothing on the first page, and right does
                    // nothing on the last (index 3 with four templates).
                    if (viewPager.getCurrentItem() <= 0) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else if (view.getId() == R.id.img_right) {
                    if (viewPager.getCurrentItem() >= fragments.size() - 1) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        };

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Titles are 1-based, e.g. index 0 reads "1号模板"; each arrow is hidden on the page
                // where it could not move.
                titleText.setText(position + 1 + "号模板");
                leftArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                rightArrow.setVisibility(position == fragments.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    private void loadIntentExtras(){
        // With no extras all three fields stay null; updateTipsText reads tribeDetail without a
        // null check, so "tribe_detail" is required.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tribeDetail = bundle.getParcelable("tribe_detail");
            choiceTemplateId = bundle.getString("choice_template_id");
            tribeTag = bundle.getString("tribe_tag");
        }
    }

    private void loadLuaTribeInfo(){
        // The fetch is skipped entirely when the switch is off or no tag was passed.
        if(!UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data")){
            return;
        }

        if(!TextUtils.isEmpty(tribeTag)){
            // This container is disposed of in either callback once the single response arrives,
            // or in onDestroy if the activity goes away first.
            disposables.add(BlctNetHelper.INSTANCE.getLastLuaTribeInfo(tribeTag).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<LuaTribeInfoEntity>>() {
                        @Override
                        public void accept(Result<LuaTribeInfoEntity> result) throws Exception {
                            disposables.dispose();
                            // result.getData() may still be null; fillTemplateFragments ignores
                            // that case.
                            if(result == null){ return; }
                            fillTemplateFragments(result.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            disposables.dispose();
                        }
                    }));
        }


    }

    private void updateTipsText(){
        // Counts filled fields, treating empty or "0" as missing. With the switch on, only three
        // fields are checked and all three must be filled; with it off, all six must be.
        int hasSize = 0;
        if (!TextUtils.isEmpty(tribeDetail.getIs_quick()) && !"0".equals(tribeDetail.getIs_quick())) {
            hasSize = hasSize + 1;
        }
        if (!TextUtils.isEmpty(tribeDetail.getDonate_rate()) && !"0".equals(tribeDetail.getDonate_rate())) {
            hasSize = hasSize + 1;
        }
        if (!TextUtils.isEmpty(tribeDetail.getAssist_num()) && !"0".equals(tribeDetail.getAssist_num())) {
            hasSize = hasSize + 1;
        }

        if(!isScrapyDataEnabled){
            if (!TextUtils.isEmpty(tribeDetail.getLegend_num()) && !"0".equals(tribeDetail.getLegend_num())) {
                hasSize = hasSize + 1;
            }
            if (!TextUtils.isEmpty(tribeDetail.getTwelve_num()) && !"0".equals(tribeDetail.getTwelve_num())) {
                hasSize = hasSize + 1;
            }
            if (!TextUtils.isEmpty(tribeDetail.getBattle_frequency()) && !"0".equals(tribeDetail.getBattle_frequency())) {
                hasSize = hasSize + 1;
            }
        }

        // E.g. switch on with is_quick "1", donate_rate "0" and assist_num "5" gives 2, not 3, so
        // the hint asking for more data is shown.
        if(isScrapyDataEnabled ? hasSize == 3 : hasSize == 6){
            tipsText.setText("已根据填写资料生成预览样式");
        }else{
            tipsText.setText("资料越完整名片内容越丰富哦");
        }
    }

    private void initViews(){
        // Read here, before updateTipsText runs, so the field holds the live config value rather
        // than its default.
        isScrapyDataEnabled = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");

        ImageView imgBack = findViewById(R.id.iv_back);
        TextView tvNext = findViewById(R.id.tv_choice);
        tipsText = findViewById(R.id.tv_temp_tips);
        // clickListener must already exist from initListeners; a null listener here would leave
        // the buttons with no action.
        imgBack.setOnClickListener(clickListener);
        tvNext.setOnClickListener(clickListener);
        titleText = findViewById(R.id.tv_title);
        leftArrow = findViewById(R.id.img_left);
        rightArrow = findViewById(R.id.img_right);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        viewPager = findViewById(R.id.viewPager);
        setupViewPager();
    }

    //设置ViewPager
    private void setupViewPager() {
        fragments = new ArrayList<>();
        // All four get the same detail object and the same 1001 argument; their order fixes each
        // template id.
        fragments.add(TemplateOneFragment.newInstance(1001, tribeDetail));
        fragments.add(TemplateTwoFragment.newInstance(1001, tribeDetail));
        fragments.add(TemplateThreeFragment.newInstance(1001, tribeDetail));
        fragments.add(TemplateFourFragment.newInstance(1001, tribeDetail));
        pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on page 0, so the left arrow starts hidden; the listener handles
        // visibility on later pages.
        leftArrow.setVisibility(View.GONE);
        // Attached before the restore below, so jumping to a saved page also updates the title and
        // arrows through onPageSelected.
        viewPager.addOnPageChangeListener(pageChangeListener);
        try {
            if (!TextUtils.isEmpty(choiceTemplateId)) {
                // "3" opens index 2, and ViewPager clamps out-of-range values into 0..3. A
                // non-numeric id throws NumberFormatException, which is caught below and leaves
                // the pager on page 0.
                viewPager.setCurrentItem(Integer.parseInt(choiceTemplateId) - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the prebuilt list, so getItem returns existing instances instead of creating new
     * ones; FragmentPagerAdapter keeps them in the fragment manager as the user pages.
     */
    private class TemplatePagerAdapter extends FragmentPagerAdapter {

        public TemplatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
