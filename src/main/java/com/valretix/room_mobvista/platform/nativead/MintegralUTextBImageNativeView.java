/*
 * Builds a white RelativeLayout ad template with the description on top and an MTGMediaView below
 * it. An AdChoice badge and a 36dp icon overlap the media's bottom-left and top-left corners, and
 * a provider label, a title and a 24dp close button sit beneath the media. render() fills these
 * views from a Campaign only once and reports the result to the OnRenderListener. The close button
 * and video clicks are handed to the close and media-click listeners. getClickableViewList exposes
 * the views the caller registers for clicks.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnImageLoadListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;
import com.valretix.platform.nativead.express.OnRenderListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : Mintegral的文字 + 大图 模板
 */
public class MintegralUTextBImageNativeView extends RelativeLayout implements IExpressNativeView<Campaign> {

    /**
     * Fixed ids let the RelativeLayout rules below refer to sibling views; each must stay distinct
     * within this layout.
     */
    private static final int ID_ICON_IMAGE_VIEW = 6161921;
    private static final int ID_TITLE_TEXT_VIEW = 6161922;
    private static final int ID_DESC_TEXT_VIEW = 6161923;
    private static final int ID_CORE_IMAGE_VIEW = 6161924;
    private static final int ID_AD_LOGO_IMAGE_VIEW = 6161925;
    private static final int ID_AD_CLOSE_BUTTON = 6161926;
    private static final int ID_AD_PROVIDER_NAME = 6161927;

    MTGMediaView mtgMediaView;
    MTGAdChoice mtgAdChoice;
    ImageView mAdCloseButton;
    ImageView mIconImageView;
    TextView mDescTextView;
    TextView mTitleTextView;
    TextView mAdProviderNameTv;

    /**
     * Holds this layout, the description, the icon and the title, in that order. The media view,
     * AdChoice, provider label and close button are not in it. getClickableViewList returns this
     * same list object.
     */
    private List<View> mClickableViewList;

    /**
     * 小边距(2dp)
     */
    private int smallMargin;

    /**
     * 中等边距(4dp)，一般用于布局内各个元素间的间距
     */
    private int mediumMargin;

    /**
     * 大边距(8dp)
     */
    private int largeMargin;

    /**
     * 是否渲染成功
     */
    private boolean renderSuccess = false;

    private OnRenderListener mRenderListener;
    private OnCloseListener mCloseListener;
    private OnMediaViewClickListener mMediaViewClickListener;

    /**
     * Mintegral的Campaign
     */
    Campaign mtgCampaign;

    /**
     * The margins are computed before initView, because every add method reads them; if the order
     * were swapped, they would all still be 0.
     */
    public MintegralUTextBImageNativeView(Context context) {
        super(context);
        smallMargin = dp2px(context, 2);
        mediumMargin = dp2px(context, 4);
        largeMargin = dp2px(context, 8);
        initView(context);
    }

    private void initView(Context context) {
        setFocusableInTouchMode(true);
        setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin);
        setBackgroundColor(Color.WHITE);

        // The list must exist before the add methods append to it, and this layout is put first.
        mClickableViewList = new ArrayList<>();
        mClickableViewList.add(this);

