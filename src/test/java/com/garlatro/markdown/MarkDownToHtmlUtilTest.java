package com.garlatro.markdown;

import static org.junit.Assert.assertTrue;

import com.garlatro.markdown.edit.utils.MarkDownToHtmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A markdown text becomes the HTML page that the preview and the mail show, styled by the assets' markdown.css. */
@RunWith(RobolectricTestRunner.class)
public class MarkDownToHtmlUtilTest {

    @Test
    public void markdownRendersStyled() {
        String html = MarkDownToHtmlUtil.ofContent("# Plan\n* **noon** lunch").getHtml();
        assertTrue(html, html.contains("<style type=\"text/css\">\n.markdown-body"));
        assertTrue(html, html.contains("<h1>Plan</h1>"));
        assertTrue(html, html.contains("<strong>noon</strong>"));
    }

    @Test
    public void codeBlockKeepsItsLines() {
        String html = MarkDownToHtmlUtil.ofContent("Steps:\n\n    git pull\n    make").getHtml();
        assertTrue(html, html.contains("git pull\nmake"));
    }
}
