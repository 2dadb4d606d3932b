/*
 * Collects the entry rows shown on contact screens and answers small contact questions for the
 * rest of the contact module through one shared instance. Each Params method takes the caller's
 * temail or, when it is empty, the user's addresses from TmailModuleRouter. It then queries the
 * router or ContactManager, builds ExtraCustomParam rows and passes the list to the given VPromise
 * through resolve. The Extra builders shape one row each, with an open URL that ends in JSON
 * parameters. The other methods compare or de-duplicate sources, pick default cards, keep the
 * current temail in shared preferences, fill avatar data and apply SelectContactParam display
 * filters.
 */
package com.garlatro.contact.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.contact.base.configs.ContactConfig;
import com.garlatro.contact.bean.ContactSource;
import com.garlatro.contact.bean.ContactWebSource;
import com.garlatro.contact.bean.ExtraCustomParam;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpTemail;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.Resolve;
import com.solbeto.router.VPromise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking; the helper has no other fields, so sharing it only shares the collaborators it
     * calls.
     */
    private static ContactHelper mInstance = new ContactHelper();

    public static ContactHelper getInstance() {
        return mInstance;
    }

    private String getDomainTmail(List<String> temailList, String domain) {
        String temail = "";
        if (temailList != null && temailList.size() > 0 && !TextUtils.isEmpty(domain)) {
            for (String tmail : temailList) {
                if (!TextUtils.isEmpty(tmail) && tmail.contains(domain)) {
                    temail = tmail;
                    break;
                }
            }
        }
        return temail;
    }

    /**
     * 获取selectSource的参数列表
     *
     * @param temail
     * @param vPromise
     */
    public void selectSourceParams(String temail, VPromise vPromise) {
        // Reuses the domain-source builder with the select prefix, so each row's open URL starts
        // with that prefix instead of the open prefix.
        getSourceParams(ContactConfig.SELECT_SOURCE_URL_PRE, temail, vPromise);
    }

    /**
     * 获取source的参数列表
     *
     * @param vPromise
     */
    public void getSourceParams(VPromise vPromise) {
        // Passes an empty temail so getSourceParams falls back to every address from
        // getMyTemailList.
        getSourceParams(ContactConfig.OPEN_SOURCE_URL_PRE, "", vPromise);
    }

    /**
     * 获取selectGroup的参数列表
     *
     * @param temail
     * @param vPromise
     */
    public void selectGroupParams(Context context, String temail, VPromise vPromise) {
        getGroupParams(context, ContactConfig.SELECT_GROUP_URL_PRE, temail, vPromise);
    }

    public void selectCollaborationParams(Context context, String temail, VPromise vPromise) {
        // Uses the same select prefix as group selection, but the row comes from the collaboration
        // scan.
        getCollaborationParams(context, ContactConfig.SELECT_GROUP_URL_PRE, temail, vPromise);
    }

    /**
     * 获取mailGroup的参数列表
     *
     * @param temail
     * @param vPromise
     */
    public void getMailGroupParams(Context context, String temail, int isChooseMailGroup, VPromise vPromise) {
        getMailGroupParams(context, ContactConfig.OPEN_MAIL_GROUP_URL_PRE, temail, isChooseMailGroup, vPromise);
    }

    /**
     * 判断是否存在相同的source
     *
     * @param dataList
     * @param contactSource
     * @return
     */
    public boolean isExistSource(List<ContactSource> dataList, ContactSource contactSource) {
        // Two sources count as the same only when url, title and icon all match. TextUtils.equals
        // treats two nulls as equal, so sources missing the same fields compare equal. A null or
        // empty list or a null candidate yields false.
        boolean isExist = false;
        if (dataList != null && dataList.size() > 0 && contactSource != null) {
            for (ContactSource source : dataList) {
                if (TextUtils.equals(source.getUrl(), contactSource.getUrl())
                        && TextUtils.equals(source.getTitle(), contactSource.getTitle())
                        && TextUtils.equals(source.getIcon(), contactSource.getIcon())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 判断是否存在相同的source
     *
     * @param dataList
     * @param contactSource
     * @return
     */
    public boolean isExistWebSource(List<ContactWebSource> dataList, ContactWebSource contactSource) {
        // Like isExistSource, but selectUrl must also match, so two web sources that differ only
        // in selectUrl are distinct.
        boolean isExist = false;
        if (dataList != null && dataList.size() > 0 && contactSource != null) {
            for (ContactWebSource source : dataList) {
                if (TextUtils.equals(source.getUrl(), contactSource.getUrl())
                        && TextUtils.equals(source.getSelectUrl(), contactSource.getSelectUrl())
                        && TextUtils.equals(source.getTitle(), contactSource.getTitle())
                        && TextUtils.equals(source.getIcon(), contactSource.getIcon())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 按域名去重
     *
     * @param temailList
     * @return
     */
    public List<String> distinctDomainTemails(List<String> temailList) {
        List<String> distTemailList = new ArrayList<>();
        List<String> domainList = new ArrayList<>();
        if (temailList != null && temailList.size() > 0) {
            for (String temail : temailList) {
                if (!TextUtils.isEmpty(temail)) {
                    int index = temail.indexOf("@");
                    if (index > 0) {
                        String domain = temail.substring(index);
                        if (!domainList.contains(domain)) {
                            domainList.add(domain);
                            distTemailList.add(temail);
                        }
                    }
                }
            }
        }
        return distTemailList;
    }

    /**
     * 获取区站列表参数(组装域名列表)
     *
     * @param openUrl
     * @param vPromise
     */
    public void getSourceParams(final String openUrl, final String temail, final VPromise vPromise) {
        final TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        final List<ContactSource> contactSources = new ArrayList<>();
        final List<ContactWebSource> contactWebSources = new ArrayList<>();
        List<String> domainTemailList;
        // An empty temail means all of the user's addresses; otherwise only the given one is
        // queried.
        if (TextUtils.isEmpty(temail)) {
            domainTemailList = tmailModuleRouter.getMyTemailList();
        } else {
            domainTemailList = new ArrayList<>();
            domainTemailList.add(temail);
        }
        // All callbacks append to this one list, the same object later passed to vPromise.resolve.
        // The method does not wait for the callbacks, so the rows present at resolve are those
        // whose callbacks have already run.
        final List<ExtraCustomParam> dataList = new ArrayList<>();
        if (domainTemailList != null && domainTemailList.size() > 0) {
            for (final String currTemail : domainTemailList) {
                // Each address gets its own domain query; rows are added only inside the Resolve
                // callback registered below.
                VPromise vp = new TmailModuleRouter().getOrgDomainList(currTemail);
                vp.call(new Resolve<List<CdtpDomain>>() {
                    @Override
                    public void call(List<CdtpDomain> cdtpDomains) {
                        if (cdtpDomains != null && cdtpDomains.size() > 0) {
                            for (CdtpDomain cdtpDomain : cdtpDomains) {
                                if (cdtpDomain != null) {
                                    try {
                                        // Each domain carries its sources as a JSON string. A
                                        // parse failure jumps to the catch, which also skips that
                                        // domain's web sources, while the other domains continue.
                                        List<ContactSource> dataSources = JsonConversionUtil.fromJsonList(cdtpDomain.getContactSource(), ContactSource.class);
                                        if (dataSources != null && dataSources.size() > 0) {
                                            for (ContactSource contactSource : dataSources) {
                                                if (!TextUtils.isEmpty(contactSource.getUrl())) {
                                                    if (currTemail.contains("@" + cdtpDomain.getDomain())) {
                                                        ExtraCustomParam param = new ExtraCustomParam();
                                                        param.setArgId(!TextUtils.isEmpty(currTemail) ? currTemail : "");
                                                        param.setTitle(contactSource.getTitle());
                                                        // The open URL is serialized from param right after
                                                        // argId and title are set, so the JSON appended to
                                                        // openUrl carries those two values and not the
                                                        // fields set below.
                                                        param.setOpenUrl(openUrl + JsonConversionUtil.toJson(param));
                                                        // The domain's whole source JSON, not just this
                                                        // entry, is stored as the row parameter.
                                                        param.setParam(cdtpDomain.getContactSource());
                                                        param.setAvatarUrl(contactSource.getIcon());
                                                        param.setAvatarType(MsgConstants.ImageShowType.VISTOR_CONTACT_ORGANIZE);
                                                        // Sort 1 separates these domain rows from the sort-2
                                                        // rows made by the Extra builders.
                                                        param.setSort(1);
                                                        param.setTag("@" + cdtpDomain.getDomain());
                                                        dataList.add(param);
                                                        contactSources.add(contactSource);
                                                    }
                                                }
                                            }
                                        }
                                        // Web sources go through the same steps; only the JSON
                                        // field read and the list they are collected into differ.
                                        List<ContactWebSource> dataWebSources = JsonConversionUtil.fromJsonList(cdtpDomain.getContactWebSource(), ContactWebSource.class);
                                        if (dataWebSources != null && dataWebSources.size() > 0) {
                                            for (ContactWebSource contactSource : dataWebSources) {
                                                if (!TextUtils.isEmpty(contactSource.getUrl())) {
                                                    if (currTemail.contains("@" + cdtpDomain.getDomain())) {
                                                        ExtraCustomParam param = new ExtraCustomParam();
                                                        param.setArgId(!TextUtils.isEmpty(currTemail) ? currTemail : "");
                                                        param.setTitle(contactSource.getTitle());
                                                        param.setOpenUrl(openUrl + JsonConversionUtil.toJson(param));
                                                        param.setParam(cdtpDomain.getContactWebSource());
                                                        param.setAvatarUrl(contactSource.getIcon());
                                                        param.setAvatarType(MsgConstants.ImageShowType.VISTOR_CONTACT_ORGANIZE);
                                                        param.setSort(1);
                                                        param.setTag("@" + cdtpDomain.getDomain());
                                                        dataList.add(param);
                                                        contactWebSources.add(contactSource);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        // Resolves even when no address exists, giving an empty list.
        vPromise.resolve(dataList);
    }

    /**
     * 获取群圈列表的参数
     *
     * @param openUrl
     * @param vPromise
     */
    public void getGroupParams(Context context, final String openUrl, final String temail, final VPromise vPromise) {
        final TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> temailList;
        List<ExtraCustomParam> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(temail)) {
            temailList = tmailModuleRouter.getMyTemailList();
        } else {
            temailList = new ArrayList<>();
            temailList.add(temail);
        }
        // The result holds at most one row. The first address whose groups include a discussion
        // chat with a non-null group address adds a row. The inner break stops scanning its groups
        // and the outer break skips the remaining addresses. With no match the list resolves
        // empty.
        if (temailList != null && temailList.size() > 0) {
            for (String currTemail : temailList) {
                List<TNPGroupChat> groupChatList = new ChatContactModuleRouter().getMyGroupList(currTemail);
                if (groupChatList != null && groupChatList.size() > 0) {
                    for (TNPGroupChat tnpGroupChat : groupChatList) {
                        if (tnpGroupChat.getGroupTmail() != null) {
                            if (tnpGroupChat.getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
                                // The row takes the temail argument, which is empty when all
                                // addresses were scanned, not the matched currTemail.
                                dataList.add(getGroupChatExtra(context, openUrl, temail));
                                break;
                            }
                        }
                    }
                    if (dataList.size() > 0)
                        break;
                }
            }
        }
        vPromise.resolve(dataList);
    }

    /**
     * 获取协作圈列表的参数
     *
     * @param openUrl
     * @param vPromise
     */
    public void getCollaborationParams(Context context, final String openUrl, final String temail, final VPromise vPromise) {
        final TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> temailList;
        List<ExtraCustomParam> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(temail)) {
            temailList = tmailModuleRouter.getMyTemailList();
        } else {
            temailList = new ArrayList<>();
            temailList.add(temail);
        }
        // Same at-most-one-row scan as getGroupParams, matching group and group-app chat types
        // instead of discussions.
        if (temailList != null && temailList.size() > 0) {
            for (String currTemail : temailList) {
                List<TNPGroupChat> groupChatList = new ChatContactModuleRouter().getMyGroupList(currTemail);
                if (groupChatList != null && groupChatList.size() > 0) {
                    for (TNPGroupChat tnpGroupChat : groupChatList) {
                        if (tnpGroupChat.getGroupTmail() != null) {
                            if (tnpGroupChat.getChatType() == MsgConstants.CHAT_GROUP_MSG ||
                                    tnpGroupChat.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG || tnpGroupChat.getChatType() == MsgConstants.CHAT_GROUP_MSG) {
                                dataList.add(getCollaborationExtra(context, openUrl, temail));
                                break;
                            }
                        }
                    }
                    if (dataList.size() > 0)
                        break;
                }
            }
        }
        vPromise.resolve(dataList);
    }

    /**
     * 获取邮件列组列表的参数
     *
     * @param openUrl
     * @param vPromise
     */
    public void getMailGroupParams(Context context, String openUrl, final String temail, int isChooseMailGroup, final VPromise vPromise) {
        final TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> temailList;
        List<ExtraCustomParam> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(temail)) {
            temailList = tmailModuleRouter.getMyTemailList();
        } else {
            temailList = new ArrayList<>();
            temailList.add(temail);
        }
        if (temailList != null && temailList.size() > 0) {
            // Mail groups are fetched once for the whole address list rather than per address.
            List<CdtpContact> contactList = ContactManager.getInstance().getMailGroupList(temailList);
            // A non-zero isChooseMailGroup narrows contactList in place through filterRevokeGroup
            // before the check below.
            if (isChooseMailGroup != 0) {
                filterRevokeGroup(contactList);
            }
            if (contactList != null && contactList.size() > 0) {
                for (CdtpContact cdtpContact : contactList) {
                    if (cdtpContact != null) {
                        // Type 5 is the same value isShowContact hides when mail groups are off;
                        // one such contact is enough for the single row.
                        if (cdtpContact.getType() == 5) {
                            dataList.add(getMailGroupExtra(context, openUrl, temail));
                            break;
                        }
                    }
                }
            }
        }
        vPromise.resolve(dataList);
    }

    /**
     * 筛选撤销邮件组
     */
    public void filterRevokeGroup(List<CdtpContact> contactList) {
        // Removes through the iterator so the list can shrink while it is walked, which means the
        // caller's list must be modifiable. Only items with type 5 and src 3 survive: (5,3) stays,
        // while (5,1) and (4,3) are removed.
        if (contactList != null && contactList.size() > 0) {
            Iterator<CdtpContact> iterator = contactList.iterator();
            while (iterator.hasNext()) {
                CdtpContact item = iterator.next();
                if (item.getType() != 5 || item.getSrc() != 3) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 创建协作圈相关参数
     *
     * @param context
     * @param openUrl
     * @param temail
     * @return
     */
    public ExtraCustomParam getCollaborationExtra(Context context, final String openUrl, String temail) {
        // The open URL is the fixed checkChatGroup link with a JSON map holding only myTmail. The
        // tag copies the localized title and sort is 2.
        ExtraCustomParam param = new ExtraCustomParam();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("myTmail", temail);
        param.setOpenUrl("tmail://message/checkChatGroup?params=" + JsonConversionUtil.toJson(paramMap));
        param.setArgId(temail);
        param.setTitle(context.getResources().getString(R.string.tmail_left_cooperate_title));
        param.setAvatarType(MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER);
        param.setSort(2);
        param.setTag(param.getTitle());
        return param;
    }

    /**
     * 创建群聊相关参数
     *
     * @param context
     * @param openUrl
     * @param temail
     * @return
     */
    public ExtraCustomParam getGroupChatExtra(Context context, final String openUrl, String temail) {
        // Same shape as getCollaborationExtra, but the map also carries groupType set to the
        // discussion chat type, and the title and avatar type are the group ones.
        ExtraCustomParam param = new ExtraCustomParam();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("myTmail", temail);
        paramMap.put("groupType", MsgConstants.CHAT_DISCUSS_MSG);
        param.setOpenUrl("tmail://message/checkChatGroup?params=" + JsonConversionUtil.toJson(paramMap));
        param.setArgId(temail);
        param.setTitle(context.getResources().getString(R.string.tmail_left_group_title));
        param.setAvatarType(MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP);
        param.setSort(2);
        param.setTag(param.getTitle());
        return param;
    }

    /**
     * 创建邮件组相关参数
     *
     * @param context
     * @param openUrl
     * @param temail
     * @return
     */
    public ExtraCustomParam getMailGroupExtra(Context context, final String openUrl, String temail) {
        // Unlike the two chat builders, the URL is openUrl followed by JSON with argId and the
        // localized mail-group title as showTitle, and no tag is set.
        ExtraCustomParam param = new ExtraCustomParam();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("argId", temail);
        paramMap.put("showTitle", context.getResources().getString(R.string.contact_mail_group));
        param.setOpenUrl(openUrl + JsonConversionUtil.toJson(paramMap));
        param.setArgId(temail);
        param.setTitle(context.getResources().getString(R.string.contact_mail_group));
        param.setAvatarType(MsgConstants.ImageShowType.VISTOR_MAIL_GROUP);
        param.setSort(2);
        return param;
    }

    /**
     * mobile通讯录
     *
     * @param vPromise
     */
    public void getMobileContactParams(VPromise vPromise) {
        // Resolves a one-row list whose row has only the mobile contact URL prefix; no title, sort
        // or tag is set.
        final List<ExtraCustomParam> dataList = new ArrayList<>();
        ExtraCustomParam param = new ExtraCustomParam();
        param.setOpenUrl(ContactConfig.GET_MOBILE_CONTACT_URL_PRE);
        dataList.add(param);
        vPromise.resolve(dataList);
    }

    /**
     * 根据傲来tmail获取个人信息
     *
     * @param temail
     * @return
     */
    public CdtpTemail getTemailDetail(String temail) {
        // Asks the server once and retries exactly once more when the result is null or has an
        // empty temail. The second result is returned as it is, so callers must still handle null.
        CdtpTemail cdtpTemail = new TmailModuleRouter().getTemailDetailFromServer(temail);
        if (cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getTemail())) {
            cdtpTemail = new TmailModuleRouter().getTemailDetailFromServer(temail);
        }
        return cdtpTemail;
    }

    /**
     * 获取通讯录系统当前的傲来
     *
     * @return
     */
    public String getCurrMyTemail() {
        // Reads the value stored under "currTemail" by setCurrMyTemail; the two methods must keep
        // using the same key.
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        return spUtil.getObject("currTemail", String.class);
    }

    /**
     * 设置通讯录系统当前的傲来
     *
     * @param temail
     */
    public void setCurrMyTemail(String temail) {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        spUtil.setObject("currTemail", temail);
    }

    /**
     * 获取我的名片列表
     *
     * @return
     */
    public List<CdtpCard> getMyDefaultCards() {
        List<CdtpCard> cardList = new ArrayList<>();
        // Addresses come from TmailInitManager here, not TmailModuleRouter as in the Params
        // methods. Addresses without a card are left out, so the result can be shorter than the
        // address list but is never null.
        List<String> temails = new TmailInitManager().getTemails();
        if (temails != null && temails.size() > 0) {
            for (String temail : temails) {
                CdtpCard tmailCard = getDefaultCard(temail);
                if (tmailCard != null) {
                    cardList.add(tmailCard);
                }
            }
        }
        return cardList;
    }

    /**
     * 获取某傲来的默认名片
     *
     * @param temail
     * @return
     */
    public CdtpCard getDefaultCard(String temail) {
        // Returns null for an empty address or one with no cards. Otherwise it returns the first
        // card marked default, or the first card in the list when none is.
        if (TextUtils.isEmpty(temail)) {
            return null;
        }
        List<CdtpCard> cardList = ContactManager.getInstance().getMyCardsOfTmail(temail);
        if (cardList == null || cardList.isEmpty()) {
            return null;
        }
        for (CdtpCard cardBean : cardList) {
            if (cardBean.isDefault()) {
                return cardBean;
            }
        }
        return cardList.get(0);
    }

    /**
     * 根据地址来判断是头像的展示形式
     *
     * @param address 地址
     * @param type    目前是群聊跟协作圈，有自己的单独的参数
     * @return
     */
    public int getImageShowType(String address, int type) {
        // Group addresses map the caller's type through ChatUtils; every other address gets the
        // normal single-user type.
        if (ContactTools.isGroupAddress(address)) {
            return ChatUtils.getImageTypeFormGroupType(type);
        }
        return MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL;
    }

    /**
     * 补充 单聊头像地址 和 头像类型，群聊头像类型，
     *
     * @param contact
     */
    public void syncContactAvatar(CdtpContact contact) {
        if (contact != null) {
            // An existing avatar is kept, and only an empty one is derived from the owner and peer
            // addresses; the avatar type is recomputed on every call.
            if (TextUtils.isEmpty(contact.getAvartar())) {
                contact.setAvartar(Avatar.getSingleTalkerAvatar(contact.getMyTemail(), contact.getTemail()));
            }
            contact.setAvatarType(Avatar.getAvatarType(contact.getMyTemail(), contact.getTemail()));
        }
    }

    /**
     * 判断是否展示该联系人
     * @param params
     * @param contact
     * @return
     */
    public boolean isShowContact(SelectContactParam params, CdtpContact contact) {
        // A null contact is never shown, and null params show every non-null contact. Otherwise
        // each off flag hides its kind: isShowEmail false hides contacts with isEmail 1, and
        // isExcludeApp true hides type 4.
        if (contact == null) return false;
        if (params != null) {
            if (!params.isShowMailGroup() && contact.getType() == 5) {
                return false;
            }
            if (!params.isShowEmail() && contact.getIsEmail() == 1) {
                return false;
            }

            if (!params.isShowGroup() && ContactTools.isGroupChatAddress(contact.getTemail())) {
                return false;
            }

            if (!params.isShowCollaboration() && ContactTools.isCollaborationAddress(contact.getTemail())) {
                return false;
            }

            if (params.isExcludeApp() && contact.getType() == 4) {
                return false;
            }
        }
        return true;
    }

}
