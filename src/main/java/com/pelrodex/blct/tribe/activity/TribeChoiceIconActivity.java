/*
 * Lets the user pick a tribe head image and a background colour, then returns both to the caller.
 * start launches it for a result with the current choices, and readExtras loads these before the
 * views are built, so the preview, the empty-state hint and both tabs begin from them. Each tab is
 * a ChoiceIconFragment, type 1 for images and type 2 for colours. Its selection listener updates
 * the matching url and id, redraws the preview and re-checks the confirm button. Saving requires
 * both urls and returns all four values under the same keys used at launch.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.fragment.ChoiceIconFragment;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.ArrayList;

public class TribeChoiceIconActivity extends BaseActivity {

    private HeaderViewPager headerPager;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;


    private TextView randomText;
    private TextView confirmText;
    private TextView iconFlagText;

    private IconPagerAdapter pagerAdapter;
    private String[] tabTitles = {"图像", "颜色"};


    private ImageView colorBgView;
    private ImageView headPicView;

    private String picUrl;
    private String picId;
    private String colorUrl;
    private String colorId;


    private ArrayList<ChoiceIconFragment> fragments;
    private ChoiceIconFragment iconFragment;
    private ChoiceIconFragment colorFragment;

    /**
     * These four keys match the ones read in readExtras and written back in saveResult; the result
     * reaches the caller under request code 1001.
     */
    public static void start(Activity activity,String picUrl,String colorUrl,String picId,String colorId) {
        Bundle bundle = new Bundle();

        bundle.putString("pic_url", picUrl);
        bundle.putString("pic_id", picId);
        bundle.putString("color_url", colorUrl);
        bundle.putString("color_id", colorId);

        ActivityUtil.startActivityForResult(activity, TribeChoiceIconActivity.class, bundle, 1001);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clearing the saved support fragment state before super.onCreate stops old fragments
            // from being restored, so the pager holds only the fresh instances from setupTabs,
            // which carry the selection listeners.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_tribe_choice_head);
        // readExtras must run first because initViews and setupTabs read the four fields it fills.
        readExtras();
        initViews();
        initData();
    }

    private void initData() {
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);

        TextView saveText = (TextView) findViewById(R.id.tv_save);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        randomText = (TextView) findViewById(R.id.tv_random);
        randomText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        randomText.getPaint().setAntiAlias(true);//抗锯齿
        randomText.setOnClickListener(clickListener);

        backView.setOnClickListener(clickListener);
        saveText.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);

        iconFlagText = (TextView) findViewById(R.id.tv_icon_flag);
        // The hint shows only when neither url was supplied; either selection listener hides it,
        // and no code here shows it again.
        if (TextUtils.isEmpty(picUrl) && TextUtils.isEmpty(colorUrl)) {//没有图片和颜色
            iconFlagText.setVisibility(View.VISIBLE);
        } else {
            iconFlagText.setVisibility(View.GONE);
        }
        colorBgView = (ImageView) findViewById(R.id.img_bg_color);
        headPicView = (ImageView) findViewById(R.id.img_head_pic);
        if (!TextUtils.isEmpty(colorUrl)) {
            // Colour and image load into separate views with the same rounded-corner transform and
            // full disk caching, and each selection listener reloads its view the same way.
            Glide.with(this).load(colorUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(colorBgView);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicView);
        }


        headerPager = (HeaderViewPager) findViewById(R.id.headerViewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        setupTabs();
        updateConfirmEnabled();
    }

    /**
     * Save and confirm both go to saveResult, which checks both choices itself, so the save text,
     * which is never disabled, still cannot return an incomplete result.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save || v.getId() == R.id.tv_confirm) {
            saveResult();
        } else if (v.getId() == R.id.tv_random) {
            randomize();
        }
    };


    private void saveResult() {
        // The image is checked first, so when both are missing only the image prompt appears.
        if (TextUtils.isEmpty(picUrl)) {
            ToastUtil.show("请选择图像");
            return;
        }
        if(TextUtils.isEmpty(colorUrl)) {
            ToastUtil.show("请选择颜色");
            return;
        }
        Intent data = new Intent();
        data.putExtra("pic_url",picUrl);
        data.putExtra("pic_id",picId);
        data.putExtra("color_url",colorUrl);
        data.putExtra("color_id",colorId);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        // Type 1 lists images and type 2 colours, each given the id read from the extras; list
        // order sets tab order and must match tabTitles.
        iconFragment = ChoiceIconFragment.newInstance(1, picId);
        colorFragment = ChoiceIconFragment.newInstance(2, colorId);
        fragments.add(iconFragment);
        fragments.add(colorFragment);

        iconFragment.setOnIconSelectedListener(new ChoiceIconFragment.OnIconSelectedListener() {
            @Override
            public void onIconSelected(String iconUrl,String id) {
                iconFlagText.setVisibility(View.GONE);
                // Url and id are replaced together, so a saved pair comes either from one pick or
                // from the extras.
                picUrl = iconUrl;
                picId = id;
                Glide.with(TribeChoiceIconActivity.this).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(headPicView);
                updateConfirmEnabled();
            }
        });
        colorFragment.setOnIconSelectedListener(new ChoiceIconFragment.OnIconSelectedListener() {
            @Override
            public void onIconSelected(String iconUrl,String id) {
                iconFlagText.setVisibility(View.GONE);
                colorUrl = iconUrl;
                colorId = id;
                Glide.with(TribeChoiceIconActivity.this).load(colorUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(colorBgView);
                updateConfirmEnabled();
            }
        });


        pagerAdapter = new IconPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Only the first tab title is made bold, since the pager opens on page 0.
        tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
        tabLayout.getTitleView(0).invalidate();
        // HeaderViewPager scrolls its header together with the container set here; onPageSelected
        // switches it to the visible fragment so the header follows the active list.
        headerPager.setCurrentScrollableContainer(fragments.get(0));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                headerPager.setCurrentScrollableContainer(fragments.get(position));
                if (position == 0) {
                    removeLockView(viewPager);
                } else{
                    addLockView(viewPager);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Called once during setup and after every selection; confirm is enabled only when both urls
     * are non-empty.
     */
    private void updateConfirmEnabled() {
        if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(colorUrl)) {
            confirmText.setEnabled(true);
        } else {
            confirmText.setEnabled(false);
        }
    }

    private void readExtras() {
        // Without extras all four fields stay null, so the hint shows, confirm starts disabled and
        // saveResult asks for an image.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            picUrl = extras.getString("pic_url");
            colorUrl = extras.getString("color_url");
            picId = extras.getString("pic_id");
            colorId = extras.getString("color_id");
        }
    }

    /**
     * Items and count come from fragments and titles come from tabTitles by the same index, so
     * both must keep the same length; with two of each, position 1 is the colour tab.
     */
    private class IconPagerAdapter extends FragmentPagerAdapter {
        public IconPagerAdapter(FragmentManager fm) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    /**
     * 随机后重新选择
     */
    private void randomize() {
        // The two fragments pick at random in turn; an exception is only printed, and one thrown
        // by the image fragment also skips the colour fragment.
        try {
            iconFragment.selectRandomIcon();
            colorFragment.selectRandomIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
