/*
 * Computes pixel sizes for the input panel from the screen size and from a keyboard height stored
 * per input method, and finds the Activity behind a Context or View. Panel and bottom-bar sizes
 * start from a standard size in dp, picked from screen-height or screen-width bands and converted
 * through ScreenUtil.dp2px. getPanelContainerHeight checks the stored keyboard height against that
 * computed height and clears a stored value that falls outside a tolerance. Every sizing method is
 * static, and the singleton instance holds no state.
 */
package com.garlatro.inputtablet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.syvero.tutils.ui.ScreenUtil;

public class PanelHelper {
    /**
     * Being volatile, together with the second null check in getInstance, makes the double-checked
     * locking publish only a fully built instance.
     */
    private static volatile PanelHelper mInstance;
    private PanelHelper(){
        // Throws if an instance already exists, so a second construction, for example by
        // reflection, fails.
        if(mInstance != null){
            throw new IllegalStateException("Already initialized.");
        }
    }

    public static PanelHelper getInstance(){
        if(mInstance == null){
            synchronized (PanelHelper.class){
                if(mInstance == null){
                    mInstance = new PanelHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The panel is four standard sizes tall, for example standard 55 gives 220 dp; without a
     * context it is 300 dp.
     */
    private static int getDefaultContentPanelHeight(Context context){
        int defaultHeight;
        if(context != null){
            defaultHeight = ScreenUtil.dp2px(getHeightStandardSize(context) * 4);
        } else {
            defaultHeight = ScreenUtil.dp2px(300.0F);
        }
        return defaultHeight;
    }

    public static int getDefaultBottomContainerHeight(Context context){
        int defaultHeight;
        if(context!= null){
            // For example, standard 55 gives (int) 33.0, which is 33 dp.
            defaultHeight = ScreenUtil.dp2px((int)(getHeightStandardSize(context) *0.6));
        }else{
            defaultHeight = ScreenUtil.dp2px(30);
        }
        return defaultHeight;
    }

    public static int getDefaultBottomChildWidth(Context context){
        int bottomChildWidth;
        if(context!= null){
            // For example, width standard 55 gives (int) 49.5, which is 49 dp.
            bottomChildWidth = ScreenUtil.dp2px((int)(getWidthStandardSize(context) *0.9));
        }else{
            bottomChildWidth = ScreenUtil.dp2px(45);
        }
        return bottomChildWidth;
    }

    public static int getPanelContainerHeight(Context context){
        int keyboardHeight = 0;
        int bothHeight = getBothHeight(context);
        int inputMethodHeight = getInputMethodHeight(context);
        // Zero means no height is stored for the current input method, so the computed panel
        // height is used instead.
        if(inputMethodHeight != 0) {
            keyboardHeight = inputMethodHeight;
        }else {
            keyboardHeight = bothHeight;
        }

        // The check accepts a keyboard height from about half the computed height up to the
        // computed height plus that same margin. For example, bothHeight 700 px gives
        // standardHeight 400: a stored 350, or 1200 (since 1200 - 700 = 500), is cleared and 700
        // is returned, while 800 is returned as it is.
        int standardHeight = (bothHeight + 100)/2;
        if(keyboardHeight < standardHeight || (keyboardHeight - bothHeight) > standardHeight){
            // The rejected value is reset to 0 under the current input method's ID, so later calls
            // fall back to the computed height until a new height is stored.
            String keyboard = Settings.Secure.getString(context.getContentResolver(), "default_input_method");;
            //  清掉错误的记录
            SharedPreferencesUtilCommon.getInstance().putKeyboardHeight(keyboard, 0);
            return bothHeight;
        }
        return keyboardHeight;
    }

    private static int getBothHeight(Context context) {
        return getDefaultContentPanelHeight(context) + getDefaultBottomContainerHeight(context);
    }

    private static int getHeightStandardSize(Context context) {
        int standard = 60;
        if (context != null) {
            int mHeight = ScreenUtil.heightPixels;
            // Heights of 800 px and up, and those below 600, keep 60; 720–799 gives 55, 650–719
            // gives 50, and 600–649 gives 45.
            if (mHeight < 800) {
                if (mHeight >= 720) {
                    standard = 55;
                } else if (mHeight >= 650) {
                    standard = 50;
                } else if (mHeight >= 600) {
                    standard = 45;
                }
            }
        }
        return standard;
    }

    private static int getWidthStandardSize(Context context) {
        int standard = 50;
        if (context != null) {
            int mWidth = ScreenUtil.widthPixels;
            // Widths of 600–649 px keep 50. Below 600 the standard is one sixth of the width, for
            // example 480 gives 80. A width of 0 or less keeps 50, and a null context gives 40.
            if (mWidth >= 800) {
                standard = 60;
            } else if (mWidth >= 650) {
                standard = 55;
            } else if (mWidth >= 600) {
            } else if (mWidth > 0) {
                standard = mWidth/6;
            }
        } else {
            standard = 40;
        }
        return standard;
    }

    public static int getInputMethodHeight(Context context){
        // Stored heights are keyed by the ID of the current default input method, so switching
        // keyboards reads a different value.
        String keyboard = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
        return SharedPreferencesUtilCommon.getInstance().getKeyboardHeight(keyboard);
    }

    @Nullable
    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrappers until it reaches an Activity. A chain that ends at a
        // non-wrapper Context, or a null context, yields null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        return context instanceof Activity ? (Activity) context : null;
    }

    @Nullable
    public static Activity getActivity(View view) {
        if (view != null) {
            return  getActivity(view.getContext());
        } else {
            return  null;
        }
    }
}
