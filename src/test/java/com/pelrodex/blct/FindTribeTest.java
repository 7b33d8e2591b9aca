/*
 * Robolectric tests that drive the tribe screens against the rule's server and check what a
 * signed-in player sees. Each test signs in a preloaded user through BlctTestSupport, builds an
 * activity with setup(), runs idle() so pending work and server answers land, and often lays out
 * the decor before reading view positions. Assertions cover view geometry and visibility, dialog
 * taps, and the rows the screens write to the server's "blct" store. The next() helper takes the
 * intent one screen started and builds the screen it targets, so the wizard test walks from 我的部落
 * through the create steps to the review. Sign-in state is cleared after every test, and rows one
 * test adds to the shared store are deleted in its finally block.
 */
package com.pelrodex.blct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.blct.tribe.activity.CreateTribeFirstActivity;
import com.pelrodex.blct.tribe.activity.CreateTribeFourthActivity;
import com.pelrodex.blct.tribe.activity.CreateTribeReviewActivity;
import com.pelrodex.blct.tribe.activity.CreateTribeThirdActivity;
import com.pelrodex.blct.tribe.activity.FindTribeActivity;
import com.pelrodex.blct.tribe.activity.MyTribeActivity;
import com.pelrodex.blct.tribe.activity.TribeChoiceIconActivity;
import com.pelrodex.blct.tribe.fragment.InputInfoDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ucm.config.UcmConfigManager;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding community tribes (FindTribeActivity): the tribes listed, and the new-message mark a
 * leader sees while someone asks to join his tribe.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTribeTest {
    /**
     * Every signIn, store lookup and store change in these tests goes through server.server(), the
     * server this rule supplies.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, so the user one test signed in (10001 or 10003) is never still
        // signed in when the next test starts.
        BlctTestSupport.signOut();
    }

    @Test
    public void listsTribes_andMarksAJoinRequest() throws Exception {
        // 10001 leads 龙之谷, which 10003 asked to join (data/blct.json).
        BlctTestSupport.signIn(server.server(), "10001");
        FindTribeActivity page = Robolectric.buildActivity(FindTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView more = page.findViewById(R.id.more_tribe_recycle_view);
        // A row's badge is its image over its colour, not the colour across the row.
        View row = BlctTestSupport.row(more, "星辰部落");
        assertTrue(BlctTestSupport.covers(row.findViewById(R.id.item_image), row.findViewById(R.id.item_image_bg)));
        // The recommended strip shows its tribes side by side, each name whole on the screen.
        TextView recommended = BlctTestSupport.findText(page.findViewById(R.id.recommend_recycler_view), "龙之谷");
        // getGlobalVisibleRect returns false when no part of the name is on screen; when part of
        // it is clipped, shown.height() comes out smaller than getHeight(), so the pair of checks
        // demands the whole name.
        Rect shown = new Rect();
        assertTrue(recommended != null && recommended.getGlobalVisibleRect(shown) && shown.height() == recommended.getHeight());
        // A recommended tribe is one item: its badge layered, its values on one line.
        View item = BlctTestSupport.row(page.findViewById(R.id.recommend_recycler_view), "龙之谷");
        assertTrue(BlctTestSupport.covers(item.findViewById(R.id.tribe_header_pic), item.findViewById(R.id.tribe_header_bg)));
        assertEquals(item.findViewById(R.id.tribe_level).getTop(), item.findViewById(R.id.tribe_cup).getTop());
        // This is the join-request mark from the test's name; the checks before it only test
        // layout.
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_message).getVisibility());
    }

    /** 我的部落: a tribe's row reads as one item, under 返回 at the top of the page. */
    @Test
    public void myTribes_compactRow_underBack() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        MyTribeActivity mine = Robolectric.buildActivity(MyTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        // Positions are read only after the decor has been laid out, because getTop and getBottom
        // stay at their defaults until a layout pass has run.
        BlctTestSupport.layout(mine.getWindow().getDecorView());
        // Bottom at or above the refresh layout's top means the back control and the list never
        // overlap.
        assertTrue(mine.findViewById(R.id.activity_back).getBottom() <= mine.findViewById(R.id.refresh_layout).getTop());
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Keeps the row compact: with a name 50 px high, the row may be at most 150 px.
        assertTrue(BlctTestSupport.row(list, "龙之谷").getHeight() <= 3 * BlctTestSupport.findText(list, "龙之谷").getHeight());
    }

    /** 我的部落 with more tribes than a page: scrolled to its end, the list keeps the first page and adds the rest. */
    @Test
    public void myTribes_loadMore_addsTheNextPage() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        Store store = server.server().store("blct");
        // Each pass adds a tribe owned by 10002 and a membership row for 10001, so 10001 belongs
        // to 20 more tribes without leading any of them.
        for (int i = 0; i < 20; i++) {
            JsonObject tribe = new JsonObject();
            tribe.addProperty("name", "部落" + i);
            tribe.addProperty("uk_label", "#T" + i);
            tribe.addProperty("owner_id", "10002");
            store.add("tribes", "id", tribe);
            JsonObject member = new JsonObject();
            // The membership links to the tribe by the id read back from the tribe object after
            // store.add, so this line has to follow the add.
            member.addProperty("tribe_id", Store.text(tribe, "id"));
            member.addProperty("user_id", "10001");
            store.add("tribe_members", "id", member);
        }
        try {
            // Counts all of 10001's memberships, the preloaded ones included, so after every page
            // has loaded the list must show this number and not just 20.
            int all = store.filter("tribe_members", "user_id", "10001").size();
            MyTribeActivity mine = Robolectric.buildActivity(MyTribeActivity.class).setup().get();
            BlctTestSupport.idle();
            RecyclerView list = mine.findViewById(R.id.recycler_view);
            // The first load shows exactly 20 rows, one page, even though more memberships exist.
            assertEquals(20, list.getAdapter().getItemCount());
            // On a screen shorter than the page's rows.
            View decor = mine.getWindow().getDecorView();
            // A window fixed at 1080×800 is shorter than 20 rows, so the list can scroll and reach
            // its end, which is where more rows are loaded.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 800);
            // 100000 px scrolls past any end; RecyclerView stops at its last row.
            list.scrollBy(0, 100000);
            BlctTestSupport.idle();
            assertEquals(all, list.getAdapter().getItemCount());
        } finally {
            // Runs even when an assert fails, so later tests see only the preloaded data.
            // Memberships go first because their tribe id is found through the tribe row, which is
            // deleted right after.
            for (int i = 0; i < 20; i++) {
                store.delete("tribe_members", "tribe_id", Store.text(store.find("tribes", "uk_label", "#T" + i), "id"));
                store.delete("tribes", "uk_label", "#T" + i);
            }
        }
    }

    /** 我的部落 with no tribe: 创建 sits in the bar beside 返回, and the empty view's find control has its word. */
    @Test
    public void myTribes_none_createInBar_findHasWord() throws Exception {
        // 10003 belongs to no tribe here, so the page shows its empty view and offers 创建.
        BlctTestSupport.signIn(server.server(), "10003");
        MyTribeActivity mine = Robolectric.buildActivity(MyTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.layout(mine.getWindow().getDecorView());
        TextView create = mine.findViewById(R.id.activity_option);
        assertEquals("创建", create.getText().toString());
        // Equal tops put 创建 on the title bar's line, next to 返回.
        assertEquals(mine.findViewById(R.id.activity_back).getTop(), create.getTop());
        TextView find = mine.findViewById(R.id.empty_find);
        // isShown is true only when the view and every ancestor are visible, and the text check
        // rules out an empty control.
        assertTrue(find.isShown() && find.getText().length() > 0);
    }

    /** The tribe screens draw their own title bar: no 部落助手 action bar lies over it. */
    @Test
    public void tribeScreensWithTheirOwnTitleBarHaveNoActionBar() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        for (Class<? extends android.support.v7.app.AppCompatActivity> type : java.util.Arrays.asList(FindTribeActivity.class,
                MyTribeActivity.class, CreateTribeFirstActivity.class, CreateTribeThirdActivity.class, TribeChoiceIconActivity.class,
                com.pelrodex.blct.tribe.activity.TribeDetailsActivity.class, com.pelrodex.blct.tribe.activity.TribeZoneActivity.class,
                com.pelrodex.blct.tribe.activity.TribeEditActivity.class)) {
            // The screen's simple name is the failure message, so a failing screen is named. Each
            // one is built without intent extras.
            assertEquals(type.getSimpleName(), null, Robolectric.buildActivity(type).setup().get().getSupportActionBar());
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each started screen
     * can be taken only once. The class check fails the test when some other screen was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        BlctTestSupport.idle();
        return page;
    }

    /**
     * A player without a tribe creates one through the wizard, the game-data switch off: code,
     * name and a random icon, then the optional steps; he is sent to the review.
     */
    @Test
    public void createsATribe_throughTheWizard() throws Exception {
        // The stand-in's remote config answers the game-data switch off.
        UcmConfigManager.getInstance().refresh();
        // Polls for the config value at most 50 times, 100 ms apart (about 5 s), and stops as soon
        // as a value comes back; it never fails when none arrives.
        for (int i = 0; i < 50 && UcmConfigManager.getInstance().getValue("g_coc_scrapy_data") == null; i++) {
            Thread.sleep(100);
            BlctTestSupport.idle();
        }
        BlctTestSupport.signIn(server.server(), "10003");
        // Set by the app's start (HomeInitializer), which every upload's common fields carry.
        com.pelrodex.base.AccountManager.getInstance().setVersionName("2.0.3");
        MyTribeActivity mine = Robolectric.buildActivity(MyTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        TextView create = mine.findViewById(R.id.activity_option);
        assertEquals("创建", create.getText().toString());
        create.performClick();

        CreateTribeFirstActivity first = next(mine, CreateTribeFirstActivity.class);
        ((EditText) first.findViewById(R.id.et_label)).setText("#NEW1");
        ((EditText) first.findViewById(R.id.et_name)).setText("新部落");
        BlctTestSupport.layout(first.getWindow().getDecorView());
        // The badge slot must have height, because it is the control tapped below to open the icon
        // chooser.
        assertTrue(first.findViewById(R.id.fl_head).getHeight() > 0);
        // A title bar with its back, each value beside its label, 下一步 a button under the form.
        assertEquals(R.drawable.activity_back, shadowOf(((ImageView) first.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        assertEquals("创建部落", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(first.findViewById(R.id.et_name).getLeft() > 0);
        assertTrue(first.findViewById(R.id.tv_next).getTop() >= first.findViewById(R.id.headerViewPager).getBottom());
        first.findViewById(R.id.fl_head).performClick();
        // peek leaves the intent queued for next() to take, and keeps the request that the icon
        // result is matched to later on.
        Intent toIcon = shadowOf(first).peekNextStartedActivity();
        TribeChoiceIconActivity icon = next(first, TribeChoiceIconActivity.class);
        // The tabs sit right under the badge, their pager has the rest of the page.
        BlctTestSupport.layout(icon.getWindow().getDecorView());
        // The tabs start exactly where the badge's container ends, so nothing lies between them.
        assertEquals(((View) icon.findViewById(R.id.img_head_pic).getParent()).getBottom(), icon.findViewById(R.id.tabLayout).getTop());
        // A title bar: back with its art, 保存 and 确定 side by side; 随机 beside the badge.
        assertEquals(R.drawable.activity_back, shadowOf(((ImageView) icon.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        assertEquals(icon.findViewById(R.id.tv_save).getTop(), icon.findViewById(R.id.tv_confirm).getTop());
        assertTrue(icon.findViewById(R.id.tv_random).getLeft() >= icon.findViewById(R.id.img_head_pic).getRight());
        // 确定 reads differently once it is enabled (both colour and image chosen).
        int disabled = ((TextView) icon.findViewById(R.id.tv_confirm)).getCurrentTextColor();
        icon.findViewById(R.id.tv_random).performClick();
        assertTrue(disabled != ((TextView) icon.findViewById(R.id.tv_confirm)).getCurrentTextColor());
        // The badge's image lies over its colour, and the chosen icon's cell is marked.
        BlctTestSupport.layout(icon.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(icon.findViewById(R.id.img_head_pic), icon.findViewById(R.id.img_bg_color)));
        RecyclerView grid = icon.findViewById(R.id.recyclerView);
        // Only a mark that is VISIBLE and has a height counts; a visible mark with zero height
        // would not. Exactly one cell may be marked.
        int marked = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View mark = grid.getChildAt(i).findViewById(R.id.view_choice);
            marked += mark.getVisibility() == View.VISIBLE && mark.getHeight() > 0 ? 1 : 0;
        }
        assertEquals(1, marked);
        // A cell is one square: its icon and mark lie in the square the adapter sizes.
        assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(0).findViewById(R.id.rl_content).getHeight());
        icon.findViewById(R.id.tv_confirm).performClick();
        // The icon screen's answer is handed back to the first step by hand, as the result of the
        // peeked request.
        shadowOf(first).receiveResult(toIcon, Activity.RESULT_OK, shadowOf(icon).getResultIntent());
        first.findViewById(R.id.tv_next).performClick();
        BlctTestSupport.idle();

        // After the first step, 下一步 goes straight to the third step; next() fails if any other
        // screen opens.
        CreateTribeThirdActivity third = next(first, CreateTribeThirdActivity.class);
        ((EditText) third.findViewById(R.id.et_connect)).setText("qq 12345");
        // Each of the two picture slots opens its source dialog, picks 相册, and gets back an
        // ImageItem list under "extra_result_items" that points at a new empty temp file.
        for (int slot : new int[]{R.id.rl_my_tribe_pic, R.id.rl_my_desc_pic}) {
            third.findViewById(slot).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
            ImageItem shot = new ImageItem();
            shot.name = "shot.png";
            shot.path = java.io.File.createTempFile("shot", ".png").getPath();
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(shot);
            shadowOf(third).receiveResult(shadowOf(third).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("extra_result_items", picked));
        }
        // A picked screenshot sits beside its label, not over it.
        BlctTestSupport.layout(third.getWindow().getDecorView());
        TextView shotLabel = BlctTestSupport.findText(third.findViewById(R.id.rl_my_tribe_pic), "部落截图");
        assertTrue(shotLabel.isShown() && shotLabel.getRight() <= third.findViewById(R.id.img_my_tribe).getLeft());
        third.findViewById(R.id.tv_next).performClick();
        CreateTribeFourthActivity fourth = next(third, CreateTribeFourthActivity.class);
        fourth.findViewById(R.id.rl_tribe_level).performClick();
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Picking the "10" row sets the level that the stored tribe's "level" field must show
        // below.
        BlctTestSupport.row(levels, "10").performClick();
        BlctTestSupport.idle();
        BlctTestSupport.layout(fourth.getWindow().getDecorView());
        assertTrue(fourth.findViewById(R.id.tv_tribe_level).getLeft() > 0);
        fourth.findViewById(R.id.rl_tribe_person).performClick();
        // The count dialog is a card over a dim ground, 返回 and 确定 side by side.
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        BlctTestSupport.layout(box);
        // The flag's direct parent is the card, so the flag sits inside it.
        assertTrue(box.findViewById(R.id.rl_flag).getParent() == box.findViewById(R.id.rl_content));
        assertEquals(box.findViewById(R.id.dialog_button_left).getTop(), box.findViewById(R.id.dialog_button_right).getTop());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_description)).setText("30");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        fourth.findViewById(R.id.rl_tribe_type).performClick();
        BlctTestSupport.idle();
        // 竞技 picked and confirmed here is stored as type "2", as the check after the upload shows.
        BlctTestSupport.tapInDialog("竞技");
        BlctTestSupport.tapInDialog("提交");
        ((EditText) fourth.findViewById(R.id.et_other_desc)).setText("周末一起打部落战");
        fourth.findViewById(R.id.tv_next).performClick();
        BlctTestSupport.idle();
        // Submitting first shows a confirm dialog, and the tribe is sent only after 继续申请 is
        // tapped.
        View goOn = BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续申请");
        goOn.performClick();
        BlctTestSupport.idle();

        // The new tribe is found by the code typed on the first step, and each of its fields is
        // checked against a value entered in the wizard.
        JsonObject tribe = server.server().store("blct").find("tribes", "uk_label", "#NEW1");
        assertEquals("新部落", Store.text(tribe, "name"));
        assertEquals("10003", Store.text(tribe, "owner_id"));
        assertEquals("10", Store.text(tribe, "level"));
        assertEquals("2", Store.text(tribe, "type"));
        // 知道了 closes the result dialog, and only then does the fourth step start the review screen
        // that next() expects.
        BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        BlctTestSupport.idle();
        CreateTribeReviewActivity review = next(fourth, CreateTribeReviewActivity.class);
        assertNotNull(BlctTestSupport.findText(review.getWindow().getDecorView(), "#NEW1"));
        BlctTestSupport.layout(review.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(review.findViewById(R.id.img_head_pic), review.findViewById(R.id.img_bg_color)));
        // 成员管理 names him in his row; the recruit card from the tribe's page shows the 介绍 he typed.
        com.pelrodex.blct.tribe.activity.TribeMemberManageActivity manage = Robolectric.buildActivity(
                com.pelrodex.blct.tribe.activity.TribeMemberManageActivity.class, com.pelrodex.blct.tribe.activity.TribeMemberManageActivity
                        .createIntent(RuntimeEnvironment.getApplication(), Store.text(tribe, "id"), null)).setup().get();
        BlctTestSupport.idle();
        // The member list must contain a row with 10003's nickname, the new tribe's owner.
        assertNotNull(BlctTestSupport.row((RecyclerView) manage.findViewById(R.id.recyclerView), "皇室老王"));
        com.pelrodex.blct.tribe.activity.TribeDetailsActivity details = Robolectric.buildActivity(com.pelrodex.blct.tribe.activity.TribeDetailsActivity.class,
                com.pelrodex.blct.tribe.activity.TribeDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), Store.text(tribe, "id"), null)).setup().get();
        BlctTestSupport.idle();
        details.findViewById(R.id.tv_tribe_recruit).performClick();
        Activity card = next(details, com.pelrodex.blct.tribe.activity.TribeCardActivity.class);
        assertNotNull(BlctTestSupport.findText(card.getWindow().getDecorView(), "周末一起打部落战"));
        // He leads a tribe now: 我的部落 no longer offers 创建.
        MyTribeActivity again = Robolectric.buildActivity(MyTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        // GONE, not just hidden, so 创建 takes no room in the bar.
        assertEquals(View.GONE, again.findViewById(R.id.activity_option).getVisibility());
        // Its row in 我的部落 and in 部落圈 shows its badge's image, not the placeholder.
        for (Activity page : new Activity[]{Robolectric.buildActivity(MyTribeActivity.class).setup().get(),
                Robolectric.buildActivity(FindTribeActivity.class).setup().get()}) {
            BlctTestSupport.idle();
            RecyclerView list = page.findViewById(page instanceof MyTribeActivity ? R.id.recycler_view : R.id.more_tribe_recycle_view);
            ImageView badge = BlctTestSupport.row(list, "新部落").findViewById(R.id.item_image);
            // The badge image loads after the row is bound, so this waits at most 100 × 20 ms
            // (about 2 s) while the placeholder is still shown.
            for (int i = 0; i < 100 && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.img_placeholder_small; i++) {
                Thread.sleep(20);
                BlctTestSupport.idle();
            }
            assertTrue(shadowOf(badge.getDrawable()).getCreatedFromResId() != R.drawable.img_placeholder_small);
        }
    }

    /** The wizard's input dialog hands both of its taps to the screen that shows it. */
    @Test
    public void inputInfoDialog_handsBothTapsOn() {
        // A bare FragmentActivity hosts the dialog, so only the listeners set here react to its
        // buttons.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputInfoDialogFragment dialog = new InputInfoDialogFragment();
        dialog.setArguments(new Bundle());
        List<String> taps = new ArrayList<>();
        dialog.setLeftClickListener(v -> taps.add("返回"));
        dialog.setRightClickListener(v -> taps.add("确定"));
        dialog.show(host.getSupportFragmentManager(), "input");
        BlctTestSupport.idle();
        BlctTestSupport.tapInDialog("确定");
        BlctTestSupport.tapInDialog("返回");
        // The list shows that each button ran its own listener exactly once, in the order tapped.
        assertEquals(Arrays.asList("确定", "返回"), taps);
    }

    /** A tag another tribe holds: the appeal dialog copies that tribe's contact group. */
    @Test
    public void takenTag_offersTheAppeal() throws Exception {
        // Sets the game-data switch to "0" directly instead of waiting for the remote config.
        BlctTestSupport.ucm("{\"g_coc_scrapy_data\":\"0\"}");
        BlctTestSupport.signIn(server.server(), "10003");
        CreateTribeFirstActivity first = Robolectric.buildActivity(CreateTribeFirstActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_label)).setText("#2LQ8");
        ((EditText) first.findViewById(R.id.et_name)).setText("龙");
        first.findViewById(R.id.fl_head).performClick();
        // Answers the icon request just started with picture and colour extras, without building
        // the icon screen.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("pic_url", "p").putExtra("pic_id", "11").putExtra("color_url", "c").putExtra("color_id", "1"));
        first.findViewById(R.id.tv_next).performClick();
        BlctTestSupport.idle();
        // The tag #2LQ8 is already held by another tribe, so 下一步 brings up the dialog with 进行申诉.
        BlctTestSupport.tapInDialog("进行申诉");
        android.content.ClipboardManager clip = (android.content.ClipboardManager) first.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Tapping 进行申诉 leaves that tribe's contact group number on the clipboard as the first clip
        // item.
        assertEquals("612345678", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The create form's type chooser opens with the chosen type marked, so 提交 keeps it. */
    @Test
    public void createForm_typeChooserKeepsTheChosenType() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        com.pelrodex.blct.tribe.activity.TribeCreateActivity form = Robolectric.buildActivity(
                com.pelrodex.blct.tribe.activity.TribeCreateActivity.class).setup().get();
        BlctTestSupport.idle();
        // The first pass picks 竞技 and submits; the second only reopens the chooser and submits, so
        // the text stays 竞技 only when the chooser opens with it marked.
        for (int i = 0; i < 2; i++) {
            form.findViewById(R.id.tv_role_type).performClick();
            BlctTestSupport.idle();
            if (i == 0) {
                BlctTestSupport.tapInDialog("竞技");
            }
            BlctTestSupport.tapInDialog("提交");
        }
        assertEquals("竞技", ((TextView) form.findViewById(R.id.tv_role_type)).getText().toString());
    }

    /** On the last step the required class, chosen last, enables 提交申请. */
    @Test
    public void lastStep_classChosenLast_enablesSubmit() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        // An empty RequestCreateTribeBean is passed in, so the form starts with nothing chosen.
        CreateTribeFourthActivity fourth = Robolectric.buildActivity(CreateTribeFourthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTribeFourthActivity.class).putExtra("request_create_tribe_bean",
                        new com.pelrodex.blct.entity.RequestCreateTribeBean())).setup().get();
        BlctTestSupport.idle();
        int[] rows = {R.id.rl_tribe_level, R.id.rl_tribe_union_level};
        String[] picks = {"10", "黄金"};
        // Level 10 and union level 黄金 are each picked from their own list dialog.
        for (int i = 0; i < 2; i++) {
            fourth.findViewById(rows[i]).performClick();
            BlctTestSupport.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), picks[i]).performClick();
            BlctTestSupport.idle();
        }
        fourth.findViewById(R.id.rl_tribe_person).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_description)).setText("30");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        // With level, union level and member count set but no type, 提交申请 is still disabled.
        assertTrue(!fourth.findViewById(R.id.tv_next).isEnabled());
        fourth.findViewById(R.id.rl_tribe_type).performClick();
        BlctTestSupport.idle();
        BlctTestSupport.tapInDialog("竞技");
        BlctTestSupport.tapInDialog("提交");
        // Choosing the type last is enough to enable it.
        assertTrue(fourth.findViewById(R.id.tv_next).isEnabled());
    }
}
