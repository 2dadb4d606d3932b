/*
 * Runs input-app conversations and turns their configuration into screen settings. Initialising a
 * chat records the current session, reads the stored private setting on a worker thread, then
 * caches and applies it on the main thread. It also sends an application channel request through
 * the router, carrying the config version and any extra data. Replies to that request and later
 * incoming input-app messages from the other side do four things: update the local contact, upload
 * and cache the new setting, rebuild the config and refresh the header row. buildAppConfig parses
 * the JSON into InputBoardOutput on a worker thread, checks through the router that the current
 * talker is an input app, and localises placeholder function titles. It then posts the lists to
 * the fragment. The "input_current_talker" preference and the fragment reference are the state
 * these paths share.
 */
package com.garlatro.chatapp.inputapp;

import android.content.res.Resources;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chat.single.ChatSingleContract;
import com.garlatro.chat.single.ChatSinglePresenter;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.bean.MenuConfig;
import com.garlatro.global.Avatar;
import com.garlatro.inputtablet.bean.InputBoardOutput;
import com.garlatro.inputtablet.bean.TNPInputEntity;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailModel;
import com.garlatro.service.body.InputBoardBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.SPUtils;
import com.solbeto.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputBoardChatPresenter extends ChatSinglePresenter {

    /**
     * Set once in the constructor and cleared in onDestroyPresenter; every posted task checks it
     * for null before touching the screen.
     */
    private InputBoardChatFragment inputBoardChatFragment;

    public InputBoardChatPresenter(ChatSingleContract.ChatSingleView view) {
        super(view);
        // The view passed in must be an InputBoardChatFragment; any other view fails this cast.
        inputBoardChatFragment = (InputBoardChatFragment) view;
    }

    @Override
    public void initChatInfo(String myTmail, String talkerTmail, int sessionType) {
        super.initChatInfo(myTmail, talkerTmail, sessionType);
        // buildAppConfig later reads this value back and splits it at the first colon to recover
        // the two addresses for its router check.
        SPUtils.getInstance().put("input_current_talker", mSessionId);
        // The private setting is fetched off the main thread, and caching, requesting and header
        // updates happen back on the main thread.
        TaskDispatcher.exec(() -> {
            String spKey = getKey(talkerTmail);
            String appConfig = NativeApiServices.ContactServer.getPrivateSetting(myTmail, spKey);
            TaskDispatcher.postMain(() -> {
                if (!TextUtils.isEmpty(appConfig)) {
                    SPUtils.getInstance().put(getSpKey(myTmail, talkerTmail), appConfig);
                    getAppConfig(appConfig);
                    try {
                        JSONObject jsonObject = new JSONObject(appConfig);
                        InputBoardBody.InputBody inputBody = new InputBoardBody.InputBody();
                        // The version is sent as text: a stored version 12 becomes "12", and a
                        // missing key becomes "0".
                        inputBody.setVersion(jsonObject.has("version") ? jsonObject.getLong("version") + "" : "0");
                        if (jsonObject.has("extraData")) {
                            inputBody.setExtraData(jsonObject.get("extraData"));
                        }
                        send3000(myTmail, talkerTmail, inputBody);
                        if (null != inputBoardChatFragment) {
                            inputBoardChatFragment.showHeaders(talkerTmail, myTmail, null, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no stored setting, only a version "0" request goes out; no config is
                    // applied and no headers are shown until a reply arrives.
                    InputBoardBody.InputBody inputBody = new InputBoardBody.InputBody();
                    inputBody.setVersion("0");
                    send3000(myTmail, talkerTmail, inputBody);
                }
            });
        });

    }

    private void sendMsg(MessageBody messageBody) {
        // Does nothing without a sender; otherwise wraps the single body in a one-element list for
        // the batch send call.
        if (mMessageSender == null) return;
        List<MessageBody> msgList = new ArrayList<>();
        msgList.add(messageBody);
        mMessageSender.sendMessagesByBody(msgList);
    }

    /**
     * Sends the body through the router with callBackType 1; the callback acts only on input-app
     * receive messages from the other side. The error callback does nothing.
     */
    private void send3000(final String myTmail, final String talkerTmail, MessageBody messageBody) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("myTmail", myTmail);
        paramsMap.put("talkerTmail", talkerTmail);
        paramsMap.put("content", messageBody.formatBody());
        paramsMap.put("contentType", MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE);
        paramsMap.put("callBackType", 1);

        AndroidRouter.open("toon", "inputapp", "/requestApplicationChannel", paramsMap).call((CTNMessage ctnMessage) -> {
            if (ctnMessage.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE) {
                // A positive isMyMsg marks the device's own message, which carries no new
                // configuration to apply.
                if (ctnMessage.isMyMsg() > 0) {
                    return;
                }
                TaskDispatcher.exec(() -> {
                    CdtpContact cdtpContact = ContactManager.getInstance().getContact(talkerTmail, ctnMessage.getMyTmail());
                    // A contact is created when none is found or when the stored one belongs to a
                    // different owner or peer; otherwise the existing one is updated.
                    boolean isNeedSaveContact = cdtpContact == null || !TextUtils.equals(cdtpContact.getMyTemail(), mMyTmail) || !TextUtils.equals(cdtpContact.getTemail(), talkerTmail);
                    if (isNeedSaveContact) {
                        String avatar = Avatar.getSingleTalkerAvatar(myTmail, talkerTmail);
                        String vcard = TmailModel.getInstance().buildVcf(ctnMessage.getNickName(), talkerTmail, avatar);
                        TmailModel.getInstance().createContact(myTmail, talkerTmail, 4, null,
                                vcard, false, true);
                    } else {
                        // The update path runs only with a non-empty nickname. The vCard name is
                        // replaced only when the card already holds a non-empty N value, while the
                        // name and its pinyin are always overwritten.
                        if (!TextUtils.isEmpty(ctnMessage.getNickName())) {
                            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(cdtpContact.getCardContent());
                            if (vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                                vCardInfo.N.m_value = ctnMessage.getNickName();
                                cdtpContact.setCardContent(ContactManager.getInstance().buildVcard(vCardInfo));
                            }
                            cdtpContact.setNamePinyin(PinyinUtils.getIntance().getPinyin(ctnMessage.getNickName()));
                            cdtpContact.setName(ctnMessage.getNickName());
                            ContactManager.getInstance().updateContact(cdtpContact);
                        }
                    }
                    // The same persist-then-apply steps as onMessageArrived: upload the setting
                    // under the talker key, cache it under the session key, then rebuild the
                    // config.
                    NativeApiServices.ContactServer.uploadPrivateSetting(ctnMessage.getMyTmail(), getKey(ctnMessage.getTalkerTmail()), ctnMessage.getContent());
                    SPUtils.getInstance().put(getSpKey(ctnMessage.getMyTmail(), ctnMessage.getTalkerTmail()), ctnMessage.getContent());
                    // getAppConfig and showHeaders are posted to the main thread because this
                    // block runs on a worker.
                    TaskDispatcher.postMain(() -> {
                        getAppConfig(ctnMessage.getContent());
                        try {
                            if (null != inputBoardChatFragment) {
                                inputBoardChatFragment.showHeaders(getTalkerTmail(), getMyTmail(), null, new JSONObject(ctnMessage.getContent()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                });
            }
        }, e -> { });
    }

    @Override
    public void onMessageArrived(CTNMessage ctnMessage) {
        // Null messages and MSG_INPUT_APP_NOT_UI messages return before super, so the base
        // presenter never sees them; messages from other sessions are dropped the same way.
        if (ctnMessage == null
                || ctnMessage.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_NOT_UI)
            return;

        if (!TextUtils.equals(ctnMessage.getSessionId(), mSessionId)) {
            return;
        }

        // Configuration messages from the other side are persisted and applied here, then still
        // passed to super like any other message of this session.
        if (ctnMessage.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE) {
            if (ctnMessage.isMyMsg() > 0) {
                return;
            }
            NativeApiServices.ContactServer.uploadPrivateSetting(ctnMessage.getMyTmail(), getKey(ctnMessage.getTalkerTmail()), ctnMessage.getContent());
            SPUtils.getInstance().put(getSpKey(ctnMessage.getMyTmail(), ctnMessage.getTalkerTmail()), ctnMessage.getContent());
            getAppConfig(ctnMessage.getContent());
            try {
                if (null != inputBoardChatFragment) {
                    inputBoardChatFragment.showHeaders(getTalkerTmail(), getMyTmail(), null, new JSONObject(ctnMessage.getContent()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.onMessageArrived(ctnMessage);
    }

    private String getSpKey(String myTmail, String talkerTmail) {
        // The session id and language are joined with no separator, while getKey uses underscores:
        // talker "x@y" with language "en" gives "input_app_x@y_en".
        return "input_app_tmail_info_" + ChatUtils.makeSession(myTmail, talkerTmail) + MultilingualUtil.currentLanguage();
    }

    private String getKey(String talkerTmail) {
        return "input_app_" + talkerTmail + "_" + MultilingualUtil.currentLanguage();
    }

    private void getAppConfig(String content) {
        // Every config rebuild runs on a worker thread; buildAppConfig posts back to the main
        // thread itself.
        TaskDispatcher.exec(() -> buildAppConfig(content));
    }

    private void buildAppConfig(String content) {

        String currentTalker = SPUtils.getInstance().getString("input_current_talker");
        HashMap<String, Object> params = new HashMap<>();
        // Without a colon in the stored session, the router check runs with empty params.
        if (currentTalker != null && currentTalker.contains(":")) {
            String myTmail = currentTalker.substring(0, currentTalker.indexOf(":"));
            String talkerTmail = currentTalker.substring(currentTalker.indexOf(":") + 1);
            params.put("myTmail", myTmail);
            params.put("talkerTmail", talkerTmail);
        }
        // The rebuild stops unless the router confirms the current talker is an input app.
        if (!(Boolean) AndroidRouter.open("toon", "inpututils", "/isInputApp", params).getValue()) {
            return;
        }

        InputBoardOutput inputBoardOutput = JsonConversionUtil.fromJson(content, InputBoardOutput.class);
        // Content that does not parse into InputBoardOutput leaves the screen unchanged.
        if (inputBoardOutput == null) return;

        List<HelperConfig> helperConfigs = inputBoardOutput.getHelperConfig();
        List<TNPNoticeMenu> noticeMenus = new ArrayList<>();
        List<MenuConfig> menuConfigs = inputBoardOutput.getMenuConfig();
        List<InputConfig> inputConfigs = inputBoardOutput.getInputConfig();

        if (inputConfigs != null && !inputConfigs.isEmpty()) {
            for (InputConfig e : inputConfigs) {
                e.setAdded("1");
            }
        }

        // When helper configs exist they are marked added and noticeMenus stays empty; features
        // and shortcuts are used only when there are no helpers.
        if (helperConfigs != null && !helperConfigs.isEmpty()) {
            for (HelperConfig e : helperConfigs) {
                e.setAdded("1");
            }
        } else {
            List<TNPInputEntity> features = inputBoardOutput.getFeatures();
            List<TNPInputEntity> shortcuts = inputBoardOutput.getShortcuts();

            if (features != null && !features.isEmpty()) {
                noticeMenus.addAll(features);
            }
            if (shortcuts != null && !shortcuts.isEmpty()) {
                noticeMenus.addAll(shortcuts);
            }

            // Without a context, the method returns before posting, so the fragment receives no
            // update at all for this content.
            if (mContext == null) {
                return;
            }

            Resources resources = mContext.getResources();
            // Placeholder titles "#@n" map to localized built-in functions
            for (TNPNoticeMenu ele : noticeMenus) {
                // Placeholder titles outside "#@1" to "#@11" stay unchanged; "#@10" and "#@11" get
                // a title but keep their existing key.
                if (!TextUtils.isEmpty(ele.getTitle()) && ele.getTitle().startsWith("#@")) {
                    switch (ele.getTitle()) {
                        case "#@1":
                            ele.setTitle(resources.getString(R.string.input_func_text));
                            ele.setKey(resources.getString(R.string.input_text));
                            break;
                        case "#@2":
                            ele.setTitle(resources.getString(R.string.input_func_voice));
                            ele.setKey(resources.getString(R.string.input_voice));
                            break;
                        case "#@3":
                            ele.setTitle(resources.getString(R.string.input_func_emoji));
                            ele.setKey(resources.getString(R.string.input_textEmoji));
                            break;
                        case "#@4":
                            ele.setTitle(resources.getString(R.string.input_func_card));
                            ele.setKey(resources.getString(R.string.input_card));
                            break;
                        case "#@5":
                            ele.setTitle(resources.getString(R.string.input_func_picture));
                            ele.setKey(resources.getString(R.string.input_photo));
                            break;
                        case "#@6":
                            ele.setTitle(resources.getString(R.string.input_func_camera));
                            ele.setKey(resources.getString(R.string.input_camera));
                            break;
                        case "#@7":
                            ele.setTitle(resources.getString(R.string.input_func_video_call));
                            ele.setKey(resources.getString(R.string.input_videocall));
                            break;
                        case "#@8":
                            ele.setTitle(resources.getString(R.string.input_func_file));
                            ele.setKey(resources.getString(R.string.input_file));
                            break;
                        case "#@9":
                            ele.setTitle(resources.getString(R.string.input_func_local));
                            ele.setKey(resources.getString(R.string.input_location));
                            break;
                        case "#@10":
                            ele.setTitle(resources.getString(R.string.input_func_media));
                            break;
                        case "#@11":
                            ele.setTitle(resources.getString(R.string.input_func_gif));
                            break;
                    }
                }
            }

        }

        // The fragment may be detached by the time this runs, hence the null check inside the
        // posted task.
        TaskDispatcher.postMain(() -> {
            if (null != inputBoardChatFragment) {
                inputBoardChatFragment.setAppConfig(helperConfigs, noticeMenus, inputConfigs, menuConfigs);
            }
        });

    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Clearing the reference makes pending worker and main-thread tasks skip their screen
        // updates.
        inputBoardChatFragment = null;
    }
}
