package com.garlatro.markdown.edit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A markdown text rendered to an HTML page, with the attributes of its content div.
 */
public class MarkdownEntity {

    private String html;
    private final Map<String, String> divStyles = new LinkedHashMap<>();

    public void addDivStyle(String name, String value) {
        divStyles.put(name, value);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
