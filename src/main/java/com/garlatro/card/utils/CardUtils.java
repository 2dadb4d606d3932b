/*
 * Resolves the card to show for a temail. It tries a static in-memory cache first, then the
 * contact manager's default card, then the first card the native contact service returns. Only
 * updateCardCache writes to the cache, so getMyCard lookups that fall through to the database are
 * not stored.
 */
package com.garlatro.card.utils;

import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardUtils {

    /**
     * Keyed by temail and shared by every caller in the process; filled only by updateCardCache.
     */
    private static Map<String,CdtpCard> cardMap = new HashMap<>();

    /**
     * Falls back to the temail itself when neither the cache nor either lookup finds a card.
     */
    public static String getMyCardName(String tmail){
        CdtpCard cdtpCard = getMyCard(tmail);
        if(cdtpCard != null){
            return cdtpCard.getName();
        }
        return tmail;
    }

    /**
     * When the lookup yields null, any entry already cached for this temail is kept.
     */
    public static void updateCardCache(String tmail){
        CdtpCard cdtpCard = getMyCardFromDb(tmail);
        if(cdtpCard != null){
            cardMap.put(tmail,cdtpCard);
        }
    }

    public static CdtpCard getMyCard(String tmail){
        CdtpCard cdtpCard = cardMap.get(tmail);
        if(cdtpCard != null){
            return cdtpCard;
        }
        return getMyCardFromDb(tmail);
    }

    private static CdtpCard getMyCardFromDb(String tmail) {
        CdtpCard cdtpCard = ContactManager.getInstance().getDefaultCard(tmail,false);
        if (cdtpCard == null) {
            // fall back to the first of the user's own cards
            List<CdtpCard> cardList = NativeApiServices.ContactServer.jGetMyCards(tmail);
            if (cardList != null && !cardList.isEmpty()) {
                cdtpCard = cardList.get(0);
            }
        }
        return cdtpCard;
    }


}
