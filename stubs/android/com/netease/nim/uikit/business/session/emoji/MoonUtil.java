// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: its emoji. An emoji travels in
// the text as its tag (e.g. "[微笑]") and shows as the emoji drawn over the tag. The kit's emoji pictures
// can't be had; the emoji are drawn from Unicode.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoonUtil {
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final Map<String, String> EMOJI = new LinkedHashMap<>();

    static {
        String[] table = {
                "[微笑]", "\uD83D\uDE42", "[大笑]", "\uD83D\uDE04", "[哈哈]", "\uD83D\uDE02", "[害羞]", "\uD83D\uDE0A",
                "[色]", "\uD83D\uDE0D", "[亲亲]", "\uD83D\uDE18", "[调皮]", "\uD83D\uDE1C", "[酷]", "\uD83D\uDE0E",
                "[思考]", "\uD83E\uDD14", "[无语]", "\uD83D\uDE11", "[白眼]", "\uD83D\uDE44", "[委屈]", "\uD83E\uDD7A",
                "[流泪]", "\uD83D\uDE22", "[大哭]", "\uD83D\uDE2D", "[生气]", "\uD83D\uDE20", "[惊讶]", "\uD83D\uDE32",
                "[困]", "\uD83D\uDE34", "[晕]", "\uD83D\uDE35", "[再见]", "\uD83D\uDC4B", "[强]", "\uD83D\uDC4D",
                "[弱]", "\uD83D\uDC4E", "[OK]", "\uD83D\uDC4C", "[鼓掌]", "\uD83D\uDC4F", "[爱心]", "\u2764\uFE0F",
                "[心碎]", "\uD83D\uDC94", "[玫瑰]", "\uD83C\uDF39", "[礼物]", "\uD83C\uDF81", "[咖啡]", "\u2615",
        };
        for (int i = 0; i < table.length; i += 2) {
            EMOJI.put(table[i], table[i + 1]);
        }
    }

    /** the tags of all emoji, in the picker's order */
    public static List<String> getEmojiTags() {
        return new ArrayList<>(EMOJI.keySet());
    }

    /** the emoji a tag stands for, or null */
    public static String getEmoji(String tag) {
        return EMOJI.get(tag);
    }

    /** The text with each emoji tag shown as its emoji. */
    public static CharSequence identifyFaceExpression(Context context, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        markTags(spannable, 0, text.length());
        return spannable;
    }

    /**
     * After an edit of count chars at start: shows the emoji tags in the edited part as emoji, and drops the
     * emoji of tags the edit broke.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        for (EmojiSpan span : editable.getSpans(0, editable.length(), EmojiSpan.class)) {
            String covered = editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span)).toString();
            if (!span.tag.equals(covered)) {
                editable.removeSpan(span);
            }
        }
        if (count > 0) {
            markTags(editable, start, Math.min(editable.length(), start + count));
        }
    }

    private static void markTags(Spannable text, int start, int end) {
        Matcher matcher = TAG.matcher(text);
        matcher.region(start, end);
        while (matcher.find()) {
            String tag = matcher.group();
            if (EMOJI.containsKey(tag) && text.getSpans(matcher.start(), matcher.end(), EmojiSpan.class).length == 0) {
                text.setSpan(new EmojiSpan(tag), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** draws the emoji of a tag in place of the tag's characters */
    private static final class EmojiSpan extends ReplacementSpan {
        final String tag;
        private final String emoji;

        EmojiSpan(String tag) {
            this.tag = tag;
            this.emoji = EMOJI.get(tag);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
