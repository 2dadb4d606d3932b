package com.syvero.toon.view;

import com.syvero.tutils.ui.ToastUtil;

/**
 * The view library's toast: a short text prompt (the same prompt as tutils' ToastUtil).
 */
public class ToastUtils {

    public static void showTextToast(String text) {
        ToastUtil.showTextViewPrompt(text);
    }
}
