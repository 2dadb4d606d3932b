/*
 * Resolves avatar URLs and avatar display types for chat participants and draws them into avatar
 * views. The getters look up a card or contact first and fall back to syncAvatar, which downloads
 * through the native business server. getAvatarType maps a chat type or an address prefix to an
 * ImageShowType, refines it through getAvatarTypeByContact, and memoises it in avatarTypeCache and
 * MessageModel.isOrgTmailCache until removeAvatarTypeCache clears them. showAvatar turns that type
 * into a placeholder drawable, a mask and a shape, then loads the URL with the shared image loader
 * config.
 */
package com.garlatro.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toon.view.ShapeImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Avatar {

    /**
     * Shared loader config. Each showAvatar call sets its own loading, fail and empty-URI
     * placeholders on this builder before build(), so every call overwrites the placeholders left
     * by the one before.
     */
    private static ToonDisplayImageConfig.Builder mBuilder = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565);

    /**
     * Keys come from getAvatarTypeKey ("my:talker"). Both getAvatarType overloads fill this map,
     * and the removeAvatarTypeCache overloads drop entries so the type is worked out again on the
     * next call.
     */
    public static Map<String, Integer> avatarTypeCache = new HashMap<>();

    /**
     * Uses the default card when ContactManager has one. Otherwise it uses the first card from the
     * native list. Returns "" when neither source yields a card.
     */
    public static String getSingleMyAvatar(String myTemail) {
        String myAvatar = "";
        CdtpCard card = ContactManager.getInstance().getDefaultCard(myTemail, false);
        if (card == null) {
            List<CdtpCard> cardList = NativeApiServices.ContactServer.jGetMyCards(myTemail);
            if (cardList != null && !cardList.isEmpty()) {
                card = cardList.get(0);
                if (card != null) {
                    myAvatar = card.getAvatar();
                }
            }
        }
        if (card != null) {
            myAvatar = card.getAvatar();
        }
        return myAvatar;
    }

    /**
     * Same lookup order as getSingleMyAvatar, but returns the card itself, and may return null
     * when no card exists.
     */
    public static CdtpCard getSingleMyCard(String myTemail) {
        CdtpCard card = ContactManager.getInstance().getDefaultCard(myTemail, false);
        if (card == null) {
            List<CdtpCard> cardList = NativeApiServices.ContactServer.jGetMyCards(myTemail);
            if (cardList != null && !cardList.isEmpty()) {
                card = cardList.get(0);

            }
        }
        return card;
    }

    public static String getSingleTalkerAvatar(String myTemail, String talkerTmail) {
        // With no own address given, the first address from TmailInitManager is used. If that list
        // is empty, the lookup goes ahead with the empty value.
        if (TextUtils.isEmpty(myTemail)) {
            TmailInitManager initManager = new TmailInitManager();
            List<String> myTemailList = initManager.getTemails();
            if (!myTemailList.isEmpty()) {
                myTemail = myTemailList.get(0);
            }
        }
        String talkerAvatar = "";
        CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTemail);
        if (contact != null) {
            talkerAvatar = contact.getAvartar();
        }
        // Covers both a missing contact and a contact with an empty avatar. The download is then
        // asked for with an empty URL.
        if (TextUtils.isEmpty(talkerAvatar)) {
            talkerAvatar = syncAvatar(myTemail, talkerTmail, "");
        }
        return talkerAvatar;
    }

    /**
     * An empty incoming avatar short-circuits to "". For chat types outside the listed group
     * types, when the talker is someone else, the contact's own avatar wins and the passed URL is
     * only a fallback. For group types, or when the talker is the user, the passed URL goes
     * straight to syncAvatar.
     */
    public static String getGroupMemberAvatar(@MsgConstants int chatType, String myTemail, String talkerTmail, String talkerAvatar) {
        if (TextUtils.isEmpty(talkerAvatar)) {
            return "";
        }
        boolean selfIsMember = TextUtils.equals(myTemail, talkerTmail);
        if (chatType != MsgConstants.CHAT_GROUP_MSG && chatType != MsgConstants.CHAT_GROUP_APP_MSG && chatType != MsgConstants.CHAT_GROUP_MSG && !selfIsMember) {
            CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTemail);
            if (contact != null) {
                talkerAvatar = contact.getAvartar();
                if (TextUtils.isEmpty(talkerAvatar)) {
                    talkerAvatar = syncAvatar(myTemail, talkerTmail, "");
                }
            } else {
                talkerAvatar = syncAvatar(myTemail, talkerTmail, talkerAvatar);
            }
        } else {
            talkerAvatar = syncAvatar(myTemail, talkerTmail, talkerAvatar);
        }
        return talkerAvatar;
    }

    /**
     * Chooses the path from the avatar URL instead of a chat type. A URL starting with "g." or
     * "c.", or a talker equal to the user, is resolved directly. Any other URL first tries the
     * contact's avatar. Example: a URL starting with "g." skips the contact lookup.
     */
    public static String getGroupMemberAvatar(String myTemail, String talkerTmail, String talkerAvatar) {
        if (TextUtils.isEmpty(talkerAvatar)) {
            return "";
        }
        boolean selfIsMember = TextUtils.equals(myTemail, talkerTmail);
        if (GlobalConstant.isStartWithGDot(talkerAvatar) || GlobalConstant.isStartWithCDot(talkerAvatar) || selfIsMember) {
            talkerAvatar = syncAvatar(myTemail, talkerTmail, talkerAvatar);
        } else {
            CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTemail);
            if (contact != null) {
                talkerAvatar = contact.getAvartar();
                if (TextUtils.isEmpty(talkerAvatar)) {
                    talkerAvatar = syncAvatar(myTemail, talkerTmail, "");
                }
            } else {
                talkerAvatar = syncAvatar(myTemail, talkerTmail, talkerAvatar);
            }
        }
        return talkerAvatar;
    }

    public static String getGroupAvatar(String myTemail, String talkerTmail) {
        return syncAvatar(myTemail, talkerTmail, "");
    }

    @MsgConstants.ImageShowType
    public static int getAvatarType(@MsgConstants int chatType, String myTmail, String talkerTmail){
        // The key ignores chatType, so once a pair is cached, later calls return that value
        // whatever chatType they pass.
        String key = getAvatarTypeKey(myTmail, talkerTmail);
        Integer showType = avatarTypeCache.get(key);
        if (showType != null) {
            return showType;
        }
        Integer avatarType;
        // Sets a base type from the chat type. Unlisted chat types fall to VISTOR_NOTICE. The
        // contact check below may still replace the base type.
        switch(chatType) {
            case MsgConstants.CHAT_SINGLE_MSG:
            case MsgConstants.CONTACT_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL;
                break;
            case MsgConstants.CHAT_GROUP_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER;
                break;
            case MsgConstants.CHAT_TOPIC_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_TOPIC;
                break;
            case MsgConstants.CHAT_DISCUSS_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP;
                break;
            case MsgConstants.CHAT_GROUP_APP_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_CHAT_GROUP;
                break;
            case MsgConstants.GROUP_NOTIFICATION_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_GROUP;
                break;
            case MsgConstants.ASSISTANT_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_ASSISTANT;
                break;
            case MsgConstants.PERSONAL_NOTIFICATION_MSG:
                avatarType = MsgConstants.ImageShowType.VISTOR_NOTICE;
                break;
            case MsgConstants.TYPE_CLIENT_ATMESSAGE:
                avatarType = MsgConstants.ImageShowType.VISTOR_AT;
                break;
            case MsgConstants.TYPE_CLIENT_FOLLOWMESSAGE:
                avatarType = MsgConstants.ImageShowType.VISTOR_ATTATION;
                break;
            default:
                avatarType = MsgConstants.ImageShowType.VISTOR_NOTICE;
                break;
        }
        Integer avatarTypeByContact = getAvatarTypeByContact(avatarType, myTmail, talkerTmail);
        avatarTypeCache.put(key, avatarTypeByContact);
        return avatarTypeByContact;
    }

    @MsgConstants.ImageShowType
    public static int getAvatarType(String myTmail, String talkerTmail){
        // Shares the cache and key with the chatType overload, so whichever overload runs first
        // decides the cached value for the pair.
        String key = getAvatarTypeKey(myTmail, talkerTmail);
        Integer showType = avatarTypeCache.get(key);
        if (showType != null) {
            return showType;
        }
        Integer avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL;
        // An empty talker returns the normal type without caching it.
        if (TextUtils.isEmpty(talkerTmail)) {
            return avatarType;
        }
        int groupType = 0;
        // A "c." or "g." prefix is treated as a group and a "d." prefix as a discuss group. A
        // group type is upgraded only when the group is found locally; otherwise it stays
        // VISTOR_TMAIL_NORMAL and is cached that way. Group addresses skip the contact lookup.
        if (GlobalConstant.isStartWithGDot(talkerTmail) || GlobalConstant.isStartWithCDot(talkerTmail)) {
            groupType = MsgConstants.CHAT_GROUP_MSG;
        }
        if (GlobalConstant.isStartWithDDot(talkerTmail)) {
            groupType = MsgConstants.CHAT_DISCUSS_MSG;
        }
        if (groupType == MsgConstants.CHAT_GROUP_MSG || groupType == MsgConstants.CHAT_DISCUSS_MSG) {
            if (GroupChatManager.getInstance().getGroupInfoFromLocal(myTmail, talkerTmail) != null) {
                if (groupType == MsgConstants.CHAT_GROUP_MSG) {
                    avatarType = MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER;
                } else {
                    avatarType = MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP;
                }
            }
        } else {
            avatarType = getAvatarTypeByContact(avatarType, myTmail, talkerTmail);
        }
        avatarTypeCache.put(key, avatarType);
        return avatarType;
    }


    /**
     * Refines a base type from contact data. If the contact is known, a type of 4 gives the
     * application type and 5 gives the mail group type. An email flag of 1 then overrides both. If
     * the contact is unknown, the native session's contact type is checked the same way. A type
     * still left normal may become the organize type.
     */
    public static int getAvatarTypeByContact(@MsgConstants.ImageShowType int showType, String myTmail, String talkerTmail){

        if (TextUtils.isEmpty(talkerTmail)) {
            return showType;
        }

        CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTmail);
        if (contact != null) {
            if (contact.getType() == 4) {// eapp
                showType = MsgConstants.ImageShowType.VISTOR_APPLICATION;
            } else if (contact.getType() == 5) {// eapp mailGroup
                showType = MsgConstants.ImageShowType.VISTOR_MAIL_GROUP;
            }
            if (contact.getIsEmail() == 1) {//email
                showType = MsgConstants.ImageShowType.VISTOR_EMAIL;
            }
        } else {
            // No contact is stored locally, so the native session for this pair is asked for its
            // contact type. There is no email check on this path.
            String sessionId = SessionUtils.getSessionId(myTmail, talkerTmail);
            CTNSession session = NativeApiServices.ChatServer.getSession(0,sessionId );
            if (session != null) {
                if (session.getContactType() == 4) {// eapp
                    showType = MsgConstants.ImageShowType.VISTOR_APPLICATION;
                } else if (session.getContactType() == 5) {// eapp mailGroup
                    showType = MsgConstants.ImageShowType.VISTOR_MAIL_GROUP;
                }

            }
        }
        // a single talker from an organization domain is shown as organization member
        if (showType == MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL) {
            // The org-domain answer is cached per talker address, both true and false. Example:
            // after one false result, later calls read false from the cache without calling
            // isOrgDomain again.
            if (MessageModel.isOrgTmailCache.containsKey(talkerTmail)) {
                Boolean aBoolean = MessageModel.isOrgTmailCache.get(talkerTmail);
                if (aBoolean != null && aBoolean) {
                    showType = MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE;
                }
            } else {
                boolean isOrg = ChatUtils.getInstance().isOrgDomain(talkerTmail, contact != null && contact.getIsEmail() == 1);
                if (isOrg) {
                    showType = MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE;
                    MessageModel.isOrgTmailCache.put(talkerTmail, true);
                } else {
                    MessageModel.isOrgTmailCache.put(talkerTmail, false);
                }
            }
        }
        return showType;
    }

    /**
     * Picks a placeholder drawable and a mask for the show type, then loads the URL, with the
     * placeholder shown while loading, on failure and for an empty URI. Types that blank localUrl
     * (at, follow, assistant, topic, discuss group) always show just the placeholder. Each
     * setMaskAndText call passes the talker name to setMask and clears the image text.
     */
    public static void showAvatar(String url, @MsgConstants.ImageShowType int showType, String talkerTmail, AvatarView avatarView, String talkerTmailName) {
        if (avatarView == null) {
            return;
        }

        int imageResId;
        String localUrl = dealLocalUrl(url);
        switch (showType) {
            case MsgConstants.ImageShowType.VISTOR_CHAT_GROUP:
                imageResId = R.drawable.group_g_avatar;
                setMaskAndText(avatarView, true, "mask_head_petal", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_NOTICE:
                imageResId = R.drawable.notice_app_default_icon;
                setMaskAndText(avatarView, false, "", "", "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL:
                imageResId = R.drawable.single_avatar;
                setMaskAndText(avatarView, true, "mask_header_circle", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_EMPLOYEE:
            case MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE:
                imageResId = R.drawable.single_avatar;
                setMaskAndText(avatarView, true, "mask_header_rectangle", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_AT:
                imageResId = R.drawable.notice_at_icon;
                setMaskAndText(avatarView, false, "", "", "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_ATTATION:
                imageResId = R.drawable.notice_follow_icon;
                setMaskAndText(avatarView, false, "", "", "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_CONTACT_ORGANIZE:
                imageResId = R.drawable.default_head_org;
                setMaskAndText(avatarView, true, "mask_header_rectangle", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_ASSISTANT: {
                // the url holds the name of a local drawable
                Context context = avatarView.getContext();
                // getIdentifier returns 0 when no drawable has that name, and that 0 then becomes
                // the placeholder.
                imageResId = context.getResources().getIdentifier(localUrl, "drawable", context.getPackageName());
                setMaskAndText(avatarView, false, "", "", "");
                localUrl = "";
                break;
            }
            case MsgConstants.ImageShowType.VISTOR_TOPIC:
                imageResId =R.drawable.default_session_topic_icon;
                setMaskAndText(avatarView, false, "", "", "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_APPLICATION:
                imageResId = R.drawable.chat_session_head_app;
                setMaskAndText(avatarView, true, "mask_header_application", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP:
                imageResId = R.drawable.group_d_avatar;
                setMaskAndText(avatarView, false, "", "", "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_MAIL_GROUP:
                imageResId = R.drawable.ic_mail_group_avatar;
                setMaskAndText(avatarView, true, "mask_header_application", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER:
                imageResId = R.drawable.group_org_inner_avatar;
                setMaskAndText(avatarView, true, "mask_head_petal", talkerTmailName, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_EMAIL:
                imageResId = R.drawable.chat_avatar_email;
                setMaskAndText(avatarView, true, "mask_header_circle", talkerTmailName, "");
                break;
            default:
                imageResId = R.drawable.default_head_person133;
                setMaskAndText(avatarView, false, "", "", "");
                break;
        }

        // Turned on each time, because this view's placeholders and masks are set through the
        // inner ShapeImageView.
        avatarView.getImageView().enableDrawText(true);
        mBuilder.showImageOnLoading(imageResId).showImageOnFail(imageResId)
                .showImageForEmptyUri(imageResId);
        ToonImageLoader.getInstance().displayImage(localUrl, avatarView.getImageView(), mBuilder.build());

    }

    /**
     * Same type-to-placeholder mapping as the AvatarView overload, but it also sets a shape number
     * on the view. Only the chat group, org-inner, application and mail group types set a mask
     * drawable; the other types pass 0, which clears any mask left by an earlier call. Unlike the
     * other overload, VISTOR_NOTICE has no case here and uses the default drawable.
     */
    public static void showAvatar(String url, @MsgConstants.ImageShowType int showType, String talkerTmail, ShapeImageView imageView) {
        if (imageView == null) {
            return;
        }

        int imageResId;
        String localUrl = dealLocalUrl(url);
        switch (showType) {
            case MsgConstants.ImageShowType.VISTOR_CHAT_GROUP:
                imageResId = R.drawable.group_g_avatar;
                imageView.changeShapeType(7);
                setMaskAndText(imageView, R.drawable.mask_head__shape_petal, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL:
                imageResId = R.drawable.single_avatar;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_EMPLOYEE:
            case MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE:
                imageResId = R.drawable.single_avatar;
                imageView.changeShapeType(3);
                setMaskAndText(imageView, 0, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_AT:
                imageResId = R.drawable.notice_at_icon;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_ATTATION:
                imageResId = R.drawable.notice_follow_icon;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_CONTACT_ORGANIZE:
                imageResId = R.drawable.default_head_org;
                imageView.changeShapeType(3);
                setMaskAndText(imageView, 0, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_ASSISTANT: {
                // the url holds the name of a local drawable
                Context context = imageView.getContext();
                imageResId = context.getResources().getIdentifier(localUrl, "drawable", context.getPackageName());
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                localUrl = "";
                break;
            }
            case MsgConstants.ImageShowType.VISTOR_TOPIC:
                imageView.changeShapeType(2);
                imageResId =R.drawable.default_session_topic_icon;
                setMaskAndText(imageView, 0, "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_APPLICATION:
                imageResId = R.drawable.chat_session_head_app;
                imageView.changeShapeType(7);
                setMaskAndText(imageView, R.drawable.mask_header_shape_application, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP:
                imageResId = R.drawable.group_d_avatar;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                localUrl = "";
                break;
            case MsgConstants.ImageShowType.VISTOR_MAIL_GROUP:
                imageResId = R.drawable.ic_mail_group_avatar;
                imageView.changeShapeType(7);
                setMaskAndText(imageView, R.drawable.mask_header_shape_application, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER:
                imageResId = R.drawable.group_org_inner_avatar;
                imageView.changeShapeType(7);
                setMaskAndText(imageView, R.drawable.mask_head__shape_petal, "");
                break;
            case MsgConstants.ImageShowType.VISTOR_EMAIL:
                imageResId = R.drawable.chat_avatar_email;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                break;
            default:
                imageResId = R.drawable.default_head_person133;
                imageView.changeShapeType(1);
                setMaskAndText(imageView, 0, "");
                break;
        }

        mBuilder.showImageOnLoading(imageResId).showImageOnFail(imageResId)
                .showImageForEmptyUri(imageResId);
        ToonImageLoader.getInstance().displayImage(localUrl, imageView, mBuilder.build());
    }

    /**
     * String concatenation turns null into "null". Example: (null, "b") gives the key "null:b",
     * and ("a", "b") gives "a:b".
     */
    public static String getAvatarTypeKey(String myTmail, String talkerTmail) {
        return "" + myTmail + ":" + talkerTmail;
    }

    public static void removeAvatarTypeCache(String myTmail, String talkerTmail) {
        String key = getAvatarTypeKey(myTmail, talkerTmail);
        avatarTypeCache.remove(key);
        // Both addresses are also dropped from the org-domain cache, so getAvatarTypeByContact
        // calls isOrgDomain again for them.
        MessageModel.isOrgTmailCache.remove(myTmail);
        MessageModel.isOrgTmailCache.remove(talkerTmail);
    }

    public static void removeAvatarTypeCache(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Splits the session id back into the two addresses that getAvatarTypeKey was built from.
        String  myTmail = SessionUtils.getMyTmail(sessionId);
        String talkerTmail = SessionUtils.getTalkerTmail(sessionId);
        removeAvatarTypeCache(myTmail, talkerTmail);
    }

    public static void removeAvatarTypeCache(List<String> sessionIds) {
        if (sessionIds == null || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            removeAvatarTypeCache(sessionId);
        }
    }


    /**
     * The talker name goes into setMask's third argument, and the view text is set to whatever is
     * passed in, "" at every call site.
     */
    private static void setMaskAndText(AvatarView view, boolean show, String type, String resourceType, String text) {
        if (view == null) {
            return;
        }
        view.setMask(show, type, resourceType);
        ShapeImageView imageView = view.getImageView();
        imageView.setText(text);
    }

    /**
     * A mask id of 0 removes the mask. Any other id is loaded as a drawable. A null view or
     * context makes the call do nothing.
     */
    private static void setMaskAndText(ShapeImageView imageView, @DrawableRes int maskId, String text) {

        if (imageView == null || imageView.getContext() == null) {
            return;
        }

        Context context = imageView.getContext();
        if (maskId == 0) {
            imageView.setMaskImageDrawable(null);
        } else {
            imageView.setMaskImageDrawable(context.getResources().getDrawable(maskId));
        }

        if (TextUtils.isEmpty(text)) {
            imageView.setText("");
        } else {
            imageView.setText(text);
        }


    }

    /***
     * 同步下载头像
     */
    public static String syncAvatar(String myTmail, String talkerTmail, String url) {
        // Callers pass "" when they know no URL, and the returned string is used as the avatar
        // URL.
        return NativeApiServices.BusinessServer.syncDonwloadFileUrl(myTmail, talkerTmail, url, false);
    }

    private static String dealLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return "file://" +url;
        } else {
            return url;
        }
    }

}
