/*
 * Builds the input panel's menu lists and its default configuration from string-array resources
 * and from config objects. Each menu is a TNPNoticeMenu whose key is compared with string resource
 * values, so keys in the resource arrays and in HelperConfig or InputConfig must match those
 * values exactly. The built-in lists are chosen by an integer chat type. The config-driven lists
 * drop entries that are not marked as added or that are marked for platform "2".
 * getDefaultAppConfig builds a full AppConfigInput from the same resource arrays, with every
 * helper and input entry marked added "0".
 */
package com.garlatro.inputtablet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.bean.JoinConfig;
import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;

import java.util.ArrayList;
import java.util.List;

public class MessageInputExtensibleUtils {
    /**
     * 获取功能扩展菜单数据集合
     *
     * @param context
     * @return menu data list
     */
    private static List<TNPNoticeMenu> getDefaultFunctionDataList(Context context, int chatType) {
        // Chat types other than 1, 2 and 3 leave both arrays null, so they return an empty list
        // rather than null.
        List<TNPNoticeMenu> menuDataList = new ArrayList<>();
        String[] funcMenuTitles = null;
        String[] funcMenuKeys = null;

        if (chatType == 1) {
            funcMenuTitles = context.getResources().getStringArray(R.array.input_single_helper_func_menu);
            funcMenuKeys = context.getResources().getStringArray(R.array.input_single_helper_func_menu_key);
        } else if (chatType == 2) {
            funcMenuTitles = context.getResources().getStringArray(R.array.input_group_helper_func_menu);
            funcMenuKeys = context.getResources().getStringArray(R.array.input_group_helper_func_menu_key);
        } else if (chatType == 3) {
            funcMenuTitles = context.getResources().getStringArray(R.array.input_discuss_helper_func_menu);
            funcMenuKeys = context.getResources().getStringArray(R.array.input_discuss_helper_func_menu_key);
        }

        int titleCount = 0;
        if (funcMenuTitles != null) {
            titleCount = funcMenuTitles.length;
        }

        if (titleCount == 0) {
            return menuDataList;
        }

        // Titles and keys are read at the same index, so each key array must be at least as long
        // as its title array.
        for (int index = 0; index < titleCount; index++) {
            TNPNoticeMenu menu = new TNPNoticeMenu();
            menu.setTitle(funcMenuTitles[index]);
            menu.setKey(funcMenuKeys[index]);
            menuDataList.add(menu);
        }

        return menuDataList;
    }

    /**
     * 获取功能扩展基础菜单数据
     *
     * @param context
     * @param chatType
     * @return  菜单数据集合
     */
    public static List<TNPNoticeMenu> getInputFuncDataList(Context context, int chatType) {
        // Type 7 is the only case that returns null, so callers must tell null apart from an empty
        // list.
        if (chatType == 7) {
            return null;
        }

        List<TNPNoticeMenu> menuDataList = new ArrayList<>();
        String[] funcMenuTitles = null;
        String[] funcMenuKeys = null;
        String[] funcMenuIcon = null;

        // Type 4 uses the write arrays and type 8 loads nothing. Every other type, including
        // unknown values, uses the chat arrays.
        if (chatType == 4) {// 写信
            funcMenuTitles = context.getResources().getStringArray(R.array.input_write_func_menu);
            funcMenuKeys = context.getResources().getStringArray(R.array.input_write_func_menu_key);
            funcMenuIcon = context.getResources().getStringArray(R.array.input_write_func_menu_icon_selector);
        } else if (chatType != 8) {
            funcMenuTitles = context.getResources().getStringArray(R.array.input_chat_func_menu);
            funcMenuKeys = context.getResources().getStringArray(R.array.input_chat_func_menu_key);
            funcMenuIcon = context.getResources().getStringArray(R.array.input_chat_func_menu_icon_selector);
        }

        // Type 8 has no arrays, so the count is 0 and the loop is skipped.
        int titleCount = (funcMenuTitles == null ? 0 : funcMenuTitles.length);
        for (int index = 0; index < titleCount; index++) {
            TNPNoticeMenu menu = new TNPNoticeMenu();
            menu.setTitle(funcMenuTitles[index]);
            menu.setKey(funcMenuKeys[index]);
            // The icon array holds drawable names, not IDs. Each name is resolved through
            // getResource, so every title needs an icon entry that names a drawable in this app's
            // package.
            menu.setSelectDrawable(context.getResources().getDrawable(getResource(context, funcMenuIcon[index])));
            menuDataList.add(menu);
        }
        // After the resource items, every type except 8 gets one more menu that carries only a
        // key, with no title or drawable, so type 8 returns an empty list.
        if (chatType != 8) {
            TNPNoticeMenu menu = new TNPNoticeMenu();
            // Types 1, 2, 3 and 5 get the text-and-emoji key, and 4, 6 and any other type get the
            // plain text key; for example, chatType 4 gives the write menu items followed by an
            // input_text entry.
            if(chatType == 1 ||
                    chatType == 2 ||
                    chatType == 3 ||
                    chatType == 5){
                menu.setKey(context.getString(R.string.input_textEmoji));
            } else {
                menu.setKey(context.getString(R.string.input_text));
            }

            menuDataList.add(menu);
        }

        return menuDataList;
    }

