// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.TextObject), which no registry serves.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
