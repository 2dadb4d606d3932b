/*
 * Holds a group chat seen by one own temail, and is Serializable, so TNPGroupChatMember must be
 * too. Three getters derive values: the chat name falls back to the group name, the member count
 * prefers the loaded list, and the title pinyin is computed on first read and cached.
 */
package com.garlatro.bean.chat;

import android.text.TextUtils;

import com.syvero.tutils.StringsUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A group chat as seen by one of the own temails (myMemberTmail). chatType: 1 c. group,
 * 4 d. discussion group, 5 other group.
 */
public class TNPGroupChat implements Serializable {

    private String groupTmail;
    private String groupName;
    private String groupChatName;
    private String groupCard;
    private String groupChatHeadImage;
    private String remarkName;
    /**
     * Own temail through which this group is seen.
     */
    private String myMemberTmail;
    private String config;
    private String creatorName;
    private String creatorTmail;
    private String creatorCard;
    private List<String> admins;
    private List<TNPGroupChatMember> members;
    private List<TNPGroupChatMember> memberApplying;
    /**
     * 1, 4 or 5 as the class comment gives.
     */
    private int chatType;
    private int groupType;
    private int interactType;
    private int avatarType;
    private int erroCode;
    private int currNum;
    /**
     * Selection flag; false until set.
     */
    private boolean checked;
    private boolean multirelation;
    /**
     * Cache filled by getTitlePinyin and serialized with the rest.
     */
    private String titlePinyin;
    private String pinyinHeader;
    /**
     * Set and read by its own setter and getter; nothing here links it to the pinyin fields.
     */
    private int initial_ascii;

    public String getGroupTmail() {
        return groupTmail;
    }

    public void setGroupTmail(String groupTmail) {
        this.groupTmail = groupTmail;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupChatName() {
        // Null or empty falls back to groupName, so reading this and writing it back can store
        // groupName here.
        return TextUtils.isEmpty(groupChatName) ? groupName : groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getGroupCard() {
        return groupCard;
    }

    public void setGroupCard(String groupCard) {
        this.groupCard = groupCard;
    }

    public String getGroupChatHeadImage() {
        return groupChatHeadImage;
    }

    public void setGroupChatHeadImage(String groupChatHeadImage) {
        this.groupChatHeadImage = groupChatHeadImage;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getMyMemberTmail() {
        return myMemberTmail;
    }

    public void setMyMemberTmail(String myMemberTmail) {
        this.myMemberTmail = myMemberTmail;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorTmail() {
        return creatorTmail;
    }

    public void setCreatorTmail(String creatorTmail) {
        this.creatorTmail = creatorTmail;
    }

    public String getCreatorCard() {
        return creatorCard;
    }

    public void setCreatorCard(String creatorCard) {
        this.creatorCard = creatorCard;
    }

    public List<String> getAdmins() {
        return admins;
    }

    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public List<TNPGroupChatMember> getMembers() {
        return members;
    }

    public void setMembers(List<TNPGroupChatMember> members) {
        this.members = members;
    }

    public List<TNPGroupChatMember> getMemberApplying() {
        return memberApplying;
    }

    public void setMemberApplying(List<TNPGroupChatMember> memberApplying) {
        this.memberApplying = memberApplying;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public int getErroCode() {
        return erroCode;
    }

    public void setErroCode(int erroCode) {
        this.erroCode = erroCode;
    }

    /** Number of members: the loaded member list when there is one, else the count the server gave. */
    public int getCurrNum() {
        // A loaded list wins even when empty: members of size 0 with currNum 20 gives 0.
        return members != null ? members.size() : currNum;
    }

    public void setCurrNum(int currNum) {
        this.currNum = currNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMultirelation() {
        return multirelation;
    }

    public void setMultirelation(boolean multirelation) {
        this.multirelation = multirelation;
    }

    /** Pinyin of the group name, used to sort and index group lists. */
    public String getTitlePinyin() {
        // Computed only while the cache is empty and a name exists. Once filled, a later
        // setGroupName leaves it as it was; with no name it stays null or empty.
        if (TextUtils.isEmpty(titlePinyin) && !TextUtils.isEmpty(groupName)) {
            titlePinyin = StringsUtils.converterToSpell(groupName);
        }
        return titlePinyin;
    }

    public String getPinyinHeader() {
        return pinyinHeader;
    }

    public void setPinyinHeader(String pinyinHeader) {
        this.pinyinHeader = pinyinHeader;
    }

    public int getInitial_ascii() {
        return initial_ascii;
    }

    public void setInitial_ascii(int initial_ascii) {
        this.initial_ascii = initial_ascii;
    }
}
