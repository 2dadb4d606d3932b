/*
 * String keys naming a markdown document's title and content.
 */
package com.garlatro.markdown.edit.configs;

public class MarkdownConfigs {
    public static final String MARKDOWN_TITLE = "title";
    public static final String MARKDOWN_CONTENT = "content";
}
