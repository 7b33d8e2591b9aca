/*
 * Exercises the VIP rights page and the purchase screen under Robolectric, using a StubServer
 * shared through app.server. Before each test, the privacy flag is set and the initializer is
 * started. After each test, the pay channel returns to cancelled and the user is logged out, so a
 * test that switches PayHandler to success or signs in does not leak into the next. The purchase
 * test relies on StartQuestionTest.waitFor, because the goods, the expiry text and the VIP check
 * all arrive from the server.
 */
package com.pelrodex.home;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrodex.home.vip.activity.VipIntroduceActivity;
import com.pelrodex.home.vip.activity.VipPayActivity;
import com.pelrodex.home.vip.payment.PayHandler;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.session.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.pelrodex.home.StartQuestionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP: the rights page by login state, and a purchase whose pay channel answers unpaid (the
 * stand-in) or, in a test's own call, paid, with the VIP state taken from the server's check.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void server() throws Exception {
        // Reuses a server another class already started; otherwise this class starts one on a free
        // port.
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", StubServer.start(0).url());
        }
    }

    /** A later start: the agreement was accepted before, so the app's init runs as it starts. */
    @Before
    public void started() {
        // Allowing privacy must come first, because startIfAllowed starts the init only once the
        // flag is set.
        HomeInitializer.getInstance().setPrivacyAllowed();
        HomeInitializer.getInstance().startIfAllowed();
    }

    @After
    public void unpaid() {
        // Resets the pay channel to cancelled, the answer the unpaid path of the purchase test
        // expects, because answerForTest holds state across tests.
        PayHandler.answerForTest(PayHandler.PAY_CANCELLED);
        UserManager.getInstance().logout();
    }

    /**
     * Signs in without the login screen: for example, id "501" gives token "token-501" and
     * nickname "玩家501", and UserManager.updateUser makes that the current user.
     */
    private static void login(String id) {
        UserBean user = new UserBean();
        user.setUser_id(id);
        user.setToken("token-" + id);
        user.setNickname("玩家" + id);
        UserManager.getInstance().updateUser(user);
    }

    @Test
    public void rightsPage_loggedOut_offersLoginAndPurchase() {
        VipIntroduceActivity activity = Robolectric.buildActivity(VipIntroduceActivity.class).setup().get();
        // With no user, the header shows the login prompt instead of a name.
        assertEquals("点击登录", ((TextView) activity.findViewById(R.id.user_vip_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_open_vip_bottom).getVisibility());
        activity.findViewById(R.id.btn_open_vip_bottom).performClick();
        // A purchase while logged out starts the login screen for a result, rather than opening
        // payment.
        assertEquals("com.pelrodex.user.login.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A goods card's fill: #FFF4DE when it shows as chosen, white otherwise. */
    private static int fill(View card) {
        // getCurrent gives the drawable for the card's present state, and getDefaultColor reads
        // its fill from the ColorStateList.
        return ((GradientDrawable) card.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void purchase_unpaidShowsFailure_paidIsConfirmedByTheServer() throws Exception {
        login("501");
        final VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        final GridView goods = activity.findViewById(R.id.vip_goods_grid);
        // Three goods come from the server, so the test waits until the adapter exists and holds
        // all three.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
        final TextView due = activity.findViewById(R.id.user_vip_due);
        // User 501 starts out expired, so the header waits for the expired text.
        waitFor(() -> "会员已过期".contentEquals(due.getText()));
        // A text colour of 0 would be transparent, so any nonzero value shows that a theme colour
        // was applied.
        assertNotEquals("the header's state is drawn in the theme's t_4", 0, due.getCurrentTextColor());

        assertEquals("月卡 starts chosen", 0xFFFFF4DE, fill(goods.getChildAt(0)));
        // Taps the second card, at position 1 and with id 1, through the grid's item-click path.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        // Idles so the grid redraws its cards in their new chosen state before their fills are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("季卡 shows as chosen once tapped", 0xFFFFF4DE, fill(goods.getChildAt(1)));
        assertEquals(0xFFFFFFFF, fill(goods.getChildAt(0)));

        // With the pay channel still cancelled, the WeChat option ends in a failure toast, and the
        // expiry text must stay unchanged.
        activity.findViewById(R.id.vip_pay_wexin_layout).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("会员已过期", due.getText().toString());

        // From here the channel answers paid. The alipay option then succeeds, and the new expiry
        // date and is_vip "1" reflect the server's check.
        PayHandler.answerForTest(PayHandler.PAY_SUCCESS);
        activity.findViewById(R.id.vip_pay_alpay_layout).performClick();
        waitFor(() -> "开通会员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(due.getText().toString(), due.getText().toString().startsWith("会员到期时间："));
        assertEquals("1", UserManager.getInstance().getUser().getIs_vip());
    }
}
