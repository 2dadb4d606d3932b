/*
 * Holds one group search hit: the group, the own temail that belongs to it, and names for display.
 * All fields are plain values with no checks.
 */
package com.garlatro.bean;

/**
 * A group found by a search of the groups of an own temail (memberTmail); type is the group's chat type.
 */
public class SearchGroupInfoBean {

    private String groupTmail;
    /**
     * The own temail whose groups were searched.
     */
    private String memberTmail;
    private String groupName;
    private String groupAvatar;
    private String remark;
    private String title;
    /**
     * Chat type of the group; zero until set.
     */
    private int type;

    public String getGroupTmail() {
        return groupTmail;
    }

    public void setGroupTmail(String groupTmail) {
        this.groupTmail = groupTmail;
    }

    public String getMemberTmail() {
        return memberTmail;
    }

    public void setMemberTmail(String memberTmail) {
        this.memberTmail = memberTmail;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