    /**
     * 根据资源名称获取资源ID(R.)
     *
     * @param context
     * @param resName
     * @return int 对应资源ID
     */
    private static int getResource(Context context, String resName) {
        // getIdentifier looks the name up among drawables of this package and returns 0 when none
        // matches.
        return context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
    }

    /**
     * 功能扩展菜单配置数据集合
     *
     * @param chatType
     * @param context
     * @return menu data list
     */
    public static List<TNPNoticeMenu> getExtensibleMessageInputDataList(int chatType, Context context) {
        // The result is the built-in list for the chat type.
        return getDefaultFunctionDataList(context, chatType);
    }

    /**
     * 根据配置获取功能扩展内容
     *
     * @param context
     * @param helperConfig
     * @return helper list
     */
    public static List<TNPNoticeMenu> getHelperByConfig(Context context, List<HelperConfig> helperConfig){
        // A null or empty config gives null, but a list whose entries are all filtered out gives
        // an empty list.
        if (helperConfig == null || helperConfig.isEmpty()){
            return null;
        }
        List<TNPNoticeMenu> data = new ArrayList<>();
        for (HelperConfig config : helperConfig){
            // An entry is dropped if its added flag is empty or "0", or if its platform is "2".
            // The lists from getDefaultAppConfig set added "0" on every entry, so passing them
            // here yields an empty list.
            if (config == null || TextUtils.isEmpty(config.getAdded())
                    || TextUtils.equals(config.getAdded(), "0")
                    || TextUtils.equals(config.getPlatform(), "2")
            ){
                continue;
            }

            TNPNoticeMenu menu = new TNPNoticeMenu();
            String key = config.getKey();
            menu.setKey(key);
            // A recognised key gets a local title string whatever title the config carries; the
            // comparison is against resource string values.
            if (TextUtils.equals(key, context.getString(R.string.helper_write))) {
                menu.setTitle(context.getString(R.string.input_helper_func_write));
            } else if (TextUtils.equals(key, context.getString(R.string.helper_at))) {
                menu.setTitle(context.getString(R.string.input_helper_func_chat));
            } else if (TextUtils.equals(key, context.getString(R.string.helper_traceless))) {
                menu.setTitle(context.getString(R.string.input_helper_func_secret));
            } else if (TextUtils.equals(key, context.getString(R.string.input_textEmoji))) {
                menu.setTitle(context.getString(R.string.input_func_text_emoji));
            } else if (TextUtils.equals(key, context.getString(R.string.input_text))) {
                menu.setTitle(context.getString(R.string.input_func_text));
            } else if (TextUtils.equals(key, context.getString(R.string.input_photo))) {
                menu.setTitle(context.getString(R.string.input_func_picture));
            } else if (TextUtils.equals(key, context.getString(R.string.input_camera))) {
                menu.setTitle(context.getString(R.string.input_func_camera));
            } else if (TextUtils.equals(key, context.getString(R.string.input_voice))) {
                menu.setTitle(context.getString(R.string.input_func_voice));
            } else if (TextUtils.equals(key, context.getString(R.string.input_file))) {
                menu.setTitle(context.getString(R.string.input_func_file));
            } else if (TextUtils.equals(key, context.getString(R.string.input_videocall))) {
                menu.setTitle(context.getString(R.string.input_func_video_call));
            } else if (TextUtils.equals(key, context.getString(R.string.input_location))) {
                menu.setTitle(context.getString(R.string.input_helper_func_location));
            } else if (TextUtils.equals(key, context.getString(R.string.input_card))) {
                menu.setTitle(context.getString(R.string.input_func_card));
            } else {
                // A key not matched above keeps the title supplied by the config.
                menu.setTitle(config.getTitle());
            }
            // The icon and URL come from the config for every kept entry, whether or not its key
            // was recognised.
            menu.setIcon(config.getIcon());
            menu.setUrl(config.getUrl());
            data.add(menu);
        }

        return data;
    }


