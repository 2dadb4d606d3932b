package com.syvero.toongine.common;

/**
 * What opens an app page; the same fields as the chat's OpenAppInfo.
 */
public class OpenAppInfo extends com.garlatro.inputtablet.bean.OpenAppInfo {
}
