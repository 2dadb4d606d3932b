/*
 * Turns markdown text into a complete HTML page. flexmark renders the markdown with the tables
 * extension, then doLabel turns ~~text~~ pairs in the rendered HTML into <s> tags. The result goes
 * into a page whose head embeds markdown.css, read from the app assets, and whose body wraps it in
 * a div with class markdown-body. The finished page is returned inside a MarkdownEntity.
 */
package com.garlatro.markdown.edit.utils;

import android.text.TextUtils;

import com.garlatro.markdown.edit.entity.MarkdownEntity;
import com.syvero.tutils.TAppManager;
import com.vladsch.flexmark.Extension;
import com.vladsch.flexmark.ext.tables.TablesExtension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.parser.ParserEmulationProfile;
import com.vladsch.flexmark.util.options.MutableDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class MarkDownToHtmlUtil {
    public static MarkdownEntity ofContent(String markdown) {
        String css = "";

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // If the asset can't be opened or read, css stays empty and the page is built with no
            // style block.
            inputStreamReader = new InputStreamReader(TAppManager.getContext().getAssets().open("markdown.css"));
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so the stylesheet is joined onto a single line.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            css = "<style type=\"text/css\">\n"
                    + stringBuilder.toString()
                    + "\n</style>\n";
        } catch (Exception e) {

        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Strike tags are added after rendering because the parser gets only the tables extension,
        // which leaves ~~ in the HTML as plain text.
        markdown = parse(markdown);
        markdown = doLabel(markdown);
        MarkdownEntity markdownEntity = new MarkdownEntity();
        markdownEntity.addDivStyle("class", "markdown-body");
        markdownEntity.setHtml("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"UTF-8\">\n" +
                css +
                "<title>toMail</title>\n" +
                "</head>\n" +
                "<body>\n\n" +
                "<div class=\"markdown-body\">\n" + markdown + "\n" +
                "</div>" +
                "</body>\n" +
                "</html>");
        return markdownEntity;
    }

    /**
     * 对~~进行标签替换
     *
     * @param content 对~~进行标签替换
     * @return
     */
    private static String doLabel(String content) {
        // Works one line at a time: it finds a ~~, then the next ~~ after it, and wraps the text
        // between them when that text is non-empty and has no space just inside either mark;
        // "a~~b~~c" becomes "a<s>b</s>c".
        StringBuilder displayHtml = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {

            // split drops trailing empty lines and every kept line gets a newline appended, so
            // "a\n\n" comes back as "a\n".
            String[] lines = content.split("\n");
            for (String line : lines) {
                int idx = 0;
                int next = 0;
                while (idx < line.length()) {
                    // 查找左标识~~
                    int leftBegin = line.indexOf("~~", idx);

                    // 如果未找到~~, 直接连接到尾部
                    if (leftBegin == -1) {
                        displayHtml.append(line.substring(idx));
                        break;
                    }
                    // 如果找到左标识, 则查找左标识后的第一个~~作为右标识
                    leftBegin += 2;
                    int rightBegin = line.indexOf("~~", leftBegin);

                    // 如果未找到右标识, 直接连接到尾部, 退出
                    if (rightBegin == -1) {
                        displayHtml.append(line.substring(idx));
                        break;
                    }

                    // In the rejected case next stops at the right mark, so "a~~~~b" copies "a~~",
                    // restarts at the second ~~, finds no partner and stays "a~~~~b".
                    next = rightBegin;

                    if (leftBegin >= rightBegin
                            || line.charAt(leftBegin) == ' '
                            || line.charAt(rightBegin - 1) == ' ') {
                        // 如果左右标识之间为空, 或者内侧紧邻空格, 则不替换, 右标识留待下一轮作为左标识查找
                        displayHtml.append(line.substring(idx, next));
                    } else {
                        next += 2;
                        // Each slice holds exactly one ~~, the left mark in the first and the
                        // right mark in the second, because each mark was the first occurrence
                        // found from its start point.
                        displayHtml.append(line.substring(idx, leftBegin).replace("~~", "<s>"));
                        displayHtml.append(line.substring(leftBegin, next).replace("~~", "</s>"));
                    }

                    idx = next;
                }
                displayHtml.append("\n");
            }
        } else {
            displayHtml.append(content);
        }
        return displayHtml.toString();
    }


    /**
     * Builds a fresh parser and renderer on every call, with plain-markdown emulation plus tables,
     * and returns the HTML fragment without any page wrapper.
     */
    public static String parse(String markdown) {
        MutableDataSet options = new MutableDataSet();
        options.setFrom(ParserEmulationProfile.MARKDOWN);
        options.set(Parser.EXTENSIONS, Arrays.asList(new Extension[]{TablesExtension.create()}));
        // HTML渲染器
        Parser parser = Parser.builder(options).build();
        HtmlRenderer renderer = HtmlRenderer.builder(options).build();
        // 渲染成html
        return renderer.render(parser.parse(markdown));
    }
}
