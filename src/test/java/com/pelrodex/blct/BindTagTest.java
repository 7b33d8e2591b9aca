/*
 * Robolectric tests run the player-tag screens against the stub server of ServerTestSupport:
 * signIn sets the session, open routes to the bind page and builds the activity that routing
 * starts, and submit types a tag and taps 绑定. Results are read from the stub's "blct" store, the
 * latest toast, the ChangeBindEvent caught by onBind and the next activity a page starts. Only
 * some tests register for events, which is why tearDown checks before unregistering, and tests
 * that seed a binding for user 10001 delete it again.
 */
package com.pelrodex.blct;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.HomeInitializer;
import com.pelrodex.blct.entity.ChangeBindEvent;
import com.pelrodex.blct.tribe.activity.BindPlayerTagActivity;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;
import com.pelrodex.blct.tribe.activity.VerifyTagActivity;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a player tag (route "/cocTagBind"): an unknown tag is said so and nothing is bound; a
 * known free tag is bound, ChangeBindEvent posted and the player page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTagTest {
    /**
     * A fresh stub server for each test; its stores are the seeded data the pages load from.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    /**
     * Null until a bind or verify posts the event; only tests that register receive it.
     */
    private ChangeBindEvent event;

    @Subscribe
    public void onBind(ChangeBindEvent e) {
        event = e;
    }

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
        // tagHistory_isPerAccount and tagUnderAnothersReview_saysSo never register, so they skip
        // the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private BindPlayerTagActivity open() {
        // A host that is never set up, used only as the context openUri starts from.
        BindPlayerTagActivity host = Robolectric.buildActivity(BindPlayerTagActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagBind");
        // The route must start an activity; its intent is the one the page is built from.
        Intent next = shadowOf(host).getNextStartedActivity();
        BindPlayerTagActivity page = Robolectric.buildActivity(BindPlayerTagActivity.class, next).setup().get();
        // Lets the main-looper work posted during setup finish before callers read views.
        BlctTestSupport.idle();
        return page;
    }

    private void submit(BindPlayerTagActivity page, String tag) {
        ((EditText) page.findViewById(R.id.et_tag)).setText(tag);
        page.findViewById(R.id.tv_bind_tag).performClick();
        // Runs the bind request and the UI updates it posts.
        BlctTestSupport.idle();
    }

    @Test
    public void unknownTag_isSaid_knownTag_isBound() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        EventBus.getDefault().register(this);
        BindPlayerTagActivity page = open();
        // Under the bar's title the field and 绑定 come first, with no blank band above them.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        int[] field = new int[2], bind = new int[2];
        page.findViewById(R.id.et_tag).getLocationInWindow(field);
        page.findViewById(R.id.tv_bind_tag).getLocationInWindow(bind);
        assertEquals("绑定标签", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The field must sit in the top eighth (240 px) and the button below it within the top
        // half (960 px).
        assertTrue(field[1] < 1920 / 8 && bind[1] > field[1] && bind[1] < 1920 / 2 && page.findViewById(R.id.tv_bind_tag).isShown());

        submit(page, "#UNKNOWN1");
        assertEquals("标签不存在，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        // An unknown tag stores no binding for the user.
        assertEquals(null, server.server().store("blct").find("bindings", "user_id", "10001"));

        submit(page, "#P2Y9LC");
        JsonObject binding = server.server().store("blct").find("bindings", "user_id", "10001");
        assertNotNull(binding);
        assertEquals("#P2Y9LC", Store.text(binding, "player_tag"));
        assertEquals("#P2Y9LC", event.getPlayer_tag());
        // A successful bind opens the player page and closes this one.
        assertEquals(TribePlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // Opened again, it names the bound tag over 取消 instead of the field.
        BindPlayerTagActivity again = open();
        assertEquals("#P2Y9LC", ((TextView) again.findViewById(R.id.tv_audit_tag)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_cancel).isShown() && !again.findViewById(R.id.et_tag).isShown());
    }

    /** Each account sees only the tags it searched itself. */
    @Test
    public void tagHistory_isPerAccount() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        // The unknown tag still goes into 10001's search history.
        submit(open(), "#UNKNOWN1");
        BlctTestSupport.signIn(server.server(), "10003");
        // 10003 has searched nothing, so its history is empty.
        assertEquals(0, ((RecyclerView) open().findViewById(R.id.recyclerView_history)).getAdapter().getItemCount());
        BlctTestSupport.signIn(server.server(), "10001");
        // Back as 10001, the one earlier search reappears.
        assertEquals(1, ((RecyclerView) open().findViewById(R.id.recyclerView_history)).getAdapter().getItemCount());
    }

    /** A tag another user has under review: 我要验证 says so instead of opening the verify screen. */
    @Test
    public void tagUnderAnothersReview_saysSo() throws Exception {
        // Seeds 10001's binding with status "1", the under-review state this test needs.
        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC").addProperty("status", "1");
        // The finally block removes the seeded row even when an assertion fails.
        try {
            BlctTestSupport.signIn(server.server(), "10003");
            BindPlayerTagActivity page = open();
            submit(page, "#P2Y9LC");
            // Submitting a tag another user holds shows a dialog offering 我要验证.
            BlctTestSupport.tapInDialog("我要验证");
            // Tapping it must not open the verify screen.
            assertNull(shadowOf(page).getNextStartedActivity());
            assertNotNull(BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该标签正在被其他用户验证，无法提交申诉请求"));
        } finally {
            server.server().store("blct").delete("bindings", "user_id", "10001");
        }
    }

    /** Verifying a bound tag with an uploaded screenshot: the binding goes under review, ChangeBindEvent posted. */
    @Test
    public void verifyByScreenshot_putsBindingUnderReview() throws Exception {
        // The app started before (its uploads carry the version the start sets).
        HomeInitializer.getInstance().setPrivacyAllowed();
        // Privacy consent has to be given before startIfAllowed does anything.
        HomeInitializer.getInstance().startIfAllowed();
        BlctTestSupport.signIn(server.server(), "10001");
        EventBus.getDefault().register(this);
        JsonObject binding = BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        // The extras the verify page reads: the tag, the bind type, and that it was opened from
        // the clan side.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyTagActivity.class)
                .putExtra("param_tag", "#P2Y9LC").putExtra("bind_type", "1").putExtra("is_from_my_clan", true);
        VerifyTagActivity page = Robolectric.buildActivity(VerifyTagActivity.class, intent).setup().get();

        page.findViewById(R.id.img_add_pic).performClick();
        // Tapping add starts the picker for a result; the test hands that result back itself.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        File shot = File.createTempFile("shot", ".png");
        // A four-byte file beginning with the PNG signature's first bytes gives the upload a real
        // file.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ImageItem item = new ImageItem();
        item.name = "shot.png";
        item.path = shot.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<>(Collections.singletonList(item));
        // The picked items go back under "extra_result_items" as an ArrayList of ImageItem.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        page.findViewById(R.id.tv_commit).performClick();
        // Lets the upload and submit finish, so the confirm dialog exists before it is looked up.
        BlctTestSupport.idle();
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialogFragment")).getDialog()
                .findViewById(R.id.dialog_button).performClick();
        BlctTestSupport.idle();

        assertEquals("1", Store.text(binding, "status"));
        // The binding's evidence_pic_id must name an attachment stored by the user service.
        assertNotNull(server.server().store("user").find("attachments", "attachment_id", Store.text(binding, "evidence_pic_id")));
        // Cleanup comes before the remaining assertions, so a failure below still leaves no
        // binding behind.
        server.server().store("blct").delete("bindings", "user_id", "10001");
        assertEquals("#P2Y9LC", event.getPlayer_tag());
        assertTrue(page.isFinishing());
    }
}
