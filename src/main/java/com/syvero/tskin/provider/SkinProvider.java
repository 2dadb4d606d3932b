package com.syvero.tskin.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.prinoren.core.LegoConfigService;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.tskin.config.SkinConfig;
import com.syvero.tskin.db.entity.DaoMaster;
import com.syvero.tskin.db.entity.DaoSession;
import com.syvero.tskin.db.entity.TSkinResource;
import com.syvero.tskin.db.entity.TSkinResourceDao;
import com.syvero.tskin.db.entity.TSkinUserMapping;
import com.syvero.tskin.db.entity.TSkinUserMappingDao;
import com.syvero.tskin.view.SkinActivity;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps which skin is current. The skins are those of the skin configuration (SKIN_LEGO_CONFIG_PATH), kept in
 * the skin database with the user's choice; the skin in use hands its colours to ThemeConfigUtil. A first
 * login, or the first login after the app's version changed, falls back to the default skin, since a
 * downloaded skin may not fit the new version.
 */
@RouterModule(host = "skinProvider", scheme = "toon")
public class SkinProvider implements IRouter {

    private static final String PREFS = "tskin";
    private static DaoSession sSession;
    /** The application whose database sSession is. */
    private static Context sOpenedFor;

    /** Opens the skin database and enters the configuration's skins that it does not hold yet. */
    @RouterPath("/initTCardDB")
    public void initTCardDB() {
        if (sSession != null && sOpenedFor == TAppManager.getContext()) {
            return;
        }
        if (sSession != null) {
            sSession.getDatabase().close();
        }
        sOpenedFor = TAppManager.getContext();
        sSession = new DaoMaster(new DaoMaster.DevOpenHelper(TAppManager.getContext(), "tskin.db").getWritableDb()).newSession();
        JSONArray skins = skins();
        for (int i = 0; i < skins.length(); i++) {
            String name = skins.optJSONObject(i).optString("name");
            if (resource(name) == null) {
                sSession.getTSkinResourceDao().insert(new TSkinResource(null, name, SkinConfig.RESTYPE_SKIN,
                        SkinConfig.STATUS_UPDATE, SkinConfig.SKIN_LEGO_CONFIG_PATH, SkinConfig.DELETE_FALSE));
            }
        }
    }

    /** The skins to choose from, the current one marked. */
    @RouterPath("/openSkinActivity")
    public void openSkinActivity(Activity activity) {
        initTCardDB();
        activity.startActivity(new Intent(activity, SkinActivity.class));
    }

    @RouterPath("/loginInitSkin")
    public void loginInitSkin(Application application) {
        initTCardDB();
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String versionCode = versionCode(application);
        boolean loggedInBefore = SkinConfig.CURRENT_TRUE.equals(prefs.getString(SkinConfig.SKIN_FIRST_LOGIN, ""));
        if (!loggedInBefore || !versionCode.equals(prefs.getString(SkinConfig.SKIN_VERSION_CODE, ""))) {
            prefs.edit()
                    .putString(SkinConfig.SKIN_FIRST_LOGIN, SkinConfig.CURRENT_TRUE)
                    .putString(SkinConfig.SKIN_VERSION_CODE, versionCode)
                    .apply();
            selectSkin(SkinConfig.DEFAULT_NAME);
        }
        applySkin(currentSkin());
    }

    /** On logout the screens show the default skin; the user's choice stays for the next login. */
    @RouterPath("/exitCleanSkin")
    public void exitCleanSkin(Application application) {
        ThemeConfigUtil.setSkin(ThemeConfigUtil.DEFAULT_SKIN_ID, Collections.<String, Integer>emptyMap());
        SkinConfig.SKIN_CHECKED_CHANGE = true;
    }

    /** The skins of the configuration, each with its name, title and colours, in its order. */
    public static JSONArray skins() {
        try {
            return new JSONArray(LegoConfigService.getJsonLoader(SkinConfig.SKIN_LEGO_CONFIG_PATH).getString("skins", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The name of the user's current skin; the default one until the user picks another. */
    public static String currentSkin() {
        TSkinUserMapping current = sSession.getTSkinUserMappingDao().queryBuilder().where(
                TSkinUserMappingDao.Properties.UserId.eq(SkinConfig.DEFAULT_USER_ID),
                TSkinUserMappingDao.Properties.IsCurrent.eq(SkinConfig.CURRENT_TRUE)).unique();
        TSkinResource resource = current == null ? null : sSession.getTSkinResourceDao().load(current.getResourceId());
        return resource == null ? SkinConfig.DEFAULT_NAME : resource.getName();
    }

    /** Makes the skin of that name the user's current one and the one the screens show. */
    public static void selectSkin(String name) {
        TSkinResource resource = resource(name);
        TSkinUserMappingDao mappings = sSession.getTSkinUserMappingDao();
        TSkinUserMapping chosen = resource == null ? null
                : new TSkinUserMapping(null, SkinConfig.DEFAULT_USER_ID, resource.getId(), SkinConfig.CURRENT_TRUE);
        for (TSkinUserMapping mapping : mappings.queryBuilder().where(TSkinUserMappingDao.Properties.UserId.eq(SkinConfig.DEFAULT_USER_ID)).list()) {
            if (resource != null && resource.getId().equals(mapping.getResourceId())) {
                chosen.setId(mapping.getId());
            } else {
                mapping.setIsCurrent(SkinConfig.CURRENT_FALSE);
                mappings.update(mapping);
            }
        }
        if (chosen != null) {
            mappings.insertOrReplace(chosen);
        }
        applySkin(name);
    }

    private static void applySkin(String name) {
        Map<String, Integer> colors = new HashMap<>();
        JSONArray skins = skins();
        for (int i = 0; i < skins.length(); i++) {
            JSONObject skin = skins.optJSONObject(i);
            JSONObject defined = skin.optJSONObject("colors");
            if (defined != null && name.equals(skin.optString("name"))) {
                for (Iterator<String> keys = defined.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    colors.put(key, Color.parseColor(defined.optString(key)));
                }
            }
        }
        ThemeConfigUtil.setSkin(SkinConfig.DEFAULT_NAME.equals(name) ? ThemeConfigUtil.DEFAULT_SKIN_ID
                : String.valueOf(resource(name).getId()), colors);
        SkinConfig.SKIN_CHECKED_CHANGE = true;
    }

    private static TSkinResource resource(String name) {
        return sSession.getTSkinResourceDao().queryBuilder().where(TSkinResourceDao.Properties.Name.eq(name)).unique();
    }

    private static String versionCode(Application application) {
        try {
            return String.valueOf(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
