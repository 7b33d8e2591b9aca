/*
 * A full-screen image pager that subclasses finish by implementing toggleBars. onCreate reads the
 * image list and starting position from the launching Intent, gives the list to an
 * ImagePageAdapter and opens the ViewPager on that page. Each page's ImageView loads its image
 * path with Glide and calls toggleBars when tapped. The activity and the adapter hold the same
 * list object, because setData stores the reference it is given. SystemBarTint sets the status bar
 * colour through the activity's window.
 */
package com.pelrodex.view.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Pages through picked images full screen ("extra_image_items", starting at
 * "selected_image_position"); a tap on an image shows or hides the top bar.
 */
public abstract class ImagePreviewBaseActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    protected ArrayList<ImageItem> items;
    protected int index;
    protected View topBar;
    protected TextView indexText;
    protected ViewPager viewPager;
    protected ImagePageAdapter adapter;
    protected SystemBarTint systemBarTint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_image_preview);
        // The cast is unchecked. A missing extra yields null, and the next line replaces it with
        // an empty list so that getCount never dereferences null.
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        if (items == null) items = new ArrayList<>();
        // The position defaults to 0 when the extra is absent, and it is not compared against
        // items.size() here.
        index = getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0);
        topBar = findViewById(R.id.top_bar);
        indexText = findViewById(R.id.tv_des);
        viewPager = findViewById(R.id.viewpager);
        systemBarTint = new SystemBarTint(this);
        adapter = new ImagePageAdapter(this);
        // The data is set before setAdapter, so the pager's first count already includes every
        // item.
        adapter.setData(items);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the starting page instead of scrolling through the pages
        // before it.
        viewPager.setCurrentItem(index, false);
    }

    /** Shows or hides the bars over the image. */
    public abstract void toggleBars();

    /** Colours the status bar over this screen. */
    public static class SystemBarTint {
        private final Activity activity;

        SystemBarTint(Activity activity) {
            this.activity = activity;
        }

        public void setTintColor(int color) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** One full-screen image per page. */
    public class ImagePageAdapter extends PagerAdapter {
        private final Activity activity;
        /**
         * This starts as an empty list so that getCount works even before setData is called.
         */
        private ArrayList<ImageItem> images = new ArrayList<>();

        ImagePageAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setData(ArrayList<ImageItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the ImageView that instantiateItem returns, so the match
            // is by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(activity).load(images.get(position).path).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ImagePageAdapter is an inner, non-static class, so this calls the enclosing
                    // activity's toggleBars.
                    toggleBars();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // This removes the same view that instantiateItem added to the container and returned
            // as the key.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page. A changed list, such as
            // one with an item removed, is then redrawn instead of keeping pages at their old
            // positions.
            return POSITION_NONE;
        }
    }
}
