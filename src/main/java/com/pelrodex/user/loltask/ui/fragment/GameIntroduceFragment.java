/*
 * Shows a game's picture strip and its description, both taken from the fragment arguments.
 * onCreate calls loadArguments to fill picList and gameDesc before anything else, and onCreateView
 * inflates the layout and hands it to initViews, so the arguments are in place before the views
 * are built. initViews adds one inflated row per picture URL to picsLayout. Tapping a row passes
 * the whole list and that row's position to the listener set through setPicClickListener.
 */
package com.pelrodex.user.loltask.ui.fragment;

import common.image.loader.core.ImageLoader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.UrlsBean;

import java.util.ArrayList;

public class GameIntroduceFragment extends Fragment {

    private OnPicClickListener picClickListener;
    private TextView descView;
    private TextView screenTitleView;
    private ArrayList<String> picList;
    private LinearLayout picsLayout;
    private String gameDesc;

    // The options builder is configured and built once on class load; the result is not kept.
    static {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.build();
    }

    public GameIntroduceFragment() {
    }

    /**
     * Expects loadArguments to have run first. With no pictures it hides the title view, but it
     * still sets the description.
     */
    public void initViews(View rootView) {
        descView = rootView.findViewById(R.id.desc);
        screenTitleView = rootView.findViewById(R.id.screen_title);
        picsLayout = rootView.findViewById(R.id.pics_layout);
        HorizontalScrollView scrollView = rootView.findViewById(R.id.scrollView);
        final ArrayList<UrlsBean> removeUrls = new ArrayList<>();
        if (picList == null || picList.size() == 0) {
            screenTitleView.setVisibility(View.GONE);
        }
        // The null check sits in the loop condition, so a null list produces zero rows. A picture
        // that fails to inflate or load is logged and skipped, and later pictures still show.
        for (int i = 0; picList != null && i < picList.size(); i++) {
            try {
                View picView = LayoutInflater.from(getActivity()).inflate(R.layout.task_pic_items_intro, null, false);
                final ImageView imageView = picView.findViewById(R.id.pic);
                String imgUrl = picList.get(i);
                ImageLoader.getInstance().load(imageView, imgUrl);
                picView.setTag(i);
                // Copied to a final local so the click handler reports the position this row had
                // when it was built, e.g. the third picture reports 2.
                final int index = i;
                picView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so one set after the views exist
                        // still receives clicks. Clicks made before any listener is set do
                        // nothing.
                        if (null != picClickListener) {
                            picClickListener.onPicClick(picList, index);
                        }
                    }
                });
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setUrl(imgUrl);
                removeUrls.add(urlsBean);
                picsLayout.addView(picView);
            } catch (Exception e) {
                Log.e("GameIntroduceFragment", "Failed to show game picture " + i, e);
                ErrorToast.show("");
            }
        }
        descView.setText(gameDesc);

    }

    public void setPicClickListener(OnPicClickListener listener) {
        picClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The fragment must have been given an arguments bundle, because loadArguments reads from
        // it without a null check.
        loadArguments();

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_introduce, null, false);
        initViews(rootView);
        return rootView;
    }

    public void loadArguments() {
        // Either key may be absent, which leaves picList or gameDesc null; initViews treats a null
        // list as empty.
        picList = getArguments().getStringArrayList("pic_list");
        gameDesc = getArguments().getString("game_desc");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

    }
}
