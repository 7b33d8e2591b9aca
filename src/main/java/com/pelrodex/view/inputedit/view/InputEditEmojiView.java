/*
 * Adds an emoji panel as a tab of the base input bar. EmojiManager supplies emoji names as groups,
 * and each group is a list of pages. The type buttons pick a group, and loadPage turns its pages
 * into seven-column grids inside a ViewPager, with one dot per page. A tapped item reaches the
 * listener either as a span or as a delete. All setup happens in init, which the base constructor
 * calls, so the panel, its toggle button and the first group exist as soon as the view is built.
 */
package com.pelrodex.view.inputedit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.R;
import com.pelrodex.view.commentinput.EmojiAdapter;
import com.pelrodex.view.commentinput.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class InputEditEmojiView extends BaseInputEditView {

    private View emojiView;
    private LinearLayout pointLayout;
    private LinearLayout typeLayout;
    private ViewPager viewPager;
    private ArrayList<EmojiAdapter> gridAdapters;
    private EmojiInputListener listener;
    /**
     * Index of the grid page being shown. loadPage resets it and page selection updates it; item
     * clicks read their name through the adapter at this index.
     */
    private int currentPage;

    public InputEditEmojiView(Context context) {
        super(context);
    }

    public InputEditEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the pager's pages, adapters and dots with those of one group. For example, a group
     * of three name lists gives three grids and three dots, with the first page selected.
     */
    private void loadPage(final int page) {
        List<List<String>> lists = EmojiManager.getInstance().getEmojiGroups().get(page);
        ArrayList<View> views = new ArrayList<>();
        gridAdapters = new ArrayList<>();
        for (int position = 0; position < lists.size(); position++) {
            GridView view = new GridView(context);
            EmojiAdapter adapter = new EmojiAdapter(context, lists.get(position));
            view.setAdapter(adapter);
            gridAdapters.add(adapter);
            view.setOnItemClickListener((parent, view1, itemPosition, id) -> {
                // The name comes from the adapter at currentPage, not from parent. A name equal to
                // the marker string triggers a delete; any other name is turned into a span.
                String name = (String) gridAdapters.get(currentPage).getItem(itemPosition);
                if (name.equals("EMOJI_DELETE_NAME")) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                } else {
                    SpannableString span = EmojiManager.getInstance().getEmojiSpan(context, name);
                    // A name that has no span is dropped without calling the listener.
                    if (span == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onEmojiSelected(span);
                    }
                }
            });
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setNumColumns(7);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            views.add(view);
        }
        updatePoints(views.size(), 0);
        currentPage = 0;
        viewPager.setAdapter(new EmojiPagerAdapter(views));
        viewPager.setCurrentItem(0);
        // Clearing first keeps repeated loads from stacking page listeners on the same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Repaints every dot, because updatePoints gave the selected image only to the
                // first one.
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) pointLayout.getChildAt(i);
                    imageView.setImageResource(i == position ? R.drawable.zx_yuandian_p : R.drawable.zx_yuandian_d);
                }
            }
        });
    }

    /**
     * Rebuilds the dot row. Only the dot at position gets the selected image; the rest keep
     * whatever the inflated layout shows.
     */
    private void updatePoints(int ponitSize, int position) {
        pointLayout.removeAllViews();
        for (int index = 0; index < ponitSize; index++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.input_point_view, null);
            if (position == index) {
                imageView.setImageResource(R.drawable.zx_yuandian_p);
            }
            pointLayout.addView(imageView);
        }
    }

    /**
     * Registers the image as the base toggle view before pairing it with the panel, so bindInput's
     * callbacks have an image to change.
     */
    private void addToggleButton() {
        ImageView toggleButton = new ImageView(context);
        toggleButton.setImageResource(R.drawable.input_xq_biaoqing_ic);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil2.dp2px(15.0F, context);
        lp.gravity = Gravity.CENTER_VERTICAL;
        toggleButton.setLayoutParams(lp);
        setToggleView(toggleButton);
        addTab(toggleButton, emojiView);
    }

    /**
     * Login state is read once, here, and signed-out users see only the first type button.
     * Clicking a button loads its group, gives it the grey highlight and clears the highlight from
     * the others.
     */
    private void setupTypeTabs() {
        boolean isShow = AccountManager.getInstance().isLogin();
        int count = typeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = typeLayout.getChildAt(i);
            final int position = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(position);
                    for (int j = 0; j < count; j++) {
                        if (j == position) {
                            typeLayout.getChildAt(j).setBackgroundColor(Color.parseColor("#dfdfdf"));
                        } else {
                            typeLayout.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            });
            if (isShow) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The order matters. The panel views must be found before setupTypeTabs and loadPage use them,
     * and emojiView must exist before addToggleButton adds it as a panel. These fields have no
     * declared initializers, which keeps the values set here from being reset after super()
     * returns.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        emojiView = LayoutInflater.from(this.context).inflate(R.layout.layout_input_emoji_list, null, false);
        pointLayout = (LinearLayout) emojiView.findViewById(R.id.point_view);
        typeLayout = (LinearLayout) emojiView.findViewById(R.id.select_emoji_type);
        viewPager = (ViewPager) emojiView.findViewById(R.id.view_pager);
        setupTypeTabs();
        loadPage(0);
        addToggleButton();
    }


    public void setMomentInputEditListener(EmojiInputListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the built grids and adds or removes the same view objects, so isViewFromObject can
     * compare by identity.
     */
    private class EmojiPagerAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public EmojiPagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
