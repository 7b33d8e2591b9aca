/*
 * Robolectric tests of CommentInputView. Its view is made the activity's content and laid out 1080
 * wide, and its send listener appends each SendCommentInfo to sent. The tests cover an emoji
 * inserted from the first page of the pager, when the send button is enabled, drafts kept per
 * topic, the picture picker's limits, and the delete key after a typed bracket.
 */
package com.pelrodex.view.commentinput;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.ui.ImageGridActivity;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment box: text with emoji, up to 3 pictures, a draft per target; empty text is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentInputViewTest {
    private FragmentActivity activity;
    private CommentInputView input;
    private View root;
    private final List<SendCommentInfo> sent = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        input = new CommentInputView(activity);
        root = input.getView();
        activity.setContentView(root);
        // The method reference adds every sent comment to the list, so a test can count the sends
        // and read their contents.
        input.setSendListener(sent::add);
        // AT_MOST lets the view choose its own height up to 1920, and layout then uses the
        // measured height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    private static SendCommentInfo topic(String id) {
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(id);
        return info;
    }

    private EditText text() {
        return root.findViewById(R.id.input_txts);
    }

    @Test
    public void textWithAnEmojiIsSentToTheListener() {
        input.setCommentInfo(topic("T1"));
        text().setText("好");
        ViewPager pager = root.findViewById(R.id.view_pager);
        // The first emoji page is built straight from the pager's adapter, without waiting for the
        // pager to lay it out; clicking item 0 inserts its code at the cursor.
        GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        firstPage.performItemClick(null, 0, 0);

        Spanned typed = text().getText();
        assertEquals("好[微笑]", typed.toString());
        // The inserted code must carry exactly one EmojiSpan, while the plain text keeps the
        // bracketed code.
        assertEquals(1, typed.getSpans(0, typed.length(), EmojiSpan.class).length);

        root.findViewById(R.id.send_comment).performClick();
        assertEquals(1, sent.size());
        // What is sent is the plain text with the emoji code, together with the topic id set
        // before typing.
        assertEquals("好[微笑]", sent.get(0).getContent());
        assertEquals("T1", sent.get(0).getTopicId());
    }

    @Test
    public void sendingNeedsTextOrAPicture() {
        input.setCommentInfo(topic("T1"));
        View send = root.findViewById(R.id.send_comment);
        // Send starts disabled, and whitespace-only text keeps it disabled.
        assertFalse(send.isEnabled());
        text().setText("   ");
        assertFalse(send.isEnabled());
        text().setText("ok");
        assertTrue(send.isEnabled());

        text().setText("");
        ArrayList<ImageItem> images = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.path = "/sdcard/a.jpg";
        images.add(item);
        input.setSelectedImages(images);
        // With the text empty, one selected picture is enough to enable send.
        assertTrue(send.isEnabled());
    }

    @Test
    public void aDraftIsKeptPerTopic() {
        // Drafts are saved only after enableDrafts(); finishInput() then keeps the text under the
        // current topic.
        input.enableDrafts();
        input.setCommentInfo(topic("T1"));
        text().setText("half written");
        input.finishInput();

        input.setCommentInfo(topic("T2"));
        // Switching to another topic shows an empty box, and returning to T1 brings its draft
        // back.
        assertEquals("", text().getText().toString());

        input.setCommentInfo(topic("T1"));
        assertEquals("half written", text().getText().toString());
    }

    @Test
    public void thePictureButtonOpensThePickerForThreePictures() {
        input.setCommentInfo(topic("T1"));
        root.findViewById(R.id.input_pic).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), started.getComponent().getClassName());
        // The picker's limit and mode are read from ImagePickerHelper's static state, which the
        // click sets to three pictures and not video.
        assertEquals(3, ImagePickerHelper.getSelectLimit());
        assertFalse(ImagePickerHelper.isVideoMode());
    }

    @Test
    public void theDeleteKeyAfterATypedBracketRemovesOneCharacter() {
        input.setCommentInfo(topic("T1"));
        text().setText("ok]");
        text().setSelection(3);
        ViewPager pager = root.findViewById(R.id.view_pager);
        GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        // Item 20 on the first page acts as the delete key. With "ok]" and the cursor at 3, the
        // trailing "]" is not part of an emoji code, so only that character is removed and "ok"
        // remains.
        firstPage.performItemClick(null, 20, 20);

        assertEquals("ok", text().getText().toString());
    }
}
