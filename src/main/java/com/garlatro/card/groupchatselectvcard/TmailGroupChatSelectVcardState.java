/*
 * Loads the current user's cards for a tmail address in answer to the getMyVcard action and
 * returns them through the promise. It rejects when no cards exist and the address is an org
 * domain. Otherwise it marks the card whose parsed vCard UID equals the requested uid as selected.
 * For non-org addresses it also appends a blank card as the create entry, then resolves with the
 * list stored in the incoming bundle.
 */
package com.garlatro.card.groupchatselectvcard;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class TmailGroupChatSelectVcardState extends AbstractViewState {

    @Action(TmailGroupChatSelectVcardAction.ACTION_GC_SELECT_VCARD_GET_MY_VCARD)
    public void getMyVcard(LightBundle data, ActionPromise promise) {
        // A null bundle produces neither resolve nor reject, so the fragment gets no answer.
        if (data != null) {
            String tmail = (String) data.getValue(TmailGroupChatSelectVcardAction.KEY_GC_SELECT_VCARD_TMAIL);
            String uid = (String) data.getValue(TmailGroupChatSelectVcardAction.KEY_GC_SELECT_VCARD_UID);
            if (TextUtils.isEmpty(uid)) {
                // A missing uid becomes "", so TextUtils.equals only matches a card whose UID
                // value is also empty.
                uid = "";
            }
            List<CdtpCard> cardBeanList = ContactManager.getInstance().getMyCardsOfTmail(tmail);
            if (cardBeanList == null || cardBeanList.isEmpty()) {
                cardBeanList = new ArrayList<>();
            }
            // With no cards, an org-domain address is rejected. A non-org address resolves with a
            // list holding only the blank create entry.
            if (cardBeanList.isEmpty() && ChatUtils.getInstance().isOrgDomain(tmail, false)) {
                promise.reject(TmailGroupChatSelectVcardAction.ERROR_GC_ERROR, -1, "获取我的名片失败!");
            } else {
                for (CdtpCard bean : cardBeanList) {
                    String content = bean.getContent();
                    CdtpVCardInfo info = ContactManager.getInstance().parseVcard(content);
                    if (info != null && TextUtils.equals(uid, info.UID.m_value)) {
                        bean.setSelect(true);
                        // Only the first matching card is marked selected.
                        break;
                    }
                }
                if (!ChatUtils.getInstance().isOrgDomain(tmail, false)) {
                    cardBeanList.add(new CdtpCard());  //空占位,创建新名片入口使用
                }
                // The request bundle is reused, so tmail and uid travel back alongside the list.
                data.putValue(TmailGroupChatSelectVcardAction.KEY_GC_SELECT_VCARD_MY_VCARD, cardBeanList);
                promise.resolve(TmailGroupChatSelectVcardAction.ACTION_GC_SELECT_VCARD_REFRESH_VCARD_LIST, data);
            }
        }
    }
}
