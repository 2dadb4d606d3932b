/*
 * A plain holder of the contact picker's settings, filled through setters and read back through
 * getters, with no call order and no checks on the values. Each Boolean flag is kept boxed, and
 * its is-getter turns null into that flag's fixed default through flag(), so a caller sets only
 * what differs. Passing null to a flag's setter brings back its default.
 */
package com.garlatro.contact.bean;

import android.content.Context;

import com.garlatro.service.entitys.CdtpContact;

import java.util.List;

/**
 * Parameters of the contact picker. They travel to ChatContactFragment through the
 * SelectContactHelper singleton. A null Boolean flag means its default: shown for contacts, org,
 * mobile contacts and the add row; hidden for the others, and back closes the picker.
 */
public class SelectContactParam {

    /**
     * Keeps the Context reference it is given, for the picker to read back through getContext.
     */
    private Context context;
    private String title;
    private String myTmail;
    /**
     * Boxed so that "never set" (null) is kept apart from an explicit false; each flag is read
     * only through its is-getter, which applies the default.
     */
    private Boolean showContact;
    private Boolean showOrg;
    private Boolean showMailGroup;
    private Boolean showGroup;
    private Boolean showCollaboration;
    private Boolean showEmail;
    private Boolean excludeApp;
    private Boolean showMobileContact;
    private Boolean showAddContact;
    private Boolean backChat;
    private int selectType;
    private int selectedMode;
    /**
     * Typed Object, so readers must cast it; the getter returns whatever reference was set.
     */
    private Object selectedList;
    /**
     * Stored by reference: later changes to the caller's list show through getContactList.
     */
    private List<CdtpContact> contactList;
    /**
     * Like the other int fields, it is 0 when never set; this class puts no range on it.
     */
    private int selectMaxCount;
    private String operateUrl;
    private Object extraData;
    private String emptyTip;
    private String emptyIcon;

    /**
     * The null check comes first, so unboxing never meets null; for example, flag(null, true)
     * gives true and flag(Boolean.FALSE, true) gives false.
     */
    private static boolean flag(Boolean value, boolean def) {
        return value == null ? def : value;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMyTmail() {
        return myTmail;
    }

    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    public boolean isShowContact() {
        return flag(showContact, true);
    }

    /**
     * setShowContact(null) makes isShowContact return true again.
     */
    public void setShowContact(Boolean showContact) {
        this.showContact = showContact;
    }

    public boolean isShowOrg() {
        return flag(showOrg, true);
    }

    public void setShowOrg(Boolean showOrg) {
        this.showOrg = showOrg;
    }

    /**
     * Unlike contacts and org, this flag stays false unless it is set to Boolean.TRUE.
     */
    public boolean isShowMailGroup() {
        return flag(showMailGroup, false);
    }

    public void setShowMailGroup(Boolean showMailGroup) {
        this.showMailGroup = showMailGroup;
    }

    public boolean isShowGroup() {
        return flag(showGroup, false);
    }

    public void setShowGroup(Boolean showGroup) {
        this.showGroup = showGroup;
    }

    public boolean isShowCollaboration() {
        return flag(showCollaboration, false);
    }

    public void setShowCollaboration(Boolean showCollaboration) {
        this.showCollaboration = showCollaboration;
    }

    public boolean isShowEmail() {
        return flag(showEmail, false);
    }

    public void setShowEmail(Boolean showEmail) {
        this.showEmail = showEmail;
    }

    public boolean isExcludeApp() {
        return flag(excludeApp, false);
    }

    public void setExcludeApp(Boolean excludeApp) {
        this.excludeApp = excludeApp;
    }

    public boolean isShowMobileContact() {
        return flag(showMobileContact, true);
    }

    public void setShowMobileContact(Boolean showMobileContact) {
        this.showMobileContact = showMobileContact;
    }

    public boolean isShowAddContact() {
        return flag(showAddContact, true);
    }

    public void setShowAddContact(Boolean showAddContact) {
        this.showAddContact = showAddContact;
    }

    /**
     * False by default.
     */
    public boolean isBackChat() {
        return flag(backChat, false);
    }

    public void setBackChat(Boolean backChat) {
        this.backChat = backChat;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }

    public Object getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(Object selectedList) {
        this.selectedList = selectedList;
    }

    public List<CdtpContact> getContactList() {
        return contactList;
    }

    public void setContactList(List<CdtpContact> contactList) {
        this.contactList = contactList;
    }

    public int getSelectMaxCount() {
        return selectMaxCount;
    }

    public void setSelectMaxCount(int selectMaxCount) {
        this.selectMaxCount = selectMaxCount;
    }

    public String getOperateUrl() {
        return operateUrl;
    }

    public void setOperateUrl(String operateUrl) {
        this.operateUrl = operateUrl;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public String getEmptyIcon() {
        return emptyIcon;
    }

    public void setEmptyIcon(String emptyIcon) {
        this.emptyIcon = emptyIcon;
    }
}
