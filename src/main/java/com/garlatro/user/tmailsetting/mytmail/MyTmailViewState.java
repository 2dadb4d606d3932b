/*
 * Runs the actions of an account settings screen, each an @Action method that takes the address
 * under "a_temail_action" from the payload, writes its results back into that same payload and
 * settles the promise. The two findable-status actions go through router URIs and settle later in
 * callbacks, while nickname, logout, storage and card actions call services and settle before
 * returning. quitCloud starts the cloud logout without waiting for it and then runs removeTemail,
 * so its promise reports only the local logout. No state is kept between calls.
 */
package com.garlatro.user.tmailsetting.mytmail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.bean.UserSpaceBean;
import com.garlatro.chat.session.util.NoticeCommonUtil;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.TmailModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.TAppManager;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTmailViewState extends AbstractViewState {


    /**
     * Sends the address and the flag from "k_phone_findable_status" to the contact provider. On
     * success the payload is resolved as it came in, so the caller reads back the value it asked
     * for. A null promise is allowed here, and a failure rejects with code -1 and the exception
     * message.
     */
    @Action("MyTmailAction_update_phone_findable_status")
    public static void updatePhoneFindableStatus(LightBundle payload, ActionPromise promise) {
        String address = payload.getValue("a_temail_action");
        boolean isChecked = payload.getValue("k_phone_findable_status");
        Map<String, Object> params = new HashMap<>();
        params.put("temail", address);
        params.put("searchStatus", isChecked);
        AndroidRouter.open("toon://tcontactProvider/setTemailFindable", params)
                .call(new Resolve<Object>() {
                    @Override
                    public void call(@NonNull Object o) {
                        if (promise != null) {
                            promise.resolve("MyTmailAction_update_phone_findable_status", payload);
                        }
                    }
                }, new Reject() {
                    @Override
                    public void call(@NonNull Exception e) {
                        if (promise != null) {
                            promise.reject(-1, e.getMessage());
                        }
                    }
                });
    }


    /**
     * Uses the private "display_name" setting, and falls back to the address suffix from ChatUtils
     * when that setting is null or empty.
     */
    @Action("MyTmailAction_get_nick_name_action")
    public void getNickName(LightBundle payload, ActionPromise promise) {
        String mTemail = payload.getValue("a_temail_action");
        String mNickName = NativeApiServices.ContactServer.getPrivateSetting(mTemail, "display_name");
        payload.putValue("a_nick_name", TextUtils.isEmpty(mNickName) ? ChatUtils.getTmailSuffix(mTemail) : mNickName);
        promise.resolve("MyTmailAction_get_nick_name_action", payload);
    }

    /**
     * The promise is resolved whether or not logout succeeds, so callers must check
     * "s_login_out_success" instead of waiting for a reject.
     */
    @Action("MyTmailAction_remove_my_temail_action")
    public void removeTemail(LightBundle payload, ActionPromise promise) {
        String tmail = payload.getValue("a_temail_action");
        TmailInitManager tmailInitManager = new TmailInitManager();
        boolean isSuccess = tmailInitManager.logoutTemail(tmail);
        if (isSuccess) {
            payload.putValue("s_login_out_success", true);
            // Only after a successful logout is makeCertSuccess called, with a one-element list
            // holding this address.
            NoticeCommonUtil.makeCertSuccess(Collections.singletonList(tmail));
        } else {
            payload.putValue("s_login_out_success", false);
        }
        promise.resolve("MyTmailAction_remove_my_temail_action", payload);
    }

    @Action("MyTmailAction_quit_cloud_action")
    public void quitCloud(LightBundle payload, ActionPromise promise) {
        // Both callbacks are empty, so the cloud logout result is ignored, and the local logout
        // below runs at once without waiting for it.
        MessageModel.getInstance().quitTCloudLogin()
                .call(new Resolve<Integer>() {
                    @Override
                    public void call(@NonNull Integer integer) {

                    }
                }, new Reject() {
                    @Override
                    public void call(@NonNull Exception e) {

                    }
                });
        removeTemail(payload, promise);
    }

    /**
     * Unlike the update action, this one calls the promise without a null check, so a promise is
     * required.
     */
    @Action("MyTmailAction_get_phone_findable_status")
    public void getPhoneFindableStatus(LightBundle payload, ActionPromise promise) {
        String address = payload.getValue("a_temail_action");
        Map<String, Object> params = new HashMap<>();
        params.put("temail", address);
        AndroidRouter.open("toon://tcontactProvider/getTemailFindable", params)
                .call(new Resolve<Boolean>() {
                    @Override
                    public void call(@NonNull Boolean o) {
                        payload.putValue("k_phone_findable_status", o);
                        promise.resolve("MyTmailAction_get_phone_findable_status", payload);
                    }
                }, new Reject() {
                    @Override
                    public void call(@NonNull Exception e) {
                        promise.reject(-1, e.getMessage());
                    }
                });
    }

    @Action("MyTmailAction_action_get_user_space_info")
    public void obtainUserSpaceInfo(LightBundle payload, ActionPromise promise) {
        String address = payload.getValue("a_temail_action");
        if (!TextUtils.isEmpty(address)) {
            // The key is the address joined to itself with a colon, for example "a@x" queries
            // "a@x:a@x".
            UserSpaceBean userSpaceBean = NativeApiServices.ContactServer.getTemailUserSpace(address + ":" + address, 1);
            String userSpaceInfo = null;
            if (userSpaceBean != null) {
                float surplusSpace = userSpaceBean.getSurplusSpace() / 1048576f;
                if (surplusSpace < 0.01f) {
                    surplusSpace = 0;
                }
                // Byte counts divided by 1048576 give megabytes, for example 5242880 bytes of used
                // space becomes "5.00".
                userSpaceInfo = String.format("%.2f", userSpaceBean.getUsedSpace() / 1048576f);
                String total = String.format("%.2f", userSpaceBean.getTotalSpace() / 1048576f);
                userSpaceInfo = String.format(TAppManager.getContext().getString(R.string.group_space_usage), userSpaceInfo, total);
            } else {
                // When the service returns null, the text shows "0.00" used out of "5".
                userSpaceInfo = String.format(TAppManager.getContext().getString(R.string.group_space_usage), "0.00", "5");
            }
            payload.putValue("k_user_space_info", userSpaceInfo);
            promise.resolve("MyTmailAction_action_get_user_space_info", payload);
        } else {
            // An empty address rejects with code -1 and an empty message, and the payload is left
            // unchanged.
            promise.reject("MyTmailAction_action_get_user_space_info", -1, "");
        }
    }


    @Action("MyTmailAction_getCardList")
    public void getCardList(LightBundle payload, ActionPromise promise) {
        String temailValue = payload.getString("a_temail_action", "");
        // An empty address is rejected.
        if (TextUtils.isEmpty(temailValue)) {
            promise.reject("MyTmailAction_getCardList", -1, "");
            return;
        }
        CdtpCard cdtpCard = ContactManager.getInstance().getDefaultCard(temailValue, false);
        List<CdtpCard> cardList = new ArrayList<>();
        // The list always ends up with exactly one card. An existing default card gets its avatar
        // type recomputed from its own address before it is added.
        if (null != cdtpCard) {
            cdtpCard.setAvatarType(Avatar.getAvatarType(cdtpCard.getTemail(), cdtpCard.getTemail()));
            cardList.add(cdtpCard);
        } else {
            CdtpCard vcardItem = new CdtpCard();
            vcardItem.setAvatarType(Avatar.getAvatarType(temailValue, temailValue));

            String tmailSuffix = ChatUtils.getTmailSuffix(temailValue);
            String avatar = Avatar.syncAvatar(temailValue, temailValue, null);
            String content = TmailModel.getInstance().buildVcf(tmailSuffix, temailValue, avatar);
            vcardItem.setTitle(tmailSuffix);
            vcardItem.setAvatar(avatar);
            vcardItem.setContent(content);
            cardList.add(vcardItem);
        }
        payload.putValue("k_card_list", cardList);

        promise.resolve("MyTmailAction_getCardList", payload);
    }

}
