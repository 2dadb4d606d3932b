/*
 * Static helpers for a transparent status bar and for choosing dark or light status bar icons. On
 * API 21 and above, setContentView and onCreateView wrap the given layout in a shared frame whose
 * top placeholder and overlay views are sized to the status bar height; below that the layout is
 * used directly. The colour and visibility setters then look those views up by id.
 * setStatusBarColorWithTheme picks the icon style from the theme title colour, using the platform
 * flag on API 23 and above and, when isMiuiVerLargerThanV6 passes, a window method reached by
 * reflection.
 */
package com.syvero.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 为沉浸式状态栏设置各种颜色
 *
 */
public class ImmersedStatusBarUtil {

    /**
     * Cached result of the version check; null means it has not been computed yet.
     */
    private static Boolean isMiuiVerLargerThanV6 = null;
    /**
     * "None" means the version property has not been read yet; getMiuiVersion replaces it with the
     * value read or with null.
     */
    private static String miuiVer = "None";

    /**
     * 设置为沉浸式状态栏
     *
     * @param activity    activity
     * @param layoutResID 内容布局的资源ID
     */
    static void setContentView(Activity activity, @LayoutRes int layoutResID) {
        if (isImmersedStatusBar()) {
            Window window = activity.getWindow();

            // Translucent status is cleared and the bar background drawn transparent so the
            // content can extend under the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            activity.setContentView(R.layout.tsetting_activity_immersed_status_bar);
            View rootView = activity.findViewById(R.id.tsetting_root);
            // These flags let the root lay out behind the status bar; the placeholder views sized
            // below push the real content down by the bar's height.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setViewHeightByStatusBarHeight(activity.findViewById(R.id.tsetting_top_placeholder));
            setViewHeightByStatusBarHeight(activity.findViewById(R.id.tsetting_top_overlay));

            LayoutInflater inflater = activity.getLayoutInflater();
            ViewGroup subContainer = (ViewGroup) activity.findViewById(R.id.tsetting_container);
            // The caller's layout is inflated into the frame's container instead of becoming the
            // content view itself.
            inflater.inflate(layoutResID, subContainer);
        } else {
            activity.setContentView(layoutResID);
        }
    }

    /**
     * 处理Fragment View的设置事宜
     *
     * @param inflater           inflater
     * @param container          container
     * @param rootViewId         要绑定的布局资源ID
     * @return inflate的最外层View
     */
    public static View onCreateView(LayoutInflater inflater, ViewGroup container, @LayoutRes int rootViewId) {
        if (isImmersedStatusBar()) {
            // The frame is inflated without attaching it to container; the caller's layout goes
            // inside it and the whole frame is returned as the fragment's root.
            View immRootView = inflater.inflate(R.layout.tsetting_activity_immersed_status_bar, container, false);
            setViewHeightByStatusBarHeight(immRootView.findViewById(R.id.top_placeholder));
            setViewHeightByStatusBarHeight(immRootView.findViewById(R.id.top_overlay));

            ViewGroup subContainer = (ViewGroup) immRootView.findViewById(R.id.container);
            inflater.inflate(rootViewId, subContainer);
            return immRootView;
        } else {
            return inflater.inflate(rootViewId, container, false);
        }
    }

    /**
     * Get height of status bar and set view's height
     */
    static void setViewHeightByStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only the height is replaced, so the view must already have layout params, as views
            // inflated inside a parent do.
            params.height = ScreenUtil.getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    /**
     * 是否是沉浸式状态栏
     */
    private static boolean isImmersedStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 设置statusBar的颜色
     *
     * 注意：此颜色需要去完全透明(alpla=1f)，否则会显示状态栏的内容
     */
    public static void setTopPlaceholderColor(View view, @ColorInt int color) {
        // Does nothing when view is null or holds no top_placeholder, such as a layout used
        // directly below API 21.
        if (view == null) return;
        View topPlaceholder = view.findViewById(R.id.top_placeholder);
        if (topPlaceholder != null) {
            topPlaceholder.setBackgroundColor(color);
        }
    }

