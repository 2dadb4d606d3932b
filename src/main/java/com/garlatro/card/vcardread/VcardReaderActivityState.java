/*
 * Loads the data for a vCard reader screen. loadData picks the vCard text through
 * VcardReaderHelper.getVcardContent and hands it to MessageModuleRouter, which parses it into a
 * TcReaderModuleVCardInfo. On success it calls parseVcardInfo, which walks the field list in the
 * bundled vcardvalue_cn.json and copies matching parsed fields into a VcardBean. It then fills in
 * a card id and a fallback photo, and resolves the promise with the bean stored under
 * "VcardReaderActivityActionkeyResult" in the same payload. A parse error or a null parse result
 * rejects with code -1.
 */
package com.garlatro.card.vcardread;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.card.base.utils.VcardCharStringUtils;
import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.bean.TCReaderTNPGetVCardInfo;
import com.garlatro.card.bean.TcReaderModuleVCardInfo;
import com.garlatro.card.bean.TcReaderModuleVCardTag;
import com.garlatro.card.bean.VCardListItem;
import com.garlatro.card.bean.VcardBean;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.tlog.TLog;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class VcardReaderActivityState extends AbstractViewState{

    private CompositeSubscription mSubscription;
    private CardBasicInfoBean mCardInfoBean;

    /**
     * Reads three strings from the payload: my tmail, the other tmail and an optional vCard text.
     * A non-empty vCard text is used in place of any stored card. The parse answers through the
     * router's Resolve and Reject callbacks, so the promise is settled later, from one of them.
     */
    @Action("VcardReaderActivityActionLoadData")
    public void loadData(final LightBundle payload, final ActionPromise promise){
        final String vcard = VcardReaderHelper.getVcardContent((String)payload.getValue("VcardReaderActivityActionkeymyTmail"),
                (String)payload.getValue("VcardReaderActivityActionkeyTemail"),
                (String)payload.getValue(VcardReaderActivityAction.Keys.VCARDINFO));
        new MessageModuleRouter().parseVcfToCdtpVCard(vcard).call(new Resolve<TcReaderModuleVCardInfo>() {
            @Override
            public void call(TcReaderModuleVCardInfo tcReaderModuleVCardInfo) {
                // A null parse result is handled like a parse error, with the same reject name and
                // code.
                if (tcReaderModuleVCardInfo != null){
                    parseVcardInfo(tcReaderModuleVCardInfo, payload, promise);
                } else {
                    promise.reject("VcardReaderActivityActionLoadData", -1, null);
                }

            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                promise.reject("VcardReaderActivityActionLoadData", -1, null);
                TLog.logE("parse vcardinfo error");
            }
        });
    }

    /**
     * The payload must hold the three Boolean and two Integer values, since the casts unbox them
     * and an absent value throws NullPointerException. The json file decides which vCard fields
     * are read and the order of the rows in vInfo. Rows appear in the order of its entries, and
     * each row title is that entry's field name.
     */
    public void parseVcardInfo(TcReaderModuleVCardInfo vCardInfo,
                               LightBundle payload,
                               ActionPromise promise){

        Context context = (Context) payload.getValue("VcardReaderActivityActionkeycontext");
        boolean isShowTmail = (Boolean) payload.getValue("VcardReaderActivityActionkeyisShowTmail");
        boolean isSelf = (Boolean) payload.getValue("VcardReaderActivityActionkeyismSelf");
        boolean isFriend = (Boolean) payload.getValue("VcardReaderActivityActionkeyisfriend");
        int cardId = (Integer) payload.getValue("VcardReaderActivityActionkeycardid");
        String temail = (String) payload.getValue("VcardReaderActivityActionkeyTemail");
        String myTmail = (String) payload.getValue("VcardReaderActivityActionkeymyTmail");
        int source = (Integer) payload.getValue("VcardReaderActivityActionkeysource");

        // A missing or empty json string rejects with -1, the same as a parse failure in loadData.
        String json = VcardCharStringUtils.getJson("vcardvalue_cn.json", context);
        if (TextUtils.isEmpty(json)){
            promise.reject("VcardReaderActivityActionLoadData", -1, null);
            return;
        }
        List<TCReaderTNPGetVCardInfo> list = JsonConversionUtil.fromJsonList(json, TCReaderTNPGetVCardInfo.class);
        if (list == null || list.isEmpty()) {
            return;
        }
        VcardBean vcardBean = new VcardBean();
        vcardBean.setCardStatus(1);
        List<VCardListItem> vInfo = new ArrayList<>();
        for (TCReaderTNPGetVCardInfo info : list) {

            // UID is checked on its own, outside the else-if chain. For a UID entry none of the
            // chain's names match, so it only sets the uid.
            if (TextUtils.equals(info.getVcardName(), "UID")){
                if(vCardInfo.UID != null && !TextUtils.isEmpty(vCardInfo.UID.m_value)){
                    vcardBean.setUid(vCardInfo.UID.m_value);
                }
            }

            if (TextUtils.equals(info.getVcardName(), "N")) {
                // A null field makes continue skip the rest of this json entry and leaves the
                // bean's value unset; an empty value is skipped the same way by the isEmpty check.
                if(vCardInfo.N == null) continue;
                if (!TextUtils.isEmpty(vCardInfo.N.m_value)) {
                    vcardBean.setName(vCardInfo.N.m_value);
                }
            } else if (TextUtils.equals(info.getVcardName(), "PHOTO")) {
                if(vCardInfo.PHOTO==null) continue;
                if (!TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                    vcardBean.setPhoto(vCardInfo.PHOTO.m_value);
                }
            } else if (TextUtils.equals(info.getVcardName(), "ORG")) {
                if(vCardInfo.ORG==null) continue;
                if (!TextUtils.isEmpty(vCardInfo.ORG.m_value)) {
                    vcardBean.setOrg(vCardInfo.ORG.m_value);
                }
            } else if (TextUtils.equals(info.getVcardName(), "TITLE")) {
                if(vCardInfo.TITLE==null) continue;
                if (!TextUtils.isEmpty(vCardInfo.TITLE.m_value)) {
                    vcardBean.setTitle(vCardInfo.TITLE.m_value);
                }
            } else if (TextUtils.equals(info.getVcardName(), "TEL#WORK")) {
                // With no TEL values the phone is set to "" and no row is added. Otherwise the
                // bean's phone is the first value, and the row holds every value joined by
                // newlines: TEL values "123" and "456" give phone "123" and content "123\n456".
                if(vCardInfo.TEL==null||vCardInfo.TEL.size()<=0){
                    vcardBean.setPhone("");
                    continue;
                }
                List<TcReaderModuleVCardTag> tel = vCardInfo.TEL;
                VCardListItem item = new VCardListItem();
                String phone = tel.get(0).m_value;
                item.setType(info.getVcardName());
                item.setTitle(info.getFieldName());
                vcardBean.setPhone(phone);
                String subContent = "";
                for (int i = 0; i < tel.size(); i++) {
                    TcReaderModuleVCardTag cardTag = tel.get(i);
                    if (i == 0) {
                        subContent = subContent + cardTag.m_value;
                    } else {
                        subContent = subContent + "\n" + cardTag.m_value;
                    }
                }
                // The row is dropped only when the joined text is empty, for example a single TEL
                // whose value is empty.
                if (TextUtils.isEmpty(subContent)) {
                    continue;
                }
                item.setContent(subContent);
                vInfo.add(item);

            } else if (TextUtils.equals(info.getVcardName(), "ADR")) {
                // Only the first ADR value is shown; later addresses are not read.
                if(vCardInfo.ADR==null||vCardInfo.ADR.size()<=0) continue;
                String content = vCardInfo.ADR.get(0).m_value;
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                VCardListItem item = new VCardListItem();
                item.setType(info.getVcardName());
                item.setTitle(info.getFieldName());
                item.setContent(content);
                vInfo.add(item);

            } else if(TextUtils.equals(info.getVcardName(), "NOTE")){
                if(vCardInfo.NOTE==null) continue;
                if (!TextUtils.isEmpty(vCardInfo.NOTE.m_value)) {
                    String note = vCardInfo.NOTE.m_value;
                    if(TextUtils.isEmpty(note)){
                        continue;
                    }
                    VCardListItem item = new VCardListItem();
                    item.setType(info.getVcardName());
                    item.setTitle(info.getFieldName());
                    item.setContent(note);
                    vInfo.add(item);
                }

            } else if (TextUtils.equals(info.getVcardName(), "EMAIL#WORK")) {
                // Emails are read only when isShowTmail is true. Every non-empty value goes into
                // tmails, but a visible row is added only when source is 2 and the first value is
                // non-empty. For values [null, "b"] with source 2, tmails is ["b"] and no row is
                // added.
                if(!isShowTmail) continue;
                if(vCardInfo.EMAIL==null||vCardInfo.EMAIL.size()<=0) continue;
                List<TcReaderModuleVCardTag> email = vCardInfo.EMAIL;
                List<String> tmails = new ArrayList<>();
                for (int i = 0; i < email.size(); i++) {
                    if(email.get(i) != null && !TextUtils.isEmpty(email.get(i).m_value)){
                        tmails.add(email.get(i).m_value);
                        if(source == 2 && i==0){
                            VCardListItem item = new VCardListItem();
                            item.setType(info.getVcardName());
                            item.setTitle(info.getFieldName());
                            item.setContent(email.get(i).m_value);
                            vInfo.add(item);
                        }
                    }

                }
                if (tmails.size()>0) {
                    vcardBean.setTmails(tmails);
                }
            }  else if(TextUtils.equals(info.getVcardName(), "BDAY")) {
                if(vCardInfo.BDAY==null) continue;
                if (!TextUtils.isEmpty(vCardInfo.BDAY.m_value)) {
                    String content = vCardInfo.BDAY.m_value;
                    VCardListItem item = new VCardListItem();
                    item.setType(info.getVcardName());
                    item.setTitle(info.getFieldName());
                    item.setContent(content);
                    vInfo.add(item);
                }
            }
        }

        // vInfo is set only when at least one row was built, so a card with no rows keeps the
        // bean's default.
        if (!vInfo.isEmpty()) {
            vcardBean.setvInfo(vInfo);
        }
        // A card id is looked up only for the user's own card when the payload id is below 1. It
        // is tried first through ChatUtils with temail and the parsed uid, then from temail's
        // default card. If neither gives a positive id, the bean's card id stays unset. The
        // payload id itself is not copied into the bean.
        if(isSelf && cardId < 1){
            int id = ChatUtils.getInstance().getMyCardID(temail,vcardBean.getUid());
            if(id > 0){
                vcardBean.setCardId(id);
            } else {
                CdtpCard card = ContactManager.getInstance().getDefaultCard(temail, false);
                if (card != null && card.getCardId() > 0) {
                    vcardBean.setCardId(card.getCardId());
                }
            }
        }

        // When the vCard has no PHOTO, the chat avatar for this pair of tmails is used instead.
        if (TextUtils.isEmpty(vcardBean.getPhoto())) {
            vcardBean.setPhoto(Avatar.getSingleTalkerAvatar(myTmail,temail));
        }
        // The result goes back in the same payload object that came in.
        payload.putValue("VcardReaderActivityActionkeyResult", vcardBean);
        promise.resolve("VcardReaderActivityActionparseVcardInfo", payload);
    }

}
