/*
 * Holds a contact entry: the local user's own card and address, remark, phone and email strings, a
 * star value and a stranger flag, on top of the fields inherited from TmailDetail. isStranger
 * starts at 1, so a new object reports isFriend() false until setIsStranger(0) is called.
 */
package com.garlatro.service.message;

import android.text.TextUtils;

import com.solbeto.router.interfaces.IRouter;

import java.io.Serializable;

public class TmailAddress extends TmailDetail implements Serializable, IRouter {
    private long myCard;
    private String myTmail;
    private String remark;
    private String remarkPinYin;
    private String phones;
    private String emails;
    private int star;
    private int isStranger = 1;

    /**
     * Both myTmail accessors are overridden to use this class's own field, so values set here stay
     * separate from TmailDetail's private myTmail, which these two methods never touch.
     */
    @Override
    public String getMyTmail() {
        return myTmail;
    }

    @Override
    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    public long getMyCard() {
        return myCard;
    }

    public void setMyCard(long myCard) {
        this.myCard = myCard;
    }

    /**
     * Null and empty both come back as "", so callers can concatenate or compare without a null
     * check.
     */
    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkPinYin() {
        return remarkPinYin;
    }

    public void setRemarkPinYin(String remarkPinYin) {
        this.remarkPinYin = remarkPinYin;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getIsStranger() {
        return isStranger;
    }

    public void setIsStranger(int isStranger) {
        this.isStranger = isStranger;
    }

    /**
     * Only 0 counts as a friend; the default 1 and any other value mean not a friend.
     */
    public boolean isFriend() {
        return this.isStranger == 0;
    }
}
