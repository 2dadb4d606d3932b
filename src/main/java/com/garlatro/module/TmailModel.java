/*
 * Singleton that runs contact and session-setting operations between an active (own) account and a
 * passive (other) account. The black, top, disturb, VIP and burn setters wrap their work in an
 * RxJava Observable built with fromEmitter, so nothing runs until someone subscribes. When either
 * account is empty they instead return a ready Observable of null, or false for burn. Black, top
 * and VIP look up a matching local contact through ContactManager and update it, or else create a
 * stranger contact carrying a status code; the CdtpError from the server is then turned into
 * onNext or onError. createContact and createContact2 fill a contact from a vCard, building one
 * with buildVcf when none is given, and store it through ContactManager.
 */
package com.garlatro.module;

import android.text.TextUtils;

import com.garlatro.base.callback.ModelListener;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.TAppManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Tmail 业务Model
 */
public class TmailModel {

    private static final String TAG = "TmailModel";

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile TmailModel mInstance;

    private TmailModel() {
    }

    public static TmailModel getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (TmailModel.class) {
                if (mInstance == null) {
                    mInstance = new TmailModel();
                }
            }
        }
        return mInstance;
    }

    public void queryTmailDetail(String mTmail, ModelListener<TmailDetail> listener) {
    }

    public Observable<List<TmailDetail>> queryTmailDetailList(List<String> mTmailList) {
        // Each non-empty account becomes a detail holding only that id, so [a, "", b] gives two
        // details. A null or empty list instead emits null rather than an empty list, so
        // subscribers must handle null.
        if (mTmailList != null && mTmailList.size() != 0) {
            Observable<List<String>> stringObservable = Observable.just(mTmailList);
            return stringObservable.map(new Func1<List<String>, List<TmailDetail>>() {
                @Override
                public List<TmailDetail> call(List<String> s) {
                    List<TmailDetail> tmailDetails = new ArrayList<>();
                    if (s != null && !s.isEmpty()) {
                        for (String temail : s) {
                            if (TextUtils.isEmpty(temail)) {
                                continue;
                            }
                            TmailDetail tmailDetail = new TmailDetail();
                            tmailDetail.setTmail(temail);
                            tmailDetails.add(tmailDetail);
                        }
                    }
                    return tmailDetails;
                }
            });
        } else {
            LogUtils.i(TAG, "query tmail list return, list is empty!");
            return Observable.just(null);
        }
    }

    public Observable<CdtpContact> setBlackStatus(String activeTmail, String passiveTmail, boolean status) {
        if (TextUtils.isEmpty(activeTmail) || TextUtils.isEmpty(passiveTmail)) {
            LogUtils.i(TAG, "setBlackStatus is return,tmail is empty!");
            return Observable.just(null);
        }
        // The lookup and the server call run only on subscription, on the subscribing thread. Each
        // subscription emits either one item or one error, and never a completion signal.
        Observable<CdtpContact> blackListObservable = Observable.fromEmitter(new Action1<Emitter<CdtpContact>>() {
            @Override
            public void call(Emitter<CdtpContact> cdtpContactEmitter) {
                CdtpError err;
                CdtpContact blackContact;
                // getContact takes the passive tmail first. A found contact is reused only if both
                // ids match exactly; otherwise, when blocking, a stranger contact with status 8 is created.
                CdtpContact localExistContact = ContactManager.getInstance().getContact(passiveTmail, activeTmail);
                if (localExistContact != null && TextUtils.equals(localExistContact.getMyTemail(), activeTmail) && TextUtils.equals(localExistContact.getTemail(), passiveTmail)) {
                    localExistContact.setBlackStatus(status);
                    blackContact = localExistContact;
                    // The locally found object itself is sent to the server, so the contact
                    // emitted on success carries the new black status.
                    err = NativeApiServices.ContactServer.jUpdateContact(blackContact);
                } else if (!status) {
                    // No local contact to unblock, so nothing is created and null is emitted.
                    cdtpContactEmitter.onNext(null);
                    return;
                } else {
                    blackContact = createStrangerContact(activeTmail, passiveTmail, 8);
                    if (blackContact != null) {
                        // The black and VIP paths pass false as the second create argument, while
                        // setSingleTopStatus passes true.
                        err = NativeApiServices.ContactServer.jCreateContact(blackContact, false);
                    } else {
                        err = null;
                    }
                }
                // Only ERROR_NO_ERROR counts as success. A null error, which means no server
                // result, is reported with the network-failure string from resources.
                if (err != null) {
                    if (err.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        cdtpContactEmitter.onNext(blackContact);
                    } else {
                        cdtpContactEmitter.onError(new Exception(err.getDescription()));
                    }
                } else {
                    cdtpContactEmitter.onError(new Exception(TAppManager.getContext().getString(com.email.t.message.R.string.network_failed_result)));
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
        return blackListObservable;
    }

    public Observable<Boolean> setBurnStatus(String activeTmail, String passiveTmail, String sessionId, boolean status) {
        if (TextUtils.isEmpty(activeTmail) || TextUtils.isEmpty(passiveTmail)) {
            LogUtils.i(TAG, "setBurnStatus is return,tmail is empty!");
            return Observable.just(false);
        }
        Observable<Boolean> burnObs = Observable.fromEmitter(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> cdtpContactEmitter) {
                // The flag is stored only locally, under "burn_prefix" followed by the session id;
                // session s1 gives the key "burn_prefix s1" without the space. The account
                // arguments serve only the empty check, and that case emits false rather than
                // null.
                SPUtils.getInstance().put("burn_prefix" + sessionId, status);
                cdtpContactEmitter.onNext(status);
            }
        }, Emitter.BackpressureMode.BUFFER);
        return burnObs;
    }

    public Observable<Boolean> setTopStatus(String activeTmail, String passiveTmail, boolean status) {
        if (TextUtils.isEmpty(activeTmail) || TextUtils.isEmpty(passiveTmail)) {
            LogUtils.i(TAG, "setTopStatus is return, sessionId is empty!");
            return Observable.just(null);
        }
        Observable<Boolean> topListObservable = Observable.fromEmitter(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> cdtpContactEmitter) {
                // On success this emits true, not the requested status; a null error is reported
                // with the setting-failed string.
                CdtpError err = setSingleTopStatus(activeTmail, passiveTmail, status);
                if (err != null) {
                    if (err.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        cdtpContactEmitter.onNext(true);
                    } else {
                        cdtpContactEmitter.onError(new Exception(err.getDescription()));
                    }
                } else {
                    cdtpContactEmitter.onError(new Exception(TAppManager.getContext().getString(com.email.t.message.R.string.setting_fail)));
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
        return topListObservable;
    }

    /**
     * Synchronous form used by setTopStatus. It returns the server error, or null only when
     * createStrangerContact returns null. With no matching contact it creates a stranger with
     * status 16 and passes true as the create flag.
     */
    public CdtpError setSingleTopStatus(String activeTmail, String passiveTmail, boolean status) {
        CdtpError err;

        CdtpContact cdtpContact = ContactManager.getInstance().getContact(passiveTmail, activeTmail);
        if (cdtpContact != null && TextUtils.equals(cdtpContact.getMyTemail(), activeTmail) && TextUtils.equals(cdtpContact.getTemail(), passiveTmail)) {
            cdtpContact.setTopStatus(status);
            err = NativeApiServices.ContactServer.jUpdateContact(cdtpContact);
        } else {
            CdtpContact topContactStranger = createStrangerContact(activeTmail, passiveTmail, 16);
            if (topContactStranger != null) {
                err = NativeApiServices.ContactServer.jCreateContact(topContactStranger, true);
            } else {
                err = null;
            }
        }

        return err;
    }

    public void setGroupTopStatus(String mSessionId, boolean topStatus) {
        // Group sessions are addressed by session id alone, and the result of this call is
        // discarded.
        NativeApiServices.ChatServer.setSessionTopStatus(mSessionId, topStatus);
    }

    public Observable<Boolean> setDisturbStatus(String activeTmail, String passiveTmail, boolean status) {
        if (TextUtils.isEmpty(activeTmail) || TextUtils.isEmpty(passiveTmail)) {
            LogUtils.i(TAG, "setDisturbStatus is return, sessionId is empty!");
            return Observable.just(null);
        }

        Observable<Boolean> disturbObservable = Observable.fromEmitter(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                // This works on the session that ChatUtils.makeSession builds from the two
                // accounts, not on a contact. Error code 409 is accepted like ERROR_NO_ERROR and
                // still emits the requested status.
                CdtpError err = NativeApiServices.ChatServer.setSessionDisturbStatus(ChatUtils.makeSession(activeTmail, passiveTmail), status);
                if (err != null) {
                    if (err.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR || err.getErrorCode() == 409) {
                        emitter.onNext(status);
                    } else {
                        emitter.onError(new Exception(err.getDescription()));
                    }
                } else {
                    emitter.onError(new Exception(TAppManager.getContext().getString(com.email.t.message.R.string.setting_fail)));
                }
            }
        }, Emitter.BackpressureMode.BUFFER);

        return disturbObservable;
    }

    public Observable<Boolean> setVipStatus(String activeTmail, String passiveTmail, boolean status) {
        if (TextUtils.isEmpty(activeTmail) || TextUtils.isEmpty(passiveTmail)) {
            LogUtils.i(TAG, "setVipStatus is return, sessionId is empty!");
            return Observable.just(null);
        }
        Observable<Boolean> vipListObservable = Observable.fromEmitter(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> cdtpContactEmitter) {
                CdtpError err;
                CdtpContact contact;
                CdtpContact cdtpContact = ContactManager.getInstance().getContact(passiveTmail, activeTmail);
                // Unlike black status, there is no separate case for turning the flag off: with no
                // matching contact, a stranger with status 2 is created whatever status is. On
                // that path status is not written into the contact, and success emits the
                // contact's own getVipStatus value.
                if (cdtpContact != null && TextUtils.equals(cdtpContact.getMyTemail(), activeTmail) && TextUtils.equals(cdtpContact.getTemail(), passiveTmail)) {
                    cdtpContact.setVipStatus(status);
                    err = NativeApiServices.ContactServer.jUpdateContact(cdtpContact);
                    contact = cdtpContact;
                } else {
                    contact = createStrangerContact(activeTmail, passiveTmail, 2);
                    if (contact != null) {
                        err = NativeApiServices.ContactServer.jCreateContact(contact, false);
                    } else {
                        err = null;
                    }
                }
                if (err != null) {
                    if (err.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        cdtpContactEmitter.onNext(contact.getVipStatus());
                    } else {
                        cdtpContactEmitter.onError(new Exception(err.getDescription()));
                    }
                } else {
                    cdtpContactEmitter.onError(new Exception(TAppManager.getContext().getString(com.email.t.message.R.string.setting_fail)));
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
        return vipListObservable;
    }

    /**
     * identify becomes the own account (myTemail), mTmail becomes the other account, and type is
     * stored as the contact status. Returns null when either account is empty, which the callers
     * treat as a null error.
     */
    private CdtpContact createStrangerContact(String identify, String mTmail, int type) {
        if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(mTmail)) {
            return null;
        }
        CdtpContact stranger = new CdtpContact();
        stranger.setMyTemail(identify);
        stranger.setTemail(mTmail);
        stranger.setStatus(type);
        return stranger;
    }

    /**
     * 创建联系人
     *
     * @param context      context
     * @param talker       talker
     * @param source       来源
     * @param tcardGroup   TCard
     * @param tcardContent TCard 内容
     * @param isOrignal    是否原生 vCard
     * @param needSync     needSync
     * @return contact
     */
    public CdtpContact createContact(String context, String talker, int source, CdtpCard tcardGroup, String tcardContent, boolean isOrignal, boolean needSync) {

        // If either account is empty, null is returned and nothing is stored.
        if (TextUtils.isEmpty(context) || TextUtils.isEmpty(talker)) {
            return null;
        }
        CdtpContact contact = new CdtpContact();
        contact.setStatus(1);
        contact.setMyTemail(context);
        contact.setTemail(talker);
        // A missing card group is stored as card id -1.
        contact.setMyCardId(tcardGroup == null ? -1 : tcardGroup.getCardId());
        contact.setCardContent(tcardContent);
        // latestCardContent keeps the argument as given, possibly empty, whereas cardContent is
        // overwritten below with the built vCard when none was given.
        contact.setLatestCardContent(tcardContent);
        contact.setIsEmail(isOrignal ? 1 : 0);
        contact.setType(source);

        // The avatar is looked up before the vCard step so that buildVcf can embed it as PHOTO; an
        // empty result is stored as an empty string.
        String avatarId = Avatar.getSingleTalkerAvatar(context, talker);
        contact.setAvartar(!TextUtils.isEmpty(avatarId) ? avatarId : "");

        CdtpVCardInfo vCardInfo = null;
        // Without card content, a minimal vCard is built from the talker so that the parsed info
        // still yields a name and an email.
        if (TextUtils.isEmpty(tcardContent)) {
            tcardContent = buildVcf("", talker, avatarId);
        }
        if (!TextUtils.isEmpty(tcardContent)) {
            vCardInfo = ContactManager.getInstance().parseVcard(tcardContent);
        }
        contact.setCardContent(tcardContent);

        // Parsed vCard values override the fields set above: the first EMAIL entry replaces the
        // talker, and each other field is copied only when it is non-empty.
        if (vCardInfo != null) {
            if (vCardInfo.EMAIL != null && vCardInfo.EMAIL.size() > 0) {
                contact.setTemail(vCardInfo.EMAIL.get(0).m_value);
            }
            if (vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                contact.setName(vCardInfo.N.m_value);
            }
            if (vCardInfo.X_GARLATRO_SPELL != null && !TextUtils.isEmpty(vCardInfo.X_GARLATRO_SPELL.m_value)) {
                contact.setNamePinyin(vCardInfo.X_GARLATRO_SPELL.m_value);
            }
            if (vCardInfo.PHOTO != null && !TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                contact.setAvartar(vCardInfo.PHOTO.m_value);
            }
            if (vCardInfo.TITLE != null && !TextUtils.isEmpty(vCardInfo.TITLE.m_value)) {
                contact.setTitle(vCardInfo.TITLE.m_value);
            }
            if (vCardInfo.ORG != null && !TextUtils.isEmpty(vCardInfo.ORG.m_value)) {
                contact.setOrg(vCardInfo.ORG.m_value);
            }
        }
        // needSync is passed unchanged to ContactManager, which stores the contact; the same
        // object is returned.
        ContactManager.getInstance().createContact(contact, needSync);
        return contact;
    }

    /**
     * Variant with no source type and no avatar lookup that returns nothing. Because the vCard is
     * built before the contact is filled, cardContent and latestCardContent both hold the built
     * text when none was given.
     */
    public void createContact2(String context, String talker, CdtpCard tcardGroup, String tcardContent, boolean isOrignal, boolean needSync) {
        if (TextUtils.isEmpty(context) || TextUtils.isEmpty(talker)) {
            return;
        }

        if (TextUtils.isEmpty(tcardContent)) {
            tcardContent = buildVcf("", talker, "");
        }

        CdtpContact contact = new CdtpContact();
        contact.setStatus(1);
        contact.setMyTemail(context);
        contact.setTemail(talker);
        contact.setMyCardId(tcardGroup == null ? -1 : tcardGroup.getCardId());
        contact.setCardContent(tcardContent);
        contact.setLatestCardContent(tcardContent);
        contact.setIsEmail(isOrignal ? 1 : 0);

        CdtpVCardInfo vCardInfo = null;
        if (!TextUtils.isEmpty(tcardContent)) {
            vCardInfo = ContactManager.getInstance().parseVcard(tcardContent);
        }
        if (vCardInfo != null) {
            if (vCardInfo.EMAIL != null && vCardInfo.EMAIL.size() > 0) {
                contact.setTemail(vCardInfo.EMAIL.get(0).m_value);
            }
            if (vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                contact.setName(vCardInfo.N.m_value);
            }
            if (vCardInfo.X_GARLATRO_SPELL != null && !TextUtils.isEmpty(vCardInfo.X_GARLATRO_SPELL.m_value)) {
                contact.setNamePinyin(vCardInfo.X_GARLATRO_SPELL.m_value);
            }
            if (vCardInfo.PHOTO != null && !TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                contact.setAvartar(vCardInfo.PHOTO.m_value);
            }
            if (vCardInfo.TITLE != null && !TextUtils.isEmpty(vCardInfo.TITLE.m_value)) {
                contact.setTitle(vCardInfo.TITLE.m_value);
            }
            if (vCardInfo.ORG != null && !TextUtils.isEmpty(vCardInfo.ORG.m_value)) {
                contact.setOrg(vCardInfo.ORG.m_value);
            }
        }
        ContactManager.getInstance().createContact(contact, needSync);
    }

    public String buildVcf(String name, String tmail, String avatar) {
        // An empty name falls back to ChatUtils.getTmailSuffix of the account. The vCard gets N
        // and a single EMAIL entry, plus PHOTO only when an avatar is given, and ContactManager
        // turns it into text.
        name = TextUtils.isEmpty(name) ? ChatUtils.getTmailSuffix(tmail) : name;
        CdtpVCardInfo vCardInfo = new CdtpVCardInfo();
        CdtpVCardTag n = new CdtpVCardTag();
        n.m_value = name;
        vCardInfo.N = n;

        CdtpVCardTag email = new CdtpVCardTag();
        email.m_value = tmail;
        List<CdtpVCardTag> tags = new ArrayList<>();
        tags.add(email);
        vCardInfo.EMAIL = tags;
        if (!TextUtils.isEmpty(avatar)) {
            CdtpVCardTag photo = new CdtpVCardTag();
            photo.m_value = avatar;
            vCardInfo.PHOTO = photo;
        }

        return ContactManager.getInstance().buildVcard(vCardInfo);
    }

}
