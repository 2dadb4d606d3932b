/*
 * Unpacks the default emoji pack from the assets, seeds the input panel's common emoji items, and
 * turns emoji codes in a text into image spans.
 */
package com.garlatro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garlatro.emoji.config.EmojiConstants;
import com.garlatro.inputtablet.PanelModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The default emoji pack: unpacked from the assets, it seeds the input board, and its codes show as pictures in a text. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPackTest {

    @Test
    public void defaultPackSeedsTheBoardAndShowsInText() {
        MessageModel.getInstance().upDefaultEmoji();
        assertTrue(new File(EmojiConstants.EMOJI_ZIP_PATH + "/0/smile.png").isFile());

        MessageModel.getInstance().addCommonDefaultEmojis();
        assertEquals("[:)]", PanelModel.getInstance().getCommonEmojiItems().get(0).getEmojiDesc());

        // The pattern matches one to three non-bracket characters inside brackets, so both "[:)]"
        // and "[xx]" match, yet only one span is made. That span starts at 6, the length of "lunch
        // ".
        SpannableString text = MessageModel.getInstance().getExpressionString("lunch [:)] [xx]", "\\[[^\\[\\]]{1,3}\\]", new ArrayList<>(), null);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, text.getSpanStart(spans[0]));
    }
}