    /**
     * 根据配置获取功能扩展内容
     *
     * @param context
     * @param inputConfig
     * @return input list
     */
    public static List<TNPNoticeMenu> getInputByConfig(Context context, List<InputConfig> inputConfig){
        // Follows the same rule as getHelperByConfig: null or empty input gives null, and a fully
        // filtered list gives an empty list.
        if (inputConfig == null || inputConfig.isEmpty()){
            return null;
        }
        List<TNPNoticeMenu> data = new ArrayList<>();
        for (InputConfig config : inputConfig){
            // Uses the same filter as the helper entries: an empty or "0" added flag, or platform
            // "2", skips the entry.
            if (config == null ||
                    TextUtils.isEmpty(config.getAdded()) ||
                    TextUtils.equals(config.getAdded(), "0") ||
                    TextUtils.equals(config.getPlatform(), "2")
            ){
                continue;
            }
            String key = config.getKey();
            TNPNoticeMenu menu = new TNPNoticeMenu();
            menu.setKey(key);
            // Only the photo, camera, card, file, location and voice keys get a local drawable.
            // Any other key leaves the select drawable unset and has only the config icon.
            if (TextUtils.equals(key, context.getString(R.string.input_photo))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_picture));
            } else if (TextUtils.equals(key, context.getString(R.string.input_camera))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_camera));
            } else if (TextUtils.equals(key, context.getString(R.string.input_card))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_card));
            } else if (TextUtils.equals(key, context.getString(R.string.input_file))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_file));
            } else if (TextUtils.equals(key, context.getString(R.string.input_location))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_location));
            } else if (TextUtils.equals(key, context.getString(R.string.input_voice))){
                menu.setSelectDrawable(context.getResources().getDrawable(R.drawable.icon_input_edit_voice));
            }

            // Unlike getHelperByConfig, the title always comes from the config, even for
            // recognised keys.
            menu.setTitle(config.getTitle());
            menu.setIcon(config.getIcon());
            menu .setUrl(config.getUrl());
            data.add(menu);
        }
        return data;
    }

    /**
     * 获取输入框默认的配置
     *
     * @return AppConfigInput
     */
    public static AppConfigInput getDefaultAppConfig(Context context){
        // Builds the defaults from resources alone and creates new objects on each call.
        AppConfigInput appConfigInput = new AppConfigInput();

        // The helper defaults are the group helper items followed by the common helper items, in
        // resource order, with titles and keys paired by index.
        List<HelperConfig> helpers = new ArrayList<>();
        String[] groupMenuTitles = context.getResources().getStringArray(R.array.input_group_helper_func_menu);
        String[] groupMenukeys = context.getResources().getStringArray(R.array.input_group_helper_func_menu_key);
        int groupCount = groupMenuTitles.length;
        for(int i = 0; i < groupCount; i++){
            HelperConfig config = new HelperConfig();
            config.setTitle(groupMenuTitles[i]);
            config.setKey(groupMenukeys[i]);
            // Every default helper and input entry is marked not added ("0") and sortable ("1").
            config.setAdded("0");
            config.setAllowSort("1");
            helpers.add(config);
        }
        String[] inputMenuTitles = context.getResources().getStringArray(R.array.input_common_helper_func_menu);
        String[] inputMeukeys = context.getResources().getStringArray(R.array.input_common_helper_func_menu_key);
        int inputMenuCount = inputMenuTitles.length;
        for(int i = 0; i < inputMenuCount; i++){
            HelperConfig config = new HelperConfig();
            config.setTitle(inputMenuTitles[i]);
            config.setKey(inputMeukeys[i]);
            config.setAdded("0");
            config.setAllowSort("1");
            helpers.add(config);
        }
        appConfigInput.setHelperConfig(helpers);

        // The input defaults start with the text-and-emoji entry, then plain text, then the chat
        // menu items; the first two use the same keys that getInputFuncDataList appends at the
        // end.
        List<InputConfig> inputs = new ArrayList<>();
        InputConfig input = new InputConfig();
        input.setKey(context.getString(R.string.input_textEmoji));
        input.setTitle(context.getString(R.string.input_func_text_emoji));
        input.setAdded("0");
        input.setAllowSort("1");
        inputs.add(input);

        InputConfig inputText = new InputConfig();
        inputText.setKey(context.getString(R.string.input_text));
        inputText.setTitle(context.getString(R.string.input_func_text));
        inputText.setAdded("0");
        inputText.setAllowSort("1");
        inputs.add(inputText);
        String[] inputContentTitles = context.getResources().getStringArray(R.array.input_chat_func_menu);
        String[] inputContentkeys = context.getResources().getStringArray(R.array.input_chat_func_menu_key);
        int count = inputContentTitles.length;
        for(int i = 0; i < count; i++) {
            InputConfig inputContentInput = new InputConfig();
            inputContentInput.setTitle(inputContentTitles[i]);
            inputContentInput.setKey(inputContentkeys[i]);
            inputContentInput.setAdded("0");
            inputContentInput.setAllowSort("1");
            inputs.add(inputContentInput);
        }
        appConfigInput.setInputConfig(inputs);

        // Flags on the session, operate and join beans are the strings "0" and "1", matching how
        // the helper and input entries are marked.
        SessionConfig session = new SessionConfig();
        session.setSessionType("0");
        session.setAllowReply("1");
        session.setAllowSend("1");
        session.setShowAvatar("1");
        session.setReplyName(context.getString(R.string.message_reply));
        session.setReplyStyle("2");
        appConfigInput.setSessionConfig(session);

        OperateConfig operate = new OperateConfig();
        operate.setAllowEditOwnInfo("1");
        operate.setAllowSearchChatInfo("1");
        operate.setAllowVisitUserList("1");
        operate.setHideAddress("0");
        appConfigInput.setOperateConfig(operate);

        JoinConfig join = new JoinConfig();
        join.setType("1");
        join.setAllowAdminInvite("1");
        join.setAllowMemberInvite("1");
        join.setAllowJoinByAccount("1");
        join.setAllowAdminViewApplyList("1");
        join.setText("");
        appConfigInput.setJoinConfig(join);

        return appConfigInput;
    }
}
