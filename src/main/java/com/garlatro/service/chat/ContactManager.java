/*
 * Wraps the native contact service calls behind one process-wide instance, adding
 * local-then-server fallbacks and data clean-up around them. Card lookups try the local store
 * first and only then ask the server, and createContact fills in a missing pinyin name and public
 * key before handing the contact to native code. One listener object, created lazily under this
 * instance's lock and registered with the native contact server, rewrites contact and card JSON
 * from their vCard content and turns change notices into RxBus events or dispatched actions. The
 * background sync methods make sure that listener exists before requesting server lists, then
 * report the result code through IContactCallBack.
 */
package com.garlatro.service.chat;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.HFunc;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.bean.ContactEvent;
import com.garlatro.contact.chatcontact.ChatContactActions;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.listener.IContactListener;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.RxBus;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ContactManager {

    private static final String TAG = "ContactManager";
    /**
     * Eagerly built when the class is initialised; with the private constructor below, getInstance
     * always returns this same object.
     */
    private final static ContactManager sInstance = new ContactManager();
    /**
     * Listener registered with the native contact server; null until initContactListener or a sync
     * runnable creates it. Each write happens while holding this instance's monitor, so these
     * paths register at most one listener per process.
     */
    private IContactListener mContactListener;

    private ContactManager() {

    }

    public static ContactManager getInstance() {
        return sInstance;
    }

    /**
     * 创建我的名片，
     *
     * @param card
     */
    public int createMyCard(CdtpCard card) {
        // The card id is read back from the same card and passed separately, so card must not be
        // null.
        return NativeApiServices.ContactServer.jCreateMyCard(card, card.getCardId());
    }

    public String buildVcard(CdtpVCardInfo cdtpVCardInfo) {
        return NativeApiServices.BusinessServer.jVcardSerial(cdtpVCardInfo);
    }

    public CdtpVCardInfo parseVcard(String vCard) {
        return NativeApiServices.BusinessServer.jVcardParse(vCard);
    }

    public CdtpError updateMyCard(CdtpCard card) {
        return NativeApiServices.ContactServer.jUpdateMyCard(card);
    }

    public CdtpError deleteMyCard(String myTemail, int cardId) {
        return NativeApiServices.ContactServer.deleteMyCard(myTemail, cardId);
    }

    public CdtpError setDefaultCard(String myTemail, int cardId) {
        return NativeApiServices.ContactServer.setDefaultCard(myTemail, cardId);
    }

    /**
     * 获取用户登录的所有Temail
     *
     * @return
     */
    public List<String> getMyTemailList() {
        // A new TmailInitManager is created on every call; nothing is cached here.
        TmailInitManager tmailInitManager = new TmailInitManager();
        return tmailInitManager.getTemails();
    }

    public CdtpTemail getTemailDetail(String tmail) {
        return NativeApiServices.ContactServer.jGetTmailDetail(tmail);
    }

    public CdtpTemail getTemailDetailFromServer(String tmail) {
        return NativeApiServices.ContactServer.jGetTmailDetailFromServer(tmail);
    }

    /**
     * 获取我的Temail下的名片列表
     *
     * @return
     */
    public List<CdtpCard> getMyCardsOfTmail(String temail) {
        // The local store is tried first; only a null or empty local result triggers the server
        // call, whose result is returned as-is and may itself be null or empty.
        List<CdtpCard> cardList = NativeApiServices.ContactServer.jGetMyLocalCards(temail);
        if (cardList == null || cardList.size() == 0) {
            cardList = NativeApiServices.ContactServer.jGetMyCards(temail);
        }
        return cardList;
    }

    /**
     * 获取默认的名片
     *
     * @param tmail
     * @return
     */
    public CdtpCard getDefaultCard(String tmail, boolean isInit) {
        // Fallback chain: the native default card, else the first card from getMyCardsOfTmail
        // (itself local then server), else null.
        CdtpCard card = NativeApiServices.ContactServer.jGetDefultCard(tmail, isInit);
        if (card != null) {
            return card;
        }
        // 返回第一个
        List<CdtpCard> cards = getMyCardsOfTmail(tmail);
        if (cards != null && cards.size() > 0) {
            return cards.get(0);
        }
        return null;
    }

    /**
     * 获取默认名片ID
     *
     * @param myTemail
     * @return
     */
    public int getDefaultCardId(String myTemail) {
        // Returns -1 when no card can be found at all; isInit is always false on this path.
        CdtpCard card = getDefaultCard(myTemail, false);
        if (card != null) {
            return card.getCardId();
        }
        return -1;
    }


    /**
     * 同步个人名片
     */
    public void syncMyCards(String temail) {
        // Called only for the server fetch it performs; the returned list is dropped.
        NativeApiServices.ContactServer.jGetMyCards(temail);
    }

    public List<CdtpDomain> getDomainList() {
        return NativeApiServices.ContactServer.jGetDomainList();
    }

    public List<CdtpDomain> getOrgDomainList(String myTemail) {
        return NativeApiServices.ContactServer.jGetOrgDomainListFromServer(myTemail);
    }

    /**
     * 添加联系人
     *
     * @param contact
     */
    public CdtpError createContact(CdtpContact contact, boolean isPush) {
        // Mutates the caller's contact: pinyin is derived from the name only when none was
        // supplied.
        if (TextUtils.isEmpty(contact.getNamePinyin())) {
            contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
        }
        // When the public key is missing this makes a blocking server lookup and copies both key
        // and type; if the lookup returns null the contact is created without them.
        if (TextUtils.isEmpty(contact.getPubKey())) {
            CdtpTemail cdtpTemail = getTemailDetailFromServer(contact.getTemail());
            if (cdtpTemail != null) {
                contact.setPubKey(cdtpTemail.getPubKey());
                contact.setType(cdtpTemail.getType());
            }
        }
        return NativeApiServices.ContactServer.jCreateContact(contact, isPush);
    }

    /**
     * 编辑联系人
     *
     * @param contact
     * @return
     */
    public CdtpError updateContact(CdtpContact contact) {
        return NativeApiServices.ContactServer.jUpdateContact(contact);
    }

    /**
     * 获取对方的联系人详情
     *
     * @param myTemail
     * @return
     */
    public CdtpContact getContact(String otherTemail, String myTemail) {
        return NativeApiServices.ContactServer.jGetContact(otherTemail, myTemail);
    }

    /**
     * Tries each logged-in temail in list order and returns the first non-null match; returns null
     * when the list is null, empty, or no account has the contact.
     */
    public CdtpContact getContact(String otherTemail) {
        List<String> temails = getMyTemailList();
        if (temails != null && temails.size() > 0) {
            for (String myTemail : temails) {
                CdtpContact contact = NativeApiServices.ContactServer.jGetContact(otherTemail, myTemail);
                if (contact != null) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getContact(otherTemail, myTemail) but returns the native JSON string instead
     * of a parsed object.
     */
    public String getContactJson(String otherTemail, String myTemail) {
        return NativeApiServices.ContactServer.getContact(otherTemail, myTemail);
    }

    /**
     * 获取联系人列表
     *
     * @param temail
     * @return
     */
    public List<CdtpContact> getContactList(String temail, boolean isInit) {
        return NativeApiServices.ContactServer.jGetContactList(temail, isInit);
    }

    public IContactListener getContactListener() {
        // Each call builds a fresh anonymous listener; the instance actually registered is the one
        // kept in mContactListener.
        return new IContactListener() {

            @Override
            public String updateContactFiled(String contactJson) {
                // Empty input, a null parse result or any exception all end in an empty string
                // rather than null.
                if (!TextUtils.isEmpty(contactJson)) {
                    try {
                        List<CdtpContact> items = JsonConversionUtil.fromJsonList(contactJson, CdtpContact.class);
                        if (items != null) {
                            // Each parsed contact is passed through the function using the
                            // TaskDispatcher executor cast to ExecutorService; the function
                            // mutates and returns the same object, so the resulting list holds the
                            // input contacts.
                            List<CdtpContact> hlItems = HFunc.mapParallel((ExecutorService) TaskDispatcher.getExecutor(), items, new HFunc.Func1<CdtpContact, CdtpContact>() {
                                @Override
                                public CdtpContact call(CdtpContact po) {
                                    try {
                                        // 每项处理前短暂停顿
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {

                                    }
                                    // A null result from parseVcard leaves the contact unchanged.
                                    CdtpVCardInfo cardInfo = ContactManager.getInstance().parseVcard(po.getCardContent());
                                    if (cardInfo != null) {
                                        // The temail comes from the first EMAIL entry only when
                                        // the contact has none; an existing temail is kept.
                                        if (TextUtils.isEmpty(po.getTemail())) {
                                            if ((cardInfo.EMAIL != null) && (cardInfo.EMAIL.size() > 0)) {
                                                po.setTemail(cardInfo.EMAIL.get(0).m_value);
                                            }
                                        }
                                        // Each vCard field overwrites the contact only when it is
                                        // non-null and non-empty, so blank vCard fields never
                                        // erase values already present.
                                        if ((cardInfo.N != null) && (!TextUtils.isEmpty(cardInfo.N.m_value))) {
                                            po.setName(cardInfo.N.m_value);
                                        }
                                        if ((cardInfo.PHOTO != null) && (!TextUtils.isEmpty(cardInfo.PHOTO.m_value))) {
                                            po.setAvartar(cardInfo.PHOTO.m_value);
                                        }
                                        if ((cardInfo.TITLE != null) && (!TextUtils.isEmpty(cardInfo.TITLE.m_value))) {
                                            po.setTitle(cardInfo.TITLE.m_value);
                                        }
                                        if ((cardInfo.ORG != null) && (!TextUtils.isEmpty(cardInfo.ORG.m_value))) {
                                            po.setOrg(cardInfo.ORG.m_value);
                                        }
                                        // Pinyin precedence: the vCard X_GARLATRO_SPELL value
                                        // wins; otherwise it is computed from the current name,
                                        // which may have just been set from N. Example: N is 张三
                                        // with no spell field, so pinyin is computed from 张三.
                                        if (cardInfo.X_GARLATRO_SPELL != null && (!TextUtils.isEmpty(cardInfo.X_GARLATRO_SPELL.m_value))) {
                                            po.setNamePinyin(cardInfo.X_GARLATRO_SPELL.m_value);
                                        } else {
                                            if (!TextUtils.isEmpty(po.getName())) {
                                                po.setNamePinyin(PinyinUtils.getIntance().getPinyin(po.getName()));
                                            }
                                        }
                                    }
                                    return po;
                                }
                            });
                            // The enriched list is serialized back to JSON as the callback's
                            // return value.
                            return JsonConversionUtil.toJson(hlItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            public String updateCardFiled(String cardJson) {
                if (!TextUtils.isEmpty(cardJson)) {
                    try {
                        // Applies the same field mapping as updateContactFiled to a single card,
                        // reading the vCard from getContent and writing the photo through
                        // setAvatar.
                        CdtpCard card = JsonConversionUtil.fromJson(cardJson, CdtpCard.class);
                        if (card != null) {
                            // When parseVcard returns null the card is still serialized below, so
                            // unparseable content yields the card's original fields.
                            CdtpVCardInfo cardInfo = ContactManager.getInstance().parseVcard(card.getContent());
                            if (cardInfo != null) {
                                if (TextUtils.isEmpty(card.getTemail())) {
                                    if ((cardInfo.EMAIL != null) && (cardInfo.EMAIL.size() > 0)) {
                                        card.setTemail(cardInfo.EMAIL.get(0).m_value);
                                    }
                                }
                                if ((cardInfo.N != null) && (!TextUtils.isEmpty(cardInfo.N.m_value))) {
                                    card.setName(cardInfo.N.m_value);
                                }
                                if ((cardInfo.PHOTO != null) && (!TextUtils.isEmpty(cardInfo.PHOTO.m_value))) {
                                    card.setAvatar(cardInfo.PHOTO.m_value);
                                }
                                if ((cardInfo.TITLE != null) && (!TextUtils.isEmpty(cardInfo.TITLE.m_value))) {
                                    card.setTitle(cardInfo.TITLE.m_value);
                                }
                                if ((cardInfo.ORG != null) && (!TextUtils.isEmpty(cardInfo.ORG.m_value))) {
                                    card.setOrg(cardInfo.ORG.m_value);
                                }
                                if (cardInfo.X_GARLATRO_SPELL != null && (!TextUtils.isEmpty(cardInfo.X_GARLATRO_SPELL.m_value))) {
                                    card.setNamePinyin(cardInfo.X_GARLATRO_SPELL.m_value);
                                } else {
                                    if (!TextUtils.isEmpty(card.getName())) {
                                        card.setNamePinyin(PinyinUtils.getIntance().getPinyin(card.getName()));
                                    }
                                }
                            }
                            return JsonConversionUtil.toJson(card);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            public void onAddrGroupUpdated(ArrayList<CdtpContact> addns) {
                ContactEvent event = new ContactEvent();
                // Wraps the updated contacts in a ContactEvent with a fixed type value and posts
                // it on RxBus.
                event.setType(32769);
                event.setData(addns);
                RxBus.getInstance().send(event);
            }

            @Override
            public void onContactChanged(ArrayList<String> syncTemails) {
                // The temail list from the native side is passed straight into the session-reload
                // action.
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(syncTemails));
            }

            @Override
            public void onAddContact(ArrayList<CdtpContact> contactList) {
                // Builds one session key per contact from its own and its peer's temail; a null or
                // empty list still dispatches the reload with an empty list, followed by a contact
                // sync action.
                List<String> syncTemails = new ArrayList<>();
                if (contactList != null && contactList.size() > 0) {
                    for (CdtpContact contact : contactList) {
                        syncTemails.add(ChatUtils.makeSession(contact.getMyTemail(), contact.getTemail()));
                    }
                }
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(syncTemails));
                ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
            }

            @Override
            public void onUpdateContact(ArrayList<CdtpContact> contactList) {
                // Mirrors onAddContact: reload the affected sessions, then dispatch a contact
                // sync.
                List<String> syncTemails = new ArrayList<>();
                if (contactList != null && contactList.size() > 0) {
                    for (CdtpContact contact : contactList) {
                        syncTemails.add(ChatUtils.makeSession(contact.getMyTemail(), contact.getTemail()));
                    }
                }
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(syncTemails));
                ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
            }

            @Override
            public void onDeleteContacts(ArrayList<String> syncTemails) {
                // Unlike add and update, only the session reload is dispatched here, with no
                // contact sync action.
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(syncTemails));
            }
        };
    }

    /**
     * Synchronized on the same monitor as the sync runnables, so the null check and registration
     * cannot run twice concurrently.
     */
    public synchronized void initContactListener() {
        if (mContactListener == null) {
            mContactListener = getContactListener();
            NativeApiServices.ContactServer.addListener(mContactListener);
        }
    }

    /**
     * 同步联系人
     *
     * @param temail
     */
    public void syncContactList(final String temail, final IContactCallBack callBack) {
        // Runs on a TaskDispatcher thread; the listener is registered here too, so server
        // callbacks produced by this sync have a receiver even if initContactListener was never
        // called.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ContactManager.this) {
                        if (mContactListener == null) {
                            mContactListener = getContactListener();
                            NativeApiServices.ContactServer.addListener(mContactListener);
                        }
                    }
                    // Blocking server request; its code and description go to the callback. Any
                    // exception, including one thrown by the callback, is printed and swallowed,
                    // and then the callback is not called.
                    CdtpError error = NativeApiServices.ContactServer.getContactListFromServer(temail);
                    if (callBack != null) {
                        callBack.onCallBack(error.getErrorCode(), error.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TaskDispatcher.exec(runnable);
    }

    /**
     * Receives the error code and description of a server sync; it is invoked on the worker
     * thread, not the caller's.
     */
    public interface IContactCallBack {
        void onCallBack(int errCode, String errdesc);
    }

    //同步来源联系人

    public void syncSourceContactList(final String temail, final IContactCallBack callBack) {
        // Same flow as syncContactList, but requests the source contact list from the server.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ContactManager.this) {
                        if (mContactListener == null) {
                            mContactListener = getContactListener();
                            NativeApiServices.ContactServer.addListener(mContactListener);
                        }
                    }
                    CdtpError error = NativeApiServices.ContactServer.getSourceContactListFromServer(temail);
                    if (callBack != null) {
                        callBack.onCallBack(error.getErrorCode(), error.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TaskDispatcher.exec(runnable);
    }

    public List<CdtpContact> getSourceContactList(String temail) {
        return NativeApiServices.ContactServer.jGetSourceContactList(temail);
    }

    /**
     * 获取自己联系人下的所有机构
     *
     * @param myTemail
     * @return
     */
    public List<String> getContactOrgs(String myTemail) {
        // Passes an empty string as the second argument, the same value getContactsByOrg uses.
        return NativeApiServices.ContactServer.jGetContactOrgsDistinct(myTemail, "");
    }

    /**
     * 获取自己联系人下具有相同机构的联系人
     *
     * @param myTemail
     * @return
     */
    public List<CdtpContact> getContactsByOrg(String myTemail, String orgName) {
        // Filters the contacts of myTemail by exact orgName through native code, with the same
        // empty second argument as getContactOrgs.
        return NativeApiServices.ContactServer.jGetContactsWithOrg(myTemail, "", orgName);
    }

    /**
     * 导入手机联系人数据
     *
     * @param phoneContacts
     * @return
     */
    public CdtpError importPhoneContacts(ArrayList<CdtpContact> phoneContacts) {
        return NativeApiServices.ContactServer.jImportPhoneContacts(phoneContacts);
    }

    /**
     * 更新手机联系人
     *
     * @param phoneContacts
     * @return
     */
    public CdtpError updatePhoneContacts(ArrayList<CdtpContact> phoneContacts) {
        return NativeApiServices.ContactServer.jupdatePhoneContacts(phoneContacts);
    }

    /**
     * 根据手机号码获取手机联系人
     *
     * @param phoneNumber
     * @return
     */
    public ArrayList<CdtpContact> getPhoneContactsByPhoneNumber(String phoneNumber) {
        return NativeApiServices.ContactServer.jGetPhoneContactsByPhoneNumber(phoneNumber);
    }

    /**
     * 获取所有手机联系人
     *
     * @return
     */
    public ArrayList<CdtpContact> getAllPhoneContacts() {
        return NativeApiServices.ContactServer.jGetAllPhoneContacts();
    }

    public String getPhoneContactsJson() {
        return NativeApiServices.ContactServer.getAllPhoneContacts();
    }

    public String getUnreadPhoneContactsJson() {
        return NativeApiServices.ContactServer.getUnreadPhoneContacts();
    }

    /**
     * 设置所有手机联系人为已读
     *
     * @return
     */
    public CdtpError readAllPhoneContacts() {
        return NativeApiServices.ContactServer.readAllPhoneContacts();
    }

    /**
     * 搜索联系人
     *
     * @param param
     * @param myTemail
     * @return
     */
    public List<CdtpContact> searchContact(String param, String myTemail) {
        // Goes through the search server rather than the contact server used by the other lookups.
        return NativeApiServices.SearchServer.jQueryContact(param, myTemail);
    }

    public List<CdtpAllMiniElement> jSearchContactPhone(String contactKeyWord) {
        return NativeApiServices.ContactServer.jSearchPhoneContacts(contactKeyWord);
    }

    /**
     * 从服务端搜索联系人
     *
     * @param key
     * @param myTemial
     * @return
     */
    public List<CdtpContact> searchWebContact(String key, String myTemial) {
        // Null or empty JSON returns null rather than an empty list; otherwise the JSON is parsed
        // into contacts.
        String json = NativeApiServices.ContactServer.searchWebContactListFromServer(key, myTemial);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonConversionUtil.fromJsonList(json, CdtpContact.class);
    }

    public List<TNPGroupChat> getMyGroupList(String myTemail) {
        return NativeApiServices.GroupServer.getMyAllGroupListFromLocal(myTemail);
    }

    /**
     * SDK，根据邮箱获取地址邮箱列表
     *
     * @return
     */
    public List<CdtpContact> getMailGroupList(List<String> addressGroups) {
        return NativeApiServices.ContactServer.jGetMailAddrGroup(addressGroups);
    }

    public boolean isFriendlyDomin(String myTemail, String otherTemail) {
        return NativeApiServices.ContactServer.isFriendlyDomain(myTemail, otherTemail);
    }

    /**
     * Local domains come first, then local org domains; the result is never null and duplicates
     * are not removed.
     */
    public List<CdtpDomain> getAllDominlist() {
        List<CdtpDomain> domains = new ArrayList<>();
        List<CdtpDomain> localDomainList = NativeApiServices.ContactServer.jGetLocalDomainList();
        List<CdtpDomain> localOrgDomainList = NativeApiServices.ContactServer.jGetLocalOrgDomainList();
        if (localDomainList != null && !localDomainList.isEmpty()) {
            domains.addAll(localDomainList);
        }
        if (localOrgDomainList != null && !localOrgDomainList.isEmpty()) {
            domains.addAll(localOrgDomainList);
        }
        return domains;
    }

    /**
     * @param myTemail    发送者邮箱
     * @param targetTemail 接收地址（加群邮箱、单聊邮箱）
     * @param fileUuid    文件ID
     * @return
     */
    public String getDownloadFileUrl(String myTemail, String targetTemail, String fileUuid) {
        // Delegates straight to native code with the same three arguments as the deprecated
        // synchronous variant below.
        return NativeApiServices.BusinessServer.downloadFileUrl(myTemail, targetTemail, fileUuid);
    }

    /**
     * @param myTemail    发送者邮箱
     * @param targetTemail 接收地址（加群邮箱、单聊邮箱）
     * @param fileUuid    文件ID
     * @return
     */
    @Deprecated
    private String syncDonwloadFileUrl(String myTemail, String targetTemail, String fileUuid) {
        // Always passes false as the fourth argument; getAvatarUrl is its only caller shown here.
        return NativeApiServices.BusinessServer.syncDonwloadFileUrl(myTemail, targetTemail, fileUuid, false);
    }

    /**
     * 获取头像地址
     *
     * @param moudle       模块
     * @param myTemail     发送者邮箱
     * @param targetTemail 唯一标识邮箱（个人/机构/群租邮箱）
     * @param fileUuid     文件ID
     * @return
     */
    @Deprecated
    public String getAvatarUrl(String moudle, String myTemail, String targetTemail, String fileUuid) {
        // The synchronous request is used when fileUuid is non-empty and has a C or G dot prefix,
        // or a D dot prefix while moudle is empty, or when the target is the user's own temail.
        // Example: myTemail equals targetTemail, so the request is synchronous whatever fileUuid
        // holds.
        boolean isMyinfo = TextUtils.equals(myTemail, targetTemail);
        if ((!TextUtils.isEmpty(fileUuid) && (GlobalConstant.isStartWithCDot(fileUuid) || GlobalConstant.isStartWithGDot(fileUuid) ||
                (TextUtils.isEmpty(moudle) && GlobalConstant.isStartWithDDot(fileUuid)))) ||
                isMyinfo) {//对于自己的头像，cdot，gdot 或者通道字段为空且为个人通道时
            return syncDonwloadFileUrl(myTemail, targetTemail, fileUuid);//同步请求
        }
        // When none of those cases hold, a non-empty moudle is itself returned as the URL unless
        // the target is a group address. Example: moudle "x", empty fileUuid, target a person
        // returns "x".
        if (!TextUtils.isEmpty(moudle) && !ContactTools.isGroupAddress(targetTemail)) {
            return moudle;
        }
        // Remaining cases, an empty moudle or a group target, fall back to the synchronous
        // request.
        return syncDonwloadFileUrl(myTemail, targetTemail, fileUuid);//同步请求
    }

}
