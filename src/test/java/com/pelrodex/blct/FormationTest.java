/*
 * Robolectric tests for the formation screens: the list and its filter sheet, the "my published"
 * and "my collected" tabs, the detail page with likes, comments, error reports, copying,
 * favouriting and deleting, and publishing through SendFormationActivity. Each test runs against
 * the stub server from the ServerTestSupport rule, and tests that act as a user call
 * BlctTestSupport.signIn with a user id, while tearDown signs out after every test. A detail page
 * is always opened through a FormationListActivity host: the test starts it from the host, takes
 * the intent the host started, and builds the detail activity from that intent. Tests that delete
 * or add server rows put them back before they end.
 */
package com.pelrodex.blct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.formation.activity.FormationDetailActivity;
import com.pelrodex.blct.formation.activity.FormationListActivity;
import com.pelrodex.blct.formation.activity.FormationPlanTabActivity;
import com.pelrodex.blct.formation.fragment.FormationMyPublishFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base layouts (the tools tab's "阵容大全" opens FormationListActivity): the list, a row opening
 * its detail, "my published", an error report, the detail by deep link, and a like that the
 * server counts; copying the code, a favourite from the share sheet seen in "my collected", and
 * the author's delete, and publishing a new one (SendFormationActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FormationTest {
    /**
     * JUnit applies this rule around each test method, and server() gives the stub whose stores
     * the tests read, change and register handlers on.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        // Signs out after every test, so a user signed in by one test is not still signed in when
        // the next starts.
        BlctTestSupport.signOut();
    }

    @Test
    public void listRowOpensDetail() {
        // The list loads from the stub server; idle() lets the reply fill the RecyclerView before
        // rows are looked up by their text.
        FormationListActivity list = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The picture-mode switch names the mode the list opens in.
        assertEquals("大图模式", ((TextView) list.findViewById(R.id.tvPicModel)).getText().toString());
        // A row's title is "<mode>-<level>本", the level unpadded.
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(rows, "夜世界9本阵型"), "2-9本"));
        BlctTestSupport.row(rows, "12本冲杯阵，资源保护好").performClick();
        // getNextStartedActivity takes the intent the row click started, so each started intent is
        // read only once.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FormationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the formation's id as a String extra, here "7002".
        assertEquals("7002", next.getStringExtra("id"));
        // The filter sheet opens with its groups and 重置; with 夜世界 picked its level grid holds named levels only.
        list.findViewById(R.id.layoutFilter).performClick();
        BlctTestSupport.idle();
        // The filter sheet is found through its fragment tag, spelled as in the code, and its
        // dialog window's decor view is searched for text.
        View sheet = ((android.support.v4.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag("FormationListFilterBotttomFragment")).getDialog().getWindow().getDecorView();
        assertEquals("重置", ((TextView) sheet.findViewById(R.id.tvReset)).getText().toString());
        // Lays out the sheet so its views have colors and sizes to check.
        BlctTestSupport.layout(sheet);
        // The picked 最新 reads white on its blue button.
        assertEquals(0xFFFFFFFF, BlctTestSupport.findText(sheet, "最新").getCurrentTextColor());
        View night = BlctTestSupport.findText(sheet, "夜世界");
        // Walks up from the label to the first clickable ancestor, since the tap target is a
        // container; if no clickable ancestor is found before the root, the walk leaves the view
        // tree and the cast fails.
        while (!night.isClickable()) {
            night = (View) night.getParent();
        }
        night.performClick();
        BlctTestSupport.layout(sheet);
        assertNotNull(BlctTestSupport.findText(sheet, "10本"));
        // Once 夜世界 is picked, no cell may still show the loading text, so the level grid is fully
        // loaded.
        assertEquals(null, BlctTestSupport.findText(sheet, "正在加载..."));
        // In 小图模式 a cell (half a 360dp screen) is a card: its text runs under the picture, as wide as it.
        list.findViewById(R.id.layoutPicModel).performClick();
        View cell = BlctTestSupport.row(rows, "小美");
        // The cell is measured 180 px wide with an unbounded height and then laid out, so the
        // widths compared below come from its own layout.
        cell.measure(View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cell.layout(0, 0, 180, cell.getMeasuredHeight());
        // The picture's width must equal the width of the container around the name, so the text
        // runs under the picture at its full width.
        assertEquals(cell.findViewById(R.id.ivMain).getWidth(), ((View) cell.findViewById(R.id.tvName).getParent()).getWidth());
    }

    @Test
    public void myPublished_listsOnlyTheUsersFormations() throws Exception {
        // User 10001 is signed in, and the published tab must list only that user's formations.
        BlctTestSupport.signIn(server.server(), "10001");
        FormationPlanTabActivity tabs = Robolectric.buildActivity(FormationPlanTabActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView published = null;
        // Picks the FormationMyPublishFragment from the tab activity's fragments; if none is
        // found, published stays null and the layout call below fails.
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormationMyPublishFragment) {
                published = f.getView().findViewById(R.id.recyclerView);
            }
        }
        BlctTestSupport.layout(published);
        // Exactly two rows: 10001's formation titled 夜世界9本阵型 is there, and another user's 12本冲杯阵
        // is not.
        assertEquals(2, published.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(published, "夜世界9本阵型"));
        assertEquals(null, BlctTestSupport.row(published, "12本冲杯阵，资源保护好"));
        // The title sits in the bar beside 返回, and a row's author and time share its foot line.
        assertTrue(tabs.findViewById(R.id.tv_title).getTop() < tabs.findViewById(R.id.iv_back).getBottom());
        View row = BlctTestSupport.row(published, "夜世界9本阵型");
        // This row shows the level without the 本 suffix.
        assertEquals("2-9", ((TextView) row.findViewById(R.id.tv_formation_name)).getText().toString());
        // Equal tops mean the author's name and the time share one line.
        assertEquals(row.findViewById(R.id.tv_name).getTop(), row.findViewById(R.id.tv_time).getTop());
    }

    @Test
    public void errorReport_isStored() throws Exception {
        BlctTestSupport.signIn(server.server(), "10002");
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        // start() only starts the intent from the host; the detail activity is then built from the
        // intent the host started.
        FormationDetailActivity.start(host, "7001");
        Intent next = shadowOf(host).getNextStartedActivity();
        FormationDetailActivity detail = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();

        detail.findViewById(R.id.ivReportError).performClick();
        BlctTestSupport.idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                detail.getSupportFragmentManager().findFragmentByTag("choiceErrorDialog");
        RecyclerView types = dialog.getView().findViewById(R.id.recyclerView);
        // Picking 等级标错了 must be stored as error_type "2", which the assertions below check.
        BlctTestSupport.row(types, "等级标错了").performClick();
        ((android.widget.EditText) dialog.getView().findViewById(R.id.etDesc)).setText("应为12本");
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        BlctTestSupport.idle();

        assertEquals("感谢反馈，我们会尽快核实", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The report is looked up by the signed-in user's id, and its topic_id must be the
        // formation the page showed.
        com.google.gson.JsonObject report = server.server().store("blct").find("error_reports", "user_id", "10002");
        assertEquals("7001", stubserver.Store.text(report, "topic_id"));
        assertEquals("2", stubserver.Store.text(report, "error_type"));
        assertEquals("应为12本", stubserver.Store.text(report, "content"));
    }

    @Test
    public void deepLinkDetail_likeIsCounted() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        // openUri turns the link into a started intent that carries the URI as its data, and the
        // detail page is then built from that intent.
        RouterUtil.openUri(host, "exampleapp://blct/formationDetail?id=7001");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next.getData());

        FormationDetailActivity detail = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("13本防三星阵", ((TextView) detail.findViewById(R.id.tv_plan_name)).getText().toString());
        TextView up = detail.findViewById(R.id.bottom_up_count);
        // The like count goes from 2 to 3 on a tap, updated on the page itself.
        assertEquals("2", up.getText().toString());

        up.performClick();
        BlctTestSupport.idle();
        assertEquals("3", up.getText().toString());
        // The like is kept by the server: the page opened again shows it.
        FormationDetailActivity again = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("3", ((TextView) again.findViewById(R.id.bottom_up_count)).getText().toString());
        assertEquals(true, again.findViewById(R.id.bottom_up_count).isSelected());
    }

    /**
     * Opens the detail page for an id: it grants storage permissions, starts the page from a new
     * list host, builds the page from the started intent, points currentActivity at it and idles
     * so its data has loaded. Each call creates a new host.
     */
    private FormationDetailActivity detail(String id) {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        FormationDetailActivity.start(host, id);
        FormationDetailActivity detail = Robolectric.buildActivity(FormationDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        com.pelrodex.base.BaseActivity.currentActivity = detail;
        BlctTestSupport.idle();
        return detail;
    }

    @Test
    public void copyCode_copiesAndFavourites() throws Exception {
        BlctTestSupport.signIn(server.server(), "10002");
        FormationDetailActivity detail = detail("7001");
        detail.findViewById(R.id.img_copy).performClick();
        BlctTestSupport.idle();
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard holds the formation's code link, taken from the first item of the primary
        // clip.
        assertEquals("https://link.sample.example/layout?id=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also leaves a favourites row for the user in the user store.
        assertNotNull(server.server().store("user").find("favorites", "user_id", "10002"));
    }

    @Test
    public void favouriteFromShareSheet_listedInMyCollected() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        FormationDetailActivity detail = detail("7002");
        detail.findViewById(R.id.img_share).performClick();
        // The share sheet's 收藏 entry favourites the formation, and the toast confirms it was saved
        // to the plan list.
        BlctTestSupport.tapInDialog("收藏");
        assertEquals("已收藏到方案列表", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        FormationPlanTabActivity tabs = Robolectric.buildActivity(FormationPlanTabActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView collected = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelrodex.blct.formation.fragment.FormationMyCollectFragment) {
                collected = f.getView().findViewById(R.id.recyclerView);
            }
        }
        BlctTestSupport.layout(collected);
        // The collected tab holds exactly one row, the formation favourited a moment ago.
        assertEquals(1, collected.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(collected, "12本冲杯阵，资源保护好"));
    }

    @Test
    public void authorDeletesFromShareSheet() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        FormationDetailActivity detail = detail("7003");
        // The row is read before deletion, so it can be added back under its id once the test's
        // checks are done.
        com.google.gson.JsonObject row = server.server().store("blct").find("formations", "id", "7003");
        detail.findViewById(R.id.img_share).performClick();
        BlctTestSupport.tapInDialog("删除");
        // The latest dialog's left button is the one that confirms, since the formation's row is
        // gone from the server afterwards.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        BlctTestSupport.idle();
        assertEquals(null, server.server().store("blct").find("formations", "id", "7003"));
        // After the delete, the detail page is finishing.
        assertEquals(true, detail.isFinishing());
        server.server().store("blct").add("formations", "id", row);
    }

    @Test
    public void publish_storesTheNewFormation() throws Exception {
        BlctTestSupport.signIn(server.server(), "10002");
        // Set by the app's start; the upload's common fields carry it.
        com.pelrodex.base.AccountManager.getInstance().setVersionName("2.0.3");
        com.pelrodex.blct.formation.activity.SendFormationActivity send = Robolectric.buildActivity(
                com.pelrodex.blct.formation.activity.SendFormationActivity.class).setup().get();
        BlctTestSupport.idle();
        // fields and choices are matched by index: each choice row is opened and then the option
        // with the same index is tapped in its dialog.
        int[] fields = {R.id.formation_model_content, R.id.formation_level_content, R.id.formation_type_content};
        String[] choices = {"家乡", "13本", "防守阵"};
        for (int i = 0; i < fields.length; i++) {
            send.findViewById(fields[i]).performClick();
            BlctTestSupport.idle();
            BlctTestSupport.tapInDialog(choices[i]);
        }
        ((android.widget.EditText) send.findViewById(R.id.formation_code_content)).setText("https://link.sample.example/layout?id=9");
        ((android.widget.EditText) send.findViewById(R.id.formation_desc_content)).setText("新的13本防守阵");
        // The temp file holds only the four bytes that start a PNG signature, which is enough to
        // be picked and uploaded as an image here.
        java.io.File png = java.io.File.createTempFile("layout", ".png");
        java.nio.file.Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        com.pelrodex.view.imagepicker.bean.ImageItem image = new com.pelrodex.view.imagepicker.bean.ImageItem();
        image.name = png.getName();
        image.path = png.getPath();
        java.util.ArrayList<com.pelrodex.view.imagepicker.bean.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(image);
        send.findViewById(R.id.formation_pic_add).performClick();
        // The picker is started for a result; the test answers it with RESULT_OK and the one
        // picked item under extra_result_items.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_result_items", picked));

        // Each choice row is named for what it picks: the camp mode, then the formation type.
        assertEquals("阵营模式", ((TextView) send.findViewById(R.id.formation_model_label)).getText().toString());
        assertEquals("阵型类型", ((TextView) send.findViewById(R.id.formation_type_label)).getText().toString());
        send.findViewById(R.id.title_send).performClick();
        BlctTestSupport.idle();
        // The new formation is found by its description; the picked 13本 must be stored as level
        // "13", and 防守阵 as layout_tag "1".
        com.google.gson.JsonObject f = server.server().store("blct").find("formations", "content", "新的13本防守阵");
        assertEquals("10002", stubserver.Store.text(f, "user_id"));
        assertEquals("13", stubserver.Store.text(f, "level"));
        assertEquals("1", stubserver.Store.text(f, "layout_tag"));
        // The author is the user's name, and the picture is the uploaded one.
        assertEquals("部落小红", stubserver.Store.text(f, "user_name"));
        assertEquals(1, f.getAsJsonArray("imageUrls").size());
        // Removes the published row so the formations table holds only its starting rows.
        server.server().store("blct").delete("formations", "id", stubserver.Store.text(f, "id"));
    }

    @Test
    public void publish_typeTappedWhileTheOptionsRefreshFails_keepsTheScreen() throws Exception {
        // The options' refresh fails, as it does offline after a restart.
        server.server().register("coc.layout.addfilter", call -> {
            throw new stubserver.StubServer.ApiError(500, "服务器错误");
        });
        try {
            com.pelrodex.blct.formation.activity.SendFormationActivity send = Robolectric.buildActivity(
                    com.pelrodex.blct.formation.activity.SendFormationActivity.class).setup().get();
            BlctTestSupport.idle();
            send.findViewById(R.id.formation_type_content).performClick();
            BlctTestSupport.idle();
            // With the options missing, no picker fragment under this tag is shown, and the screen
            // stays open.
            assertEquals(null, send.getSupportFragmentManager().findFragmentByTag("SendFormationActivity"));
        } finally {
            // Registers the normal handlers again, even if the check fails, replacing the failing
            // one.
            stubserver.BlctHandlers.register(server.server());
        }
    }

    @Test
    public void choiceGrid_showsTheOptionsName() {
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        com.pelrodex.blct.entity.FormationFilter.FiliterItemBean item = new com.pelrodex.blct.entity.FormationFilter.FiliterItemBean();
        item.setId("1");
        item.setName("家乡");
        // GridAdapter is an inner class, so it is created through a ChoiceItemPopWindow instance;
        // the empty anonymous body adds nothing.
        com.pelrodex.blct.view.ChoiceItemPopWindow.GridAdapter grid = new com.pelrodex.blct.view.ChoiceItemPopWindow().new GridAdapter() {
        };
        grid.setNewData(java.util.Collections.singletonList(item));
        RecyclerView rows = new RecyclerView(host);
        // The grid uses four columns, and the single item must show its name as a row.
        rows.setLayoutManager(new android.support.v7.widget.GridLayoutManager(host, 4));
        rows.setAdapter(grid);
        assertNotNull(BlctTestSupport.row(rows, "家乡"));
    }

    @Test
    public void comments_readAndPostedByAUserWhoPassedTheQuiz() throws Exception {
        com.google.gson.JsonObject passed = new com.google.gson.JsonObject();
        passed.addProperty("user_id", "10002");
        // A passed_tests row for user 10002 lets that user through the quiz gate that comments
        // need.
        server.server().store("user").add("passed_tests", "id", passed);
        // The quiz gate is the user module's service, registered by name as the app's start does.
        com.pelrodex.router.component.RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
        BlctTestSupport.signIn(server.server(), "10002");
        FormationDetailActivity detail = detail("7001");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The formation's own comments, not those of the circle post with a like id.
        assertNotNull(BlctTestSupport.row(list, "这个阵防守很稳"));

        detail.findViewById(R.id.detail_input).performClick();
        ((android.widget.EditText) detail.findViewById(R.id.input_txts)).setText("学到了");
        // After the send, the toast confirms it, the server stores the comment under topic 7001,
        // and the page's list shows it without reopening.
        detail.findViewById(R.id.send_comment).performClick();
        BlctTestSupport.idle();
        assertEquals("发送成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("7001", stubserver.Store.text(server.server().store("blct").find("comments", "content", "学到了"), "topic_id"));
        assertNotNull(BlctTestSupport.row(list, "学到了"));
    }

    @Test
    public void commentCount_risesWithEachComment() throws Exception {
        com.google.gson.JsonObject passed = new com.google.gson.JsonObject();
        passed.addProperty("user_id", "10002");
        server.server().store("user").add("passed_tests", "id", passed);
        com.pelrodex.router.component.RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
        BlctTestSupport.signIn(server.server(), "10002");
        FormationDetailActivity detail = detail("7001");
        TextView count = detail.findViewById(R.id.bttom_msg_count);
        // The count shown before sending is the base, so two sends must give before + 2, for
        // example 5 becomes "7".
        int before = Integer.parseInt(count.getText().toString());
        for (String text : new String[]{"第一条", "第二条"}) {
            // Past the ten seconds a user waits between two comments.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
            detail.findViewById(R.id.detail_input).performClick();
            ((android.widget.EditText) detail.findViewById(R.id.input_txts)).setText(text);
            detail.findViewById(R.id.send_comment).performClick();
            BlctTestSupport.idle();
            assertEquals("发送成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        assertEquals(String.valueOf(before + 2), count.getText().toString());
    }

    @Test
    public void orderToggle_afterTabSwitch_showsOldestFirst() throws Exception {
        FormationDetailActivity detail = detail("7001");
        TextView order = detail.findViewById(R.id.tv_order_type);
        // The first tap switches the order from 最新 to 最早.
        order.performClick();
        BlctTestSupport.idle();
        assertEquals("最早", order.getText().toString());
        detail.findViewById(R.id.tv_owner_comment).performClick();
        BlctTestSupport.idle();
        // Switching to the owner's tab and back resets the label to 最新, and the next tap must
        // again give 最早, so the toggle follows the label after the reset.
        detail.findViewById(R.id.tv_all_comment).performClick();
        BlctTestSupport.idle();
        assertEquals("最新", order.getText().toString());
        order.performClick();
        BlctTestSupport.idle();
        assertEquals("最早", order.getText().toString());
    }

    @Test
    public void deletingAnotherFormation_keepsTheOpenedCollectedRow() throws Exception {
        // User 10001 favourites another user's formation 7002 and owns 7003.
        BlctTestSupport.signIn(server.server(), "10001");
        FormationDetailActivity other = detail("7002");
        other.findViewById(R.id.img_share).performClick();
        BlctTestSupport.tapInDialog("收藏");
        FormationPlanTabActivity tabs = Robolectric.buildActivity(FormationPlanTabActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView collected = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelrodex.blct.formation.fragment.FormationMyCollectFragment) {
                collected = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // The collected row is opened and left again; then the user deletes a formation of their own.
        BlctTestSupport.row(collected, "12本冲杯阵，资源保护好").performClick();
        FormationDetailActivity own = detail("7003");
        // The owned row is read before deletion so it can be added back under its id.
        com.google.gson.JsonObject row = server.server().store("blct").find("formations", "id", "7003");
        own.findViewById(R.id.img_share).performClick();
        BlctTestSupport.tapInDialog("删除");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        BlctTestSupport.idle();
        server.server().store("blct").add("formations", "id", row);
        BlctTestSupport.layout(collected);
        // After the other formation's delete, the collected list still holds exactly one row, the
        // formation that was opened.
        assertEquals(1, collected.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(collected, "12本冲杯阵，资源保护好"));
    }
}
