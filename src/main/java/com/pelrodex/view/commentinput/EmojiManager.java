package com.pelrodex.view.commentinput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.pelrodex.view.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoji: a name in brackets such as "[微笑]" stands in the text and is drawn as its
 * image. The panel shows them in pages of 20, each closed by the delete key.
 */
public class EmojiManager {
    public static final String DELETE_NAME = "EMOJI_DELETE_NAME";
    private static final int PAGE_SIZE = 20;
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");
    private static EmojiManager instance;

    /** Emoji name to drawable, in panel order. */
    public final Map<String, Integer> emojiMap = new LinkedHashMap<>();
    private final List<List<List<String>>> emojiGroups = new ArrayList<>();
    private final List<Integer> pageCounts = new ArrayList<>();

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private EmojiManager() {
        emojiMap.put("[微笑]", R.drawable.emoji_weixiao);
        emojiMap.put("[哈哈]", R.drawable.emoji_haha);
        emojiMap.put("[大笑]", R.drawable.emoji_daxiao);
        emojiMap.put("[害羞]", R.drawable.emoji_haixiu);
        emojiMap.put("[可爱]", R.drawable.emoji_keai);
        emojiMap.put("[得意]", R.drawable.emoji_deyi);
        emojiMap.put("[酷]", R.drawable.emoji_ku);
        emojiMap.put("[流泪]", R.drawable.emoji_liulei);
        emojiMap.put("[大哭]", R.drawable.emoji_daku);
        emojiMap.put("[生气]", R.drawable.emoji_shengqi);
        emojiMap.put("[惊讶]", R.drawable.emoji_jingya);
        emojiMap.put("[疑问]", R.drawable.emoji_yiwen);
        emojiMap.put("[晕]", R.drawable.emoji_yun);
        emojiMap.put("[睡]", R.drawable.emoji_shui);
        emojiMap.put("[汗]", R.drawable.emoji_han);
        emojiMap.put("[偷笑]", R.drawable.emoji_touxiao);
        emojiMap.put("[再见]", R.drawable.emoji_zaijian);
        emojiMap.put("[赞]", R.drawable.emoji_zan);
        emojiMap.put("[鼓掌]", R.drawable.emoji_guzhang);
        emojiMap.put("[握手]", R.drawable.emoji_woshou);
        emojiMap.put("[爱心]", R.drawable.emoji_aixin);
        emojiMap.put("[心碎]", R.drawable.emoji_xinsui);
        emojiMap.put("[玫瑰]", R.drawable.emoji_meigui);
        emojiMap.put("[胜利]", R.drawable.emoji_shengli);

        List<String> names = new ArrayList<>(emojiMap.keySet());
        List<List<String>> pages = new ArrayList<>();
        for (int start = 0; start < names.size(); start += PAGE_SIZE) {
            List<String> page = new ArrayList<>(names.subList(start, Math.min(start + PAGE_SIZE, names.size())));
            // Short pages are filled with blanks so the delete key keeps the last cell.
            while (page.size() < PAGE_SIZE) page.add("");
            page.add(DELETE_NAME);
            pages.add(page);
        }
        emojiGroups.add(pages);
        pageCounts.add(pages.size());
    }

    /** Per emoji type, its pages of names. */
    public List<List<List<String>>> getEmojiGroups() {
        return emojiGroups;
    }

    /** Per emoji type, its number of pages. */
    public List<Integer> getPageCounts() {
        return pageCounts;
    }

    /** The name drawn as its image, or null for an unknown name. */
    public SpannableString getEmojiSpan(Context context, String name) {
        ImageSpan span = createSpan(context, name);
        if (span == null) return null;
        SpannableString spannable = new SpannableString(name);
        spannable.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** Draws every known emoji name in the text as its image, in place. */
    public Spannable parseEmoji(Context context, Spannable text) {
        if (text == null) return null;
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            ImageSpan span = createSpan(context, matcher.group());
            if (span != null) {
                text.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private ImageSpan createSpan(Context context, String name) {
        Integer resId = emojiMap.get(name);
        if (resId == null) return null;
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        drawable.setBounds(0, 0, size, size);
        return new EmojiSpan(drawable);
    }
}
