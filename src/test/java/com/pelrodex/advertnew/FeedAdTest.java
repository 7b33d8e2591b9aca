/*
 * Robolectric tests of feed and banner adverts loaded through AdLoader from the server's config
 * and advert data. Loading fills AdCacheManager with a ListMap of adverts keyed by position under
 * a tag. For the news list it also posts each loaded ADOneBean on EventBus, which this class
 * receives through its own subscriber method. The tests then put cached adverts into views with
 * the show methods, click them, and check the started activity and the load, show and click events
 * the server stored for each advert id.
 */
package com.pelrodex.advertnew;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrodex.advert.R;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.eventbus.BeanCircle;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.AdapterMessageItem;
import com.pelrodex.news.main.entity.NewsTypeBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.util.collection.ListMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Feed adverts of the news list, and the discover tab's banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedAdTest {
    /**
     * Adverts this test instance received while it was registered on the default EventBus.
     */
    private final List<ADOneBean> posted = new ArrayList<>();

    @Subscribe
    public void onAdLoaded(ADOneBean bean) {
        posted.add(bean);
    }

    /** The news list's adverts load at their configured positions, are posted, go into the list's page, are bound into their row, and a click opens the advert and is reported once. */
    @Test
    public void newsListAdvertsLoadAtTheirPositionsAndAClickIsReportedOnce() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdConfigManager.getInstance().init();
        // Registered only around the load, so its posts are captured. Unregistering in finally
        // keeps this instance off the shared bus even if loading throws.
        EventBus.getDefault().register(this);
        try {
            // The call finishes before the assertions below, with no waiting on the looper, so the
            // cache and the posts are already filled.
            AdLoader.getInstance().loadZixunAd(activity, 0, 20, "zixun_1");
        } finally {
            EventBus.getDefault().unregister(this);
        }

        ListMap<Integer, List<ADOneBean>> ads = AdCacheManager.getInstance().getAdMap("zixun_1");
        // Adverts are cached at positions 3 and 8, and two were posted, the first tagged with the
        // list's tag.
        assertEquals(Arrays.asList(3, 8), ads.keys());
        assertEquals(2, posted.size());
        assertEquals("zixun_1", posted.get(0).tag);

        // A page of the news list that arrives after its adverts gets them at their positions.
        AdapterMessageItem list = new AdapterMessageItem(activity, "blzz", "zixun_1");
        List<NewsTypeBean> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) page.add(new NewsTypeBean());
        list.setData(page);
        // Ten news rows plus two adverts make 12. Positions 3 and 8 land at indexes 2 and 7, so
        // positions count from 1.
        assertEquals(12, list.dataList.size());
        assertNotNull(list.dataList.get(2).getBeanAd());
        assertNotNull(list.dataList.get(7).getBeanAd());

        FrameLayout row = new FrameLayout(activity);
        // Binds the first advert at position 3 into an empty row; its title must appear in the
        // tvTitle view.
        AdLoader.getInstance().showXinxiliuAd(row, ads.get(3).get(0));
        assertEquals("部落冲突攻略大全", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        // The row is clicked twice, but the reports for advert 2 hold only one click event. The
        // first activity started is the in-app WebViewActivity, with the advert's URL under url.
        row.performClick();
        row.performClick();
        assertEquals(Arrays.asList("load", "show", "click"), AdsTestSupport.reports("2"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelrodex.view.webview.WebViewActivity", opened.getComponent().getClassName());
        assertEquals("https://www.example.com/advert/2", opened.getStringExtra("url"));
    }

    /** A circle list row asks for its adverts on EventBus; the loaded advert is drawn into the row. */
    @Test
    public void circleRowShowsItsLoadedAdvert() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdConfigManager.getInstance().init();
        // Circle adverts are cached under circle_list followed by the given id, here
        // circle_list1_0, and this one at position 3.
        AdLoader.getInstance().loadCircleAd(activity, "1_0", 0);
        List<ADOneBean> ads = AdCacheManager.getInstance().getAdMap("circle_list1_0").get(3);
        assertEquals(1, ads.size());

        BeanCircle request = new BeanCircle();
        request.viewGroup = new FrameLayout(activity);
        request.adBeans = ads;
        // Posting the request hands the row and its adverts to the subscriber that draws circle
        // adverts. Idling the main looper lets that drawing finish before the assertions.
        EventBus.getDefault().post(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("圈子活动：晒出你的村庄", ((TextView) request.viewGroup.findViewById(R.id.tvAdWhat)).getText().toString());
        // Advert 7 is reported as loaded and shown, with no click because nothing was pressed.
        assertEquals(Arrays.asList("load", "show"), AdsTestSupport.reports("7"));
    }

    /** The discover banner's advert fills its page as one image and opens its link outside the app. */
    @Test
    public void discoverBannerShowsTheAdvertImageAndOpensItsLink() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdConfigManager.getInstance().init();
        AdLoader.getInstance().loadFaxianBanner(activity);

        // The discover banner is cached under tools_banner at position 1.
        List<ADOneBean> banner = AdCacheManager.getInstance().getAdMap("tools_banner").get(1);
        assertEquals(1, banner.size());
        FrameLayout page = new FrameLayout(activity);
        AdLoader.getInstance().showBannerAd(page, banner.get(0));
        assertEquals(1, page.getChildCount());

        // Unlike the feed advert, the click starts an ACTION_VIEW intent for the link instead of
        // the in-app web page.
        page.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/tools", opened.getDataString());
        assertEquals(Arrays.asList("load", "show", "click"), AdsTestSupport.reports("12"));
    }
}
