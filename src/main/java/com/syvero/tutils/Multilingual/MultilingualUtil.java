package com.syvero.tutils.Multilingual;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.syvero.tutils.SPUtils;

import java.util.Locale;

/**
 * The app's language: "zh" or "en", chosen by the user (stored under "language") or, while the
 * choice is "system", taken from the device (Chinese for a Chinese device, else English).
 */
public class MultilingualUtil {

    public static final String SP_KEY_LANGUAGE = "language";
    public static final String LANGUAGE_SYSTEM = "system";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";

    private static Locale sSystemLocale;

    private static Locale systemLocale() {
        if (sSystemLocale == null) {
            sSystemLocale = Resources.getSystem().getConfiguration().locale;
            if (sSystemLocale == null) {
                sSystemLocale = Locale.getDefault();
            }
        }
        return sSystemLocale;
    }

    /** The language the app shows: "zh" or "en". */
    public static String currentLanguage() {
        String stored = SPUtils.getInstance().getString(SP_KEY_LANGUAGE, LANGUAGE_SYSTEM);
        if (LANGUAGE_ZH.equals(stored) || LANGUAGE_EN.equals(stored)) {
            return stored;
        }
        return LANGUAGE_ZH.equals(systemLocale().getLanguage()) ? LANGUAGE_ZH : LANGUAGE_EN;
    }

    private static Locale locale(String language) {
        return LANGUAGE_ZH.equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
    }

    /** Puts the app's language into the context's resources. */
    public static void initLanguage(Context context) {
        if (context == null) {
            return;
        }
        String stored = SPUtils.getInstance().getString(SP_KEY_LANGUAGE, LANGUAGE_SYSTEM);
        apply(context, TextUtils.equals(stored, LANGUAGE_SYSTEM) ? systemLocale() : locale(stored));
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Makes language ("zh", "en" or "system") the user's choice and shows it at once in the context
     * and the whole app; screens built before show it when they are built again.
     */
    public static void switchMultilingual(Context context, String language) {
        SPUtils.getInstance().put(SP_KEY_LANGUAGE, TextUtils.isEmpty(language) ? LANGUAGE_SYSTEM : language);
        initLanguage(context.getApplicationContext());
        initLanguage(context);
    }
}