        // RelativeLayout resolves the id rules no matter the order of adding, so this order only
        // sets drawing order: AdChoice and the icon come after the media view and are drawn over
        // it.
        addDescTextView(context);
        addCoreView(context);
        addAdChoiceView(context);
        addIconView(context);
        addTitleTextView(context);
        addAdProviderTextView(context);
        addCloseButton(context);
    }

    private void addDescTextView(Context context) {
        mDescTextView = new TextView(context);
        mDescTextView.setId(ID_DESC_TEXT_VIEW);
        mDescTextView.setTextColor(Color.parseColor("#666666"));
        mDescTextView.setTextSize(16);
        // Limits the description to two lines of 16sp grey text, pinned to the top with medium
        // margins.
        mDescTextView.setMaxLines(2);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.leftMargin = lp.rightMargin = lp.topMargin = mediumMargin;
        addView(mDescTextView, lp);

        mClickableViewList.add(mDescTextView);
    }

    private void addCoreView(Context context) {
        mtgMediaView = new MTGMediaView(context);
        mtgMediaView.setAllowLoopPlay(false);
        mtgMediaView.setIsAllowFullScreen(true);
        mtgMediaView.setVideoSoundOnOff(false);
        mtgMediaView.setProgressVisibility(false);
        mtgMediaView.setId(ID_CORE_IMAGE_VIEW);
        // Keeps at least 100dp of height, even before a campaign is set.
        mtgMediaView.setMinimumHeight(dp2px(context, 100));
        // Of these callbacks, only onVideoAdClicked reaches the outside, through the media-click
        // listener. The full-screen and video-start events are only logged, and the redirection
        // events are ignored.
        mtgMediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
            @Override
            public void onEnterFullscreen() {
                LogUtil.d("#onEnterFullscreen");
            }

            @Override
            public void onExitFullscreen() {
                LogUtil.d("#onExitFullscreen");
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
            }

            @Override
            public void onVideoAdClicked(Campaign campaign) {
                LogUtil.d("#onVideoAdClicked : " + campaign);
                // The listener is null until setOnMediaViewClickListener is called, and the click
                // is then dropped.
                if (mMediaViewClickListener != null) {
                    mMediaViewClickListener.onClick(campaign);
                }
            }

            @Override
            public void onVideoStart() {
                LogUtil.d("#onVideoStart");
            }
        });
        // Full width, directly under the description.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, ID_DESC_TEXT_VIEW);
        lp.topMargin = lp.bottomMargin = mediumMargin;
        addView(mtgMediaView, lp);
    }

    private void addAdChoiceView(Context context) {
        mtgAdChoice = new MTGAdChoice(context);
        mtgAdChoice.setId(ID_AD_LOGO_IMAGE_VIEW);

        int width = getAdChoiceWidth();
        int height = getAdChoiceHeight();
        // getAdChoiceWidth and getAdChoiceHeight both return 0 here, so each side falls back to
        // DEFAULT_AD_CHOICE_SIZE, giving a 10dp by 10dp badge.
        if (width == 0) {
            width = dp2px(context, DEFAULT_AD_CHOICE_SIZE);
        }
        if (height == 0) {
            height = dp2px(context, DEFAULT_AD_CHOICE_SIZE);
        }

        LayoutParams lp = new LayoutParams(width, height);
        // Aligning bottom and left with the media view, inset by smallMargin, places the badge
        // inside the media's bottom-left corner.
        lp.addRule(ALIGN_BOTTOM, ID_CORE_IMAGE_VIEW);
        lp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        lp.leftMargin = lp.bottomMargin = smallMargin;
        addView(mtgAdChoice, lp);
    }

    private void addIconView(Context context) {
        mIconImageView = new ImageView(context);
        mIconImageView.setId(ID_ICON_IMAGE_VIEW);
        // FIT_XY stretches the icon to fill the 36dp square, which is aligned to the media's
        // top-left corner.
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(dp2px(context, 36), dp2px(context, 36));
        lp.addRule(ALIGN_TOP, ID_CORE_IMAGE_VIEW);
        lp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        lp.leftMargin = lp.topMargin = mediumMargin;
        addView(mIconImageView, lp);

        mClickableViewList.add(mIconImageView);
    }

    private void addTitleTextView(Context context) {
        mTitleTextView = new TextView(context);
        mTitleTextView.setId(ID_TITLE_TEXT_VIEW);
        mTitleTextView.setTextColor(Color.parseColor("#666666"));
        mTitleTextView.setTextSize(12);
        mTitleTextView.setLines(1);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setMaxEms(8);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title sits to the right of the provider label on the same baseline, and is kept to
        // one line of at most 8 ems.
        lp.addRule(ALIGN_BASELINE, ID_AD_PROVIDER_NAME);
        lp.addRule(RIGHT_OF, ID_AD_PROVIDER_NAME);
        lp.topMargin = mediumMargin;
        addView(mTitleTextView, lp);

        mClickableViewList.add(mTitleTextView);
    }

    private void addAdProviderTextView(Context context) {
        mAdProviderNameTv = new TextView(context);
        mAdProviderNameTv.setId(ID_AD_PROVIDER_NAME);
        // Horizontal padding is smallMargin in pixels from dp, but the vertical padding is 2 raw
        // pixels.
        mAdProviderNameTv.setPadding(smallMargin, 2, smallMargin, 2);
        // ARGB colour with partial alpha, so the label's grey background is semi-transparent.
        mAdProviderNameTv.setBackgroundColor(Color.parseColor("#90999999"));
        mAdProviderNameTv.setTextColor(Color.parseColor("#FFFFFF"));
        mAdProviderNameTv.setTextSize(10);
        mAdProviderNameTv.setMaxLines(1);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Below the media view and left-aligned with it, which places the label at the start of
        // the row that the title follows.
        lp.addRule(BELOW, ID_CORE_IMAGE_VIEW);
        lp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        lp.topMargin = lp.rightMargin = mediumMargin;
        addView(mAdProviderNameTv, lp);
    }

    void addCloseButton(Context context) {
        mAdCloseButton = new ImageView(context);
        mAdCloseButton.setPadding(0, 0, 0, 0);
        mAdCloseButton.setId(ID_AD_CLOSE_BUTTON);
        mAdCloseButton.setClickable(true);
        mAdCloseButton.setFocusable(true);
        mAdCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // getResource can return null, in which case the button has no image but stays clickable.
        mAdCloseButton.setImageDrawable(getResource(context));
        LayoutParams rl = new LayoutParams(dp2px(context, 24), dp2px(context, 24));
        // Pinned right, both to the parent and to the media's right edge, and placed below the
        // media on the title's row.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_RIGHT, ID_CORE_IMAGE_VIEW);
        rl.addRule(RelativeLayout.BELOW, ID_CORE_IMAGE_VIEW);
        rl.topMargin = rl.rightMargin = mediumMargin;
        addView(mAdCloseButton, rl);
        mAdCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("DefaultMintegralNativeView #onCloseClick");
                // The close listener gets this whole layout as the view to remove; with no
                // listener, the tap does nothing.
                if (mCloseListener != null) {
                    mCloseListener.onClose(MintegralUTextBImageNativeView.this);
                }
            }
        });
    }

    private int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * Decodes the asset "adx_close.png" into a drawable. It returns null for a null context, a
     * missing asset or an image that cannot be decoded, and exceptions are printed rather than
     * thrown.
     */
    private Drawable getResource(Context context) {
        if (context == null) {
            return null;
        }

        AssetManager assetManager = context.getAssets();
        Drawable drawable = null;
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("adx_close.png");

            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    @Override
    public void render(Campaign nResponse) {
        // The campaign is stored even on a repeat call, but once a render has succeeded, the
        // method returns before touching any view, so a second campaign does not change what is
        // shown.
        this.mtgCampaign = nResponse;
        if (renderSuccess) {
            return;
        }
        // This prefix is what onRenderFail receives when no exception occurred. For example, a
        // null campaign gives (-1, "Unknown error: ").
        String errMsg = "Unknown error: ";
        try {
            // A null campaign throws nothing here; renderSuccess stays false and the failure
            // branch below runs.
            if (mtgCampaign != null) {
                mtgAdChoice.setCampaign(mtgCampaign);
                mtgMediaView.setNativeAd(mtgCampaign);
                mTitleTextView.setText(mtgCampaign.getAppName());
                mDescTextView.setText(mtgCampaign.getAppDesc());
                mAdProviderNameTv.setText("广告");

                // 加载图标
                mtgCampaign.loadIconUrlAsyncWithBlock(new OnImageLoadListener() {
                    @Override
                    public void loadSuccess(Drawable drawable, int i) {
                        mIconImageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void loadError(String s) {
                    }
                });

                // onRenderSuccess runs before renderSuccess is set. If the listener throws, the
                // catch leaves renderSuccess false and onRenderFail is also called.
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess();
                }
                renderSuccess = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            errMsg += throwable.getMessage();
        }
        if (mRenderListener != null && !renderSuccess) {
            mRenderListener.onRenderFail(-1, errMsg);
        }
    }

    @Override
    public List<View> getClickableViewList() {
        return mClickableViewList;
    }

    @Override
    public void setOnRenderListener(OnRenderListener l) {
        this.mRenderListener = l;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnCloseListener(OnCloseListener l) {
        mCloseListener = l;
    }

    @Override
    public void destroy() {
        // The SDK method is spelled destory. Only the media view is released and AdChoice dropped;
        // the listeners and the other views are kept.
        if (mtgMediaView != null) {
            mtgMediaView.destory();
            mtgMediaView = null;
        }
        mtgAdChoice = null;
    }

    @Override
    public void setOnMediaViewClickListener(OnMediaViewClickListener mediaViewClickListener) {
        this.mMediaViewClickListener = mediaViewClickListener;
    }

    /**
     * Get AdChoice's width
     *
     * @return 0 means the default size is used
     */
    private int getAdChoiceWidth() {
        return 0;
    }

    /**
     * Get AdChoice's height
     *
     * @return 0 means the default size is used
     */
    private int getAdChoiceHeight() {
        return 0;
    }

    /**
     * Size in dp, used for both sides of the AdChoice badge.
     */
    static final int DEFAULT_AD_CHOICE_SIZE = 10;

}
