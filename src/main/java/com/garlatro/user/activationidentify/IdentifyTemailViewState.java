/*
 * Handles the activation action. It first checks whether the address is already activated. If not,
 * it either activates an organisation-domain address directly, or registers and activates any
 * other address and then creates its default contact card. Results go through the ActionPromise,
 * either resolving with an action name that tells the fragment its next step, or rejecting with -1
 * for an address already activated and -2 for failure.
 */
package com.garlatro.user.activationidentify;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.SPUtils;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.HashMap;
import java.util.Map;

public class IdentifyTemailViewState extends AbstractViewState {

    private static final String TAG = "IdentifyTemailViewState";

    /**
     * The annotation ties this method to the activation action name.
     */
    @Action(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE)
    public void activateCode(LightBundle params, ActionPromise promise) {
        // Missing values come back as empty strings rather than null.
        String temail = params.getString(IdentifyTemailAction.KEY_IDENTIFY_TEMAIL_TMAIL, "");
        String activateCode = params.getString(IdentifyTemailAction.KEY_IDENTIFY_TEMAIL_ACTIVETECODE, "");
        boolean isActivated = NativeApiServices.ContactServer.isActivatedTmail(temail);
        if (isActivated) {
            //已经激活过
            CdtpTemail detail = NativeApiServices.ContactServer.obtainTmailDetail(temail);
            //有公钥时提示用户是否恢复
            if (detail != null && !TextUtils.isEmpty(detail.getPubKey())) {
                // A stored public key means the account can be recovered, so the original params
                // are passed on for the recovery prompt; without a key, the request is rejected
                // with -1.
                promise.resolve(IdentifyTemailAction.ACTION_TMAIL_ALREADY_ACTIVATED, params);
                return;
            } else {
                promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -1, "已经激活!");
                return;
            }
        }
        //以下是未激活的情况
        if (ChatUtils.getInstance().isOrgDomain(temail, false)) {
            // Organisation-domain addresses skip registration and resolve with
            // ACTION_TMAIL_ACTIVATE itself.
            ActivateOrgAccount(isActivated, temail, activateCode, params, promise);
        } else {
            CdtpError cdtpError = NativeApiServices.registerTemail(temail);
            if (cdtpError != null) {
                // Only error code 412 from registration leads on to activation; a null result or
                // any other code ends in a -2 rejection.
                if (cdtpError.getErrorCode() == 412) {
                    cdtpError = NativeApiServices.ContactServer.activateTemail(temail, activateCode);
                    if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        //激活成功，创建名片
                        createVcard(params, promise);
                    } else {
                        promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -2, temail + "激活失败!");
                    }
                } else {
                    promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -2, temail + "激活失败!");
                }
            } else {
                promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -2, temail + "激活失败!");
            }
        }
    }

    /**
     * Builds a default card named after the part of the address before the last "@". It converts
     * the card to vCard text through MessageModel, stores it as the user's card and saves its id
     * under key_default_card_id.
     */
    public void createVcard(LightBundle params, ActionPromise promise) {
        final String temail = (String) params.getValue(IdentifyTemailAction.KEY_IDENTIFY_TEMAIL_TMAIL);
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        final CdtpCard cdtpCard = new CdtpCard();
        cdtpCard.setTemail(temail);
        cdtpCard.setName(getTmailName(temail));
        cdtpCard.setDefault(true);

        Map<String, Object> map = new HashMap<>();
        map.put("N", cdtpCard.getName());
        map.put("EMAIL#WORK", cdtpCard.getTemail());
        // The card is created and the promise resolved inside this callback, once the vCard string
        // has been produced.
        MessageModel.getInstance().builderDataToVCardStr(map, new Resolve<String>() {
            @Override
            public void call(String data) {
                cdtpCard.setContent(data);
                int cardId = ContactManager.getInstance().createMyCard(cdtpCard);
                SPUtils.getInstance().put("key_default_card_id", cardId);
                params.putValue(IdentifyTemailAction.KEY_IDENTIFY_TEMAIL_TMAIL, temail);
                promise.resolve(IdentifyTemailAction.ACTION_TMAIL_CREATE_VCARD_SUCCEED, params);
            }
        });
    }

    private void ActivateOrgAccount(boolean isActivated, String temail, String activateCode, LightBundle params, ActionPromise promise) {
        CdtpError cdtpError;
        if (isActivated) {
            promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -1, "已经激活!");
        } else {
            cdtpError = NativeApiServices.ContactServer.activateTemail(temail, activateCode);
            // Success resolves with the activation action, which the fragment answers by opening
            // the init activity.
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                //激活成功
                params.putValue(IdentifyTemailAction.KEY_IDENTIFY_TEMAIL_TMAIL, temail);
                promise.resolve(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, params);
            } else {
                promise.reject(IdentifyTemailAction.ACTION_TMAIL_ACTIVATE, -2, temail + "激活失败!");
            }
        }
    }

    private String getTmailName(String temail) {
        return temail.substring(0, temail.lastIndexOf("@"));
    }
}
