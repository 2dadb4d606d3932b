/*
 * Saves the user's own contact card when the "action_save_card" action arrives. It builds a card
 * from the payload's name, avatar and temail, turns those fields into a vCard string through
 * MessageModel, and then either updates or creates the card through ContactManager. The id of the
 * saved card is kept in SPUtils under "key_default_card_id": a positive stored id means update,
 * otherwise the card is created and its new id is stored. The promise resolves with the original
 * payload, or rejects with code -2 when the payload is null or creation fails.
 */
package com.garlatro.user.personinfo;

import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.SPUtils;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.HashMap;
import java.util.Map;

public class PersonInfoViewState extends AbstractViewState {

    public static final String TAG = "PersonInfoViewState";

    public PersonInfoViewState() {
    }

    @Action("action_save_card")
    public void getDomainList(final LightBundle payload, final ActionPromise promise) {
        if (payload == null) {
            promise.reject("action_save_card", -2, "传入参数错误");
            return;
        }

        //创建一张名片
        final CdtpCard cdtpCard = new CdtpCard();
        cdtpCard.setName(payload.getString("key_name", ""));
        // Avatar and temail are cast straight to String, so a non-string value under either key
        // fails here with a ClassCastException.
        cdtpCard.setAvatar((String) payload.getValue("key_avatar"));
        cdtpCard.setTemail((String) payload.getValue("key_temail"));
        cdtpCard.setDefault(true);

        // Keys are vCard property names: N for the name, PHOTO for the avatar and EMAIL#WORK for
        // the temail.
        Map vcardMap = new HashMap();
        vcardMap.put("N", cdtpCard.getName());
        vcardMap.put("PHOTO", cdtpCard.getAvatar());
        vcardMap.put("EMAIL#WORK", cdtpCard.getTemail());

        // Read before the callback runs; the default -1 means no card was stored yet, so it
        // selects the create path.
        final int cardId = SPUtils.getInstance().getInt("key_default_card_id", -1);

        // The promise is settled only inside this callback, once the vCard string exists.
        MessageModel.getInstance().builderDataToVCardStr(vcardMap, new Resolve<String>() {
            @Override
            public void call(String vcardStr) {
                LogUtils.d(TAG, "vcardStr " + vcardStr);
                cdtpCard.setContent(vcardStr);
                if (cardId > 0) {
                    //如果cardId>0，说明之前注册过名片，所以在此的CardId也要设置，否者调用updateMyCard时会出现找不到card而报错的问题
                    cdtpCard.setCardId(cardId);
                    ContactManager.getInstance().updateMyCard(cdtpCard);
                } else {
                    int newCardId = ContactManager.getInstance().createMyCard(cdtpCard);
                    // A result of 0 or below counts as failure; no id is stored, so the next save
                    // tries to create again.
                    if (newCardId > 0) {
                        SPUtils.getInstance().put("key_default_card_id", newCardId);
                    } else {
                        promise.reject("action_save_card", -2, "保存名片失败");
                        return;
                    }
                }
                // Reached on the update path and after a create that returned a positive id.
                promise.resolve("action_save_card", payload);
            }
        });

    }
}
