/*
 * Carries what the card reader needs: whose card is shown, by which own temail, optionally in a
 * group, plus flags that shape the screen. Because it is Serializable, writing it requires
 * CdtpContact and OperateConfig to be Serializable too. Unset fields hold null, 0 or false.
 */
package com.garlatro.bean.chat;

import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.service.entitys.CdtpContact;
import java.io.Serializable;

/**
 * What the card reader (VcardReaderActivity) shows: whose card (targetTmail) seen by myTemail, from which source.
 */
public class ChatReaderBean implements Serializable {

    /**
     * Temail whose card is shown.
     */
    private String targetTmail;
    /**
     * Own temail that views the card.
     */
    private String myTemail;
    /**
     * Set when the card is opened from a group; null otherwise.
     */
    private String groupTmail;
    private String vcardInfo;
    private String avartar;
    /**
     * Name the target uses inside that group.
     */
    private String nameInGroup;
    private String tmailInGroup;
    private CdtpContact cdtpContact;
    private OperateConfig operateConfig;
    /**
     * An int here, unlike the long card id of TCardInfo.
     */
    private int cardid;
    /**
     * Request code passed along for the reader's result.
     */
    private int requestCode;
    /**
     * Where the reader was opened from; 0 until set.
     */
    private int source;
    /**
     * Whether the card may be edited.
     */
    private boolean edit;
    /**
     * Read by isIsmSelf and written by setIsmSelf.
     */
    private boolean ismSelf;
    /**
     * Read by isDefault and written by setDefault.
     */
    private boolean isDefault;

    public String getTargetTmail() {
        return targetTmail;
    }

    public void setTargetTmail(String targetTmail) {
        this.targetTmail = targetTmail;
    }

    public String getMyTemail() {
        return myTemail;
    }

    public void setMyTemail(String myTemail) {
        this.myTemail = myTemail;
    }

    public String getGroupTmail() {
        return groupTmail;
    }

    public void setGroupTmail(String groupTmail) {
        this.groupTmail = groupTmail;
    }

    public String getVcardInfo() {
        return vcardInfo;
    }

    public void setVcardInfo(String vcardInfo) {
        this.vcardInfo = vcardInfo;
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public String getNameInGroup() {
        return nameInGroup;
    }

    public void setNameInGroup(String nameInGroup) {
        this.nameInGroup = nameInGroup;
    }

    public String getTmailInGroup() {
        return tmailInGroup;
    }

    public void setTmailInGroup(String tmailInGroup) {
        this.tmailInGroup = tmailInGroup;
    }

    public CdtpContact getCdtpContact() {
        return cdtpContact;
    }

    public void setCdtpContact(CdtpContact cdtpContact) {
        this.cdtpContact = cdtpContact;
    }

    public OperateConfig getOperateConfig() {
        return operateConfig;
    }

    public void setOperateConfig(OperateConfig operateConfig) {
        this.operateConfig = operateConfig;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isIsmSelf() {
        return ismSelf;
    }

    public void setIsmSelf(boolean ismSelf) {
        this.ismSelf = ismSelf;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
