package com.garlatro.contact.export.contactexport;

import android.content.Context;
import android.os.Bundle;

import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tlog.TLog;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.ArrayList;
import java.util.List;

@RouterModule(host = "chatcontact", scheme = "toon")
public class ChatContactProvider implements IRouter {

    /**
     * Tag for every TLog.logD call below; the message that is logged is the endpoint URI, not this
     * tag.
     */
    private static final String TAG = "ChatContactProvider";

    /**
     * 导入通讯录
     */
    @RouterPath("/importPhoneContacts")
    public void importPhoneContacts(ArrayList<CdtpContact> contacts,VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/importPhoneContacts");
        // The manager's return value goes straight to promise.resolve, so a caller awaiting the
        // promise receives exactly what importPhoneContacts returns.
        promise.resolve(ContactManager.getInstance().importPhoneContacts(contacts));
    }

    /**
     * 更新通讯录
     */
    @RouterPath("/updatePhoneContacts")
    public void updatePhoneContacts(ArrayList<CdtpContact> contacts,VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/updatePhoneContacts");
        promise.resolve(ContactManager.getInstance().updatePhoneContacts(contacts));
    }

    /**
     * 根据手机号获取手机联系人
     */
    @RouterPath("/getPhoneContactsByPhoneNumber")
    public List<CdtpContact> getPhoneContactsByPhoneNumber(String phoneNumber,VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/getPhoneContactsByPhoneNumber");
        // Unlike the import and update endpoints, the matching contacts come back as the return
        // value rather than through the promise.
        return ContactManager.getInstance().getPhoneContactsByPhoneNumber(phoneNumber);
    }

    /**
     * 获取所有手机联系人
     */
    @RouterPath("/getAllPhoneContacts")
    public String getAllPhoneContacts(VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/getAllPhoneContacts");
        // Returns JSON text built by the manager, not a list of contact objects.
        return ContactManager.getInstance().getPhoneContactsJson();
    }

    /**
     * 获取未阅读的手机联系人（邀请记录）
     */
    @RouterPath("/getUnreadPhoneContacts")
    public String getUnreadPhoneContacts(VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/getUnreadPhoneContacts");
        return ContactManager.getInstance().getUnreadPhoneContactsJson();
    }

    /**
     * 一键已阅读手机联系人
     */
    @RouterPath("/readAllPhoneContacts")
    public void readAllPhoneContacts(VPromise promise) {
        TLog.logD(TAG, "toon://chatcontact/readAllPhoneContacts");
        ContactManager.getInstance().readAllPhoneContacts();
    }


    /**
     * 根据tmail获取邮箱主卡ID
     */
    @RouterPath("/getDefaultCardId")
    public int getDefaultCardId(String tmail) {
        TLog.logD(TAG, "toon://chatcontact/getDefaultCardId");
        return ContactManager.getInstance().getDefaultCardId(tmail);
    }

    /**
     * 封装 VCard
     */
    @RouterPath("/buildVcard")
    public String buildVcard(CdtpVCardInfo vCardInfo) {
        TLog.logD(TAG, "toon://chatcontact/buildVcard");
        return ContactManager.getInstance().buildVcard(vCardInfo);
    }

    /**
     * 解析VCard
     */
    @RouterPath("/parseVcard")
    public CdtpVCardInfo parseVcard(String VCard) {
        TLog.logD(TAG, "toon://chatcontact/parseVcard");
        return ContactManager.getInstance().parseVcard(VCard);
    }

    /**
     * 获取对方的联系人信息
     */
    @RouterPath("/getContact")
    public String getContact(String myTmail, String talkerTmail) {
        TLog.logD(TAG, "toon://chatcontact/getContact");
        // The server call receives talkerTmail first and myTmail second, the reverse of this
        // method's parameter order; keep that order when editing either signature.
        return NativeApiServices.ContactServer.getContact(talkerTmail, myTmail);
    }

    /**
     * 获取联系人列表
     */
    @RouterPath("/getContactList")
    public String getContactList(String myTmail) {
        TLog.logD(TAG, "toon://chatcontact/getContactList");
        return NativeApiServices.ContactServer.getContactList(myTmail, false);
    }

    /**
     * 搜索群和联系人
     */
    @RouterPath("/searchContact")
    public String searchContact(String myTmail, String keyword) {
        TLog.logD(TAG, "toon://chatcontact/searchContact");
        // Searching goes through SearchServer, while the neighbouring lookups use ContactServer.
        return NativeApiServices.SearchServer.queryContact(myTmail, keyword);
    }

    /**
     * 搜索通讯录好友
     */
    @RouterPath("/searchWebContact")
    public String searchWebContact(String myTmail, String keyword) {
        TLog.logD(TAG, "toon://chatcontact/searchWebContact");
        return NativeApiServices.ContactServer.searchWebContactListFromServer(myTmail, keyword);
    }

    /**
     * 获取我的群列表
     */
    @RouterPath("/getMyGroupList")
    public List<TNPGroupChat> getMyGroupList(String myTmail) {
        TLog.logD(TAG, "toon://chatcontact/getMyGroupList");
        return ContactManager.getInstance().getMyGroupList(myTmail);
    }

    @RouterPath("/openSingleFragment")
    public void openSingleFragment(Context context, String title, String label, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        // Forwards all five arguments unchanged; the fragment class must extend BaseTitleFragment,
        // as the wildcard bound requires.
        MessageModel.getInstance().openSingleFragment(context, title, label, bundle, clazz);
    }

}
