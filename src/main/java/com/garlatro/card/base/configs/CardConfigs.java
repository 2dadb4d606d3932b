/*
 * Constants shared by the card module: card type codes, string keys, QR code types, request codes,
 * view status codes, default avatar addresses and one image display config. Nothing here runs
 * logic except building that config when the class loads. CardImageItemView compares its status
 * against CARD_CREATE_STATUS and CARD_EDIT_STATUS and treats any other value as view-only. The
 * CardViewStatus annotation ties both groups of status codes into one set of allowed values.
 */
package com.garlatro.card.base.configs;

import android.support.annotation.IntDef;

import com.email.t.message.R;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardConfigs {


    /**
     * Card type codes 1 to 3. They share numbers with the QR types and request codes below, so a
     * value only has meaning together with the key it was stored under.
     */
    public static final int CARD_TYPE_PERSON = 1;
    public static final int CARD_TYPE_ORG = 2;
    public static final int CARD_TYPE_STAFF = 3;
    /**
     * String keys; several key strings differ from their constant names, so code reading a value
     * must use the constant, not a string derived from the name.
     */
    public static final String CARD_ID = "cardId";
    public static final String FEED_ID = "feedId";

    public static final String TITLE = "title";
    public static final String REFRESH_TYPE = "refreshType";

    public static final String QR_TYPE = "qr_type";
    public static final String QR_TITLE = "qr_title";
    public static final String QR_MESSAGE = "qr_message";
    public static final String QR_SHOWMESSAGE = "qr_showmessage";
    public static final String QR_ICON = "qr_icon";
    public static final String QR_GROUP_NAME = "qr_group_name";
    public static final String QR_GROUP_COUT = "qr_group_cout";
    public static final String QR_GROUP_SELF_TMAIL = "qr_group_my_tmail";

    /**
     * Two QR type codes, 1 and 2.
     */
    public static final int QR_GENERATION_TYPE = 1;//二维码类型
    public static final int QR_APP_MSG_TYPE = 2;//二维码类型

    /**
     * Upper limit of 16 links when a card is edited.
     */
    public static final int MAX_LINK_NUM = 16;//编辑名片最大链接数
    /**
     * Three distinct request codes for choosing a picture: photo, camera and photo edit. Any new
     * source needs a value that is not 1, 2 or 3.
     */
    public static final int REQ_FROM_PHOTO = 1;
    public static final int REQ_FROM_CAMERA = 2;
    public static final int REQ_FROM_PHOTOEDIT = 3;
    public static final int CLICK_DELAY = 200;
    public static final String BROADCAST_TCARD_UPDATE = "com.syvero.tcard.update";
    public static final String EDIT_VCARD_PARAMS = "edit_vcard_params";
    /**
     * Result code 999.
     */
    public static final int CARD_HOLDER_RETURN_CODE = 999;

    public static final String CREATE_CARD_TARGETTMIAL = "targetTmail";
    public static final String CREATE_CARD_PAARM = "mTmail";

    /**
     * These are compared as whole values. 0x3 equals 0x1 | 0x2, so testing them as bit flags would
     * make MULTI_ACCOUNT match both MY and TAG.
     */
    public static final int CARD_STATUS_MY = 0x1;
    public static final int CARD_STATUS_TAG = 0x2;
    public static final int CARD_STATUS_MULTI_ACCOUNT = 0x3;

    /**
     * Allows all six status values, including the 0x11 to 0x13 group declared further down. With
     * SOURCE retention only build-time checks see it, and nothing is checked at run time.
     */
    @IntDef({CARD_STATUS_MY, CARD_STATUS_TAG, CARD_STATUS_MULTI_ACCOUNT, CARD_CREATE_STATUS, CARD_EDIT_STATUS, CARD_REVIEW_STATUS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardViewStatus {

    }

    public static final String USER_DOMAIN = "userDomain";
    public static final String VCARD_INFO = "vCardInfo";
    public static final String VCARD_SOURCE = "vcard_source";
    public static final String LINK_INFO = "linkInfo";
    public static final String TCARD_URL = "tcardUrl";
    public static final String DATA = "data";
    public static final String JOIN_METHOD = "joinMethod";
    /**
     * Eight default avatar addresses, indices 0 to 7.
     */
    public static final String[] DEFAULT_CARD_AVATAR = new String[]{"http://cards.example/tcard-file/images/default01.png",
            "http://cards.example/tcard-file/images/default02.png",
            "http://cards.example/tcard-file/images/default03.png",
            "http://cards.example/tcard-file/images/default04.png",
            "http://cards.example/tcard-file/images/default05.png",
            "http://cards.example/tcard-file/images/default06.png",
            "http://cards.example/tcard-file/images/default07.png",
            "http://cards.example/tcard-file/images/default08.png"};

    //未编辑和编辑后的状态
    public static final int CARD_CREATE_STATUS = 0x11;
    /**
     * CREATE (0x11) and EDIT (0x12) get the same treatment in CardImageItemView: the whole row is
     * clickable and the arrow shows. REVIEW (0x13) and every other value fall into its view-only
     * branch.
     */
    public static final int CARD_EDIT_STATUS = 0x12;
    public static final int CARD_REVIEW_STATUS = 0x13;
    public static final String DEFAULT_LINK_ICON = "http://cards.example/dfs/group1/M00/00/40/wKgQrFsd5JiAVoNcAAAEwTcW9YE206.png";
    public static final String DOWNLOAG_URL = "https://www.pgyer.com/secure_chat";
    /**
     * A static, non-final config built once when the class loads. It uses the same person
     * placeholder for an empty URI, while loading and on failure, with memory and disk caching and
     * EXIF parameters considered.
     */
    public static ToonDisplayImageConfig config = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_head_person132)
            .showImageOnLoading(R.drawable.default_head_person132)
            .showImageOnFail(R.drawable.default_head_person132)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static String ENTER_TYPE = "enterType";
}