    /**
     * 设置statusBar顶部的Overlay
     *
     * 注意：此颜色需要去完全透明(alpla=1f)，否则会显示状态栏的内容
     */
    public static void setTopOverlayColor(View view, @ColorInt int color) {
        if (view == null) return;
        View topOverlay = view.findViewById(R.id.top_overlay);
        if (topOverlay != null) {
            topOverlay.setBackgroundColor(color);
        }
    }

    /**
     * 设置statusBar的可见性
     */
    public static void setTopPlaceholderVisibility(View view, int visibility) {
        if (view == null) return;
        View topPlaceholder = view.findViewById(R.id.top_placeholder);
        if (topPlaceholder != null) {
            topPlaceholder.setVisibility(visibility);
        }
    }

    /**
     * 设置statusBar顶部的Overlay的可见性
     */
    public static void setTopOverlayVisibility(View view, int visibility) {
        if (view == null) return;
        View topOverlay = view.findViewById(R.id.top_overlay);
        if (topOverlay != null) {
            topOverlay.setVisibility(visibility);
        }
    }

    /**
     * 是否支持亮状态栏
     */
    private static boolean isSupportLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || isMiuiVerLargerThanV6();
    }

    /**
     * 根据主题设置状态栏颜色
     */
    public static void setStatusBarColorWithTheme(Activity activity) {
        if(isSupportLightStatusBar() && activity != null) {
            int titleColor = ThemeUtil.getTitleBgColor();
            // Only this exact colour value selects dark icons; every other title colour gets light
            // icons.
            if (titleColor == -394759) {
                //黑色字体
                setDarkStatusBar(activity);
            } else {
                //白色字体
                setLightStatusBar(activity);
            }
        }
    }

    /**
     * 设置状态栏浅色模式
     */
    static void setLightStatusBar(Activity activity) {

        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            // The flag is cleared only when set, so the visibility call is skipped when nothing
            // would change.
            if ((ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                ui = ui & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                decorView.setSystemUiVisibility(ui);
            }
        }
        // This runs in addition to the platform flag whenever the version check passes.
        if (isMiuiVerLargerThanV6()) {
            setMiuiStatusBarDarkMode(false, activity);
        }

    }

    /**
     * 设置状态栏深色模式
     */
    private static void setDarkStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if ((ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                ui = ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(ui);
            }
        }
        if (isMiuiVerLargerThanV6()) {
            setMiuiStatusBarDarkMode(true, activity);
        }
    }

    /**
     * 判断是否是小米系统
     */
    private static boolean isMiui() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 是否是小米系统6及以上
     */
    private static boolean isMiuiVerLargerThanV6() {
        // Computed once per process: a missing property, text not starting with V or a parse
        // failure all cache false. For example "V10" gives 10 and true, "V5" gives false, and
        // "V9a" throws and gives false.
        if (isMiuiVerLargerThanV6 == null) {
            String ver = getMiuiVersion();
            if (ver != null && ver.startsWith("V")) {
                try {
                    Integer miuiVerNum = Integer.valueOf(ver.substring(1));
                    isMiuiVerLargerThanV6 = miuiVerNum.intValue() >= 6;
                } catch (Exception exception) {
                    isMiuiVerLargerThanV6 = false;
                }
            } else {
                isMiuiVerLargerThanV6 = false;
            }
        }
        return isMiuiVerLargerThanV6;
    }

    /**
     * 取得小米的Miui版本号
     */
    @Nullable
    private static String getMiuiVersion() {

        // The system build.prop is read only when the manufacturer check passes and miuiVer still
        // holds "None"; a missing key or read error leaves null, as does failing the manufacturer
        // check.
        if (isMiui() && "None".equals(miuiVer)) {
            Properties properties = new Properties();
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                properties.load(fis);
                miuiVer = properties.getProperty("ro.miui.ui.version.name", null);
            } catch (IOException e) {
                e.printStackTrace();
                miuiVer = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            miuiVer = null;
        }

        return miuiVer;
    }

    /**
     * 设置小米系统状态栏的浅色或者深色效果
     */
    private static void setMiuiStatusBarDarkMode(boolean isDarkMode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, passing 0
            // with the flag as mask clears it. Any reflection failure is printed and ignored.
            setExtraFlags.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
