package com.syvero.toon.view;

import android.content.Context;
import android.widget.Toast;

import com.syvero.tutils.ui.ToastUtil;

/**
 * The view library's toast: a short text prompt (the same prompt as tutils' ToastUtil).
 */
public class ToastUtils {

    public static void showTextToast(String text) {
        ToastUtil.showTextViewPrompt(text);
    }

    public static void showTextToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
