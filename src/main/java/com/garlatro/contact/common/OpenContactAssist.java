/*
 * Launches contact-related screens and dialogs through a single shared instance with no state of
 * its own, so each call stands alone. Each method packs the caller's values into a `Bundle`, a
 * `ChatReaderBean` or an `OpenAppInfo`. It then hands that off to `SingleFragmentActivity`,
 * `MessageModel` or one of the module routers. The `Bundle` key strings used here are the contract
 * with the fragments being opened. The same key names recur across methods, for example "myTmail"
 * and "groupTmail".
 */
package com.garlatro.contact.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.GroupCardDetailFragment;
import com.garlatro.chat.multiplerelationship.MultipleRelationshipFragment;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.contact.base.utils.VCardConvertUtils;
import com.garlatro.contact.contactsearch.ContactSearchFragment;
import com.garlatro.contact.export.router.AppUIModuleRouter;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.TCreaderModuleRouter;
import com.garlatro.contact.mailgroup.MailGroupFragment;
import com.garlatro.contact.newfriend.ContactNewFriendsListActivity;
import com.garlatro.contact.source.ContactSourceFragment;
import com.garlatro.discuss.GroupDiscussDetailFragment;
import com.garlatro.inputtablet.bean.OpenAppInfo;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.tdialog.TCommonDialogView;
import com.syvero.toon.view.tdialog.TDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OpenContactAssist {
    /**
     * Stored under the "from" key when a multi-relationship screen is opened for a contact or a
     * group.
     */
    public static final String FROM_VALUE_CONTACT = "contact";

    /**
     * Created eagerly when the class loads, so `getInstance` never returns null.
     */
    private static OpenContactAssist mInstance = new OpenContactAssist();

    public static OpenContactAssist getInstance() {
        return mInstance;
    }

    /**
     * Opens the same fragment as `openSelectSourceContact`, but with `selectType` fixed at 0 and
     * no selection lists, limit or tag.
     */
    public void openSourceContact(Context context, String myTmail, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("temail", myTmail);
        bundle.putString("title", title);
        bundle.putInt("selectType", 0);
        openSingleFragment(context, title, "", bundle, ContactSourceFragment.class);
    }

    /**
     * Carries the selection state to `ContactSourceFragment`: contacts already checked, temails
     * already selected, the maximum count and the `promiseTag`.
     */
    public void openSelectSourceContact(Context context, String myTmail, String title, int selectType,
                                        ArrayList<CdtpContact> checkList, ArrayList<String> selectedList,
                                        int maxCount, String promiseTag) {
        Bundle bundle = new Bundle();
        bundle.putString("temail", myTmail);
        bundle.putString("title", title);
        bundle.putInt("selectType", selectType);
        bundle.putInt("selectMaxCount", maxCount);
        bundle.putSerializable("checkList", checkList);
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putString("promiseTag", promiseTag);
        openSingleFragment(context, title, "", bundle, ContactSourceFragment.class);
    }

    /**
     * Uses the same keys as `openSelectSourceContact` minus "selectMaxCount", but targets
     * `MailGroupFragment`.
     */
    public void openMailGroup(Context context, String myTmail, String title, int selectType,
                                        ArrayList<CdtpContact> checkList, ArrayList<String> selectedList, String promiseTag){
        Bundle bundle = new Bundle();
        bundle.putString("temail", myTmail);
        bundle.putString("title", title);
        bundle.putInt("selectType", selectType);
        bundle.putSerializable("checkList", checkList);
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putString("promiseTag", promiseTag);
        openSingleFragment(context, title, "", bundle, MailGroupFragment.class);
    }

    public void openContactNewFriendsActivity(Context context) {
        Intent intent = new Intent(context, ContactNewFriendsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null bundle is replaced with an empty one. Otherwise the caller's bundle is changed in
     * place, because the title is added under "tmail_title" as well as any "title" already set.
     */
    public void openSingleFragment(Context context, String title, String backText, Bundle bundle, Class<? extends BaseTitleFragment> fragClaz) {
        Bundle arguments = bundle;
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("tmail_title", title);
        SingleFragmentActivity.addFragment(context, backText, arguments, fragClaz, 1001, true);
    }

    /**
     * Builds the card-reader request. Stored card content is used if present, otherwise content is
     * generated from the contact fields. The source branch then sets the card id, the edit flag
     * and the source code. A null contact opens nothing.
     */
    public void openVcardReader(Activity activity, CdtpContact contact, int requestCode) {
        if (contact != null) {
            ChatReaderBean bean = new ChatReaderBean();
            bean.setMyTemail(contact.getMyTemail());
            bean.setTargetTmail(contact.getTemail());
            if (!TextUtils.isEmpty(contact.getCardContent())) {
                bean.setVcardInfo(contact.getCardContent());
            } else {
                bean.setVcardInfo(VCardConvertUtils.createCardContent(contact));
            }

            // In this branch the card content is always regenerated from the contact fields,
            // replacing any stored content set just above.
            if (contact.getSrc() == 1
                    || ChatUtils.getInstance().isOrgDomain(contact.getTemail(), false)) {
                bean.setVcardInfo(VCardConvertUtils.createCardContent(contact));
                // The card id is looked up for the target temail through the contact module
                // router.
                bean.setCardid(new ChatContactModuleRouter().getDefaultCardId(bean.getTargetTmail()));
                bean.setEdit(true);
                bean.setSource(6);
            } else if (contact.getSrc() == 0) {
                bean.setCardid(new ChatContactModuleRouter().getDefaultCardId(bean.getTargetTmail()));
                bean.setEdit(true);
                bean.setSource(4);
            } else if (contact.getSrc() == 2) {
                // Source 2 is the only branch that makes the card read-only; it also uses card id
                // -1.
                bean.setCardid(-1);
                bean.setEdit(false);
                bean.setSource(5);
            } else {
                // Any other source value also uses card id -1, but stays editable with source 4,
                // the same as source 0.
                bean.setCardid(-1);
                bean.setEdit(true);
                bean.setSource(4);
            }
            bean.setCdtpContact(contact);
            bean.setIsmSelf(false);
            bean.setRequestCode(requestCode);
            // With `ismSelf` set false just above, the choice rests on the contact's type. Type 5
            // opens an app page at the contact's detail URL, or an empty URL if there is none;
            // every other type opens the card reader.
            if (contact != null
                    && contact.getType() == 5
                    && !bean.isIsmSelf()) {
                OpenAppInfo openAppInfo = new OpenAppInfo();
                if (!TextUtils.isEmpty(contact.getDetailUrl())) {
                    openAppInfo.url = contact.getDetailUrl();
                } else {
                    openAppInfo.url = "";
                }
                MessageModel.getInstance().openAppActivityWithParams(activity, openAppInfo, "userInfo", null);
            } else {
                new TCreaderModuleRouter().openVcardReader(activity, bean, null);
            }
        }
    }

    public void openContactDetail(Activity context, String talkerTemail, String myTemail) {
        // The contact is looked up by the talker's and the user's temails. If none is found
        // nothing opens; otherwise the card reader opens with request code 101.
        CdtpContact contact = ContactManager.getInstance().getContact(talkerTemail, myTemail);
        if (contact == null) {
            return;
        }
        openVcardReader(context, contact, 101);
    }

    /**
     * Fills the `OpenAppInfo` fields and copies the same values into its custom mapping. The
     * mapping also gets flags that keep the close and share controls shown.
     */
    public void openCustomWebActivity(Activity context, String url, String cardFeedId, String defaultTitle, String backLeft, int requestCode) {
        com.syvero.toongine.common.OpenAppInfo info = new com.syvero.toongine.common.OpenAppInfo();
        info.feedId = cardFeedId;
        info.url = url;
        info.title = defaultTitle;
        info.backTitle = backLeft;
        info.registerType = 4;
        info.requestCode = requestCode;
        // The mapping must exist before the values are written into it below.
        if (info.getCustomMapping() == null) {
            info.setCustomMapping(new HashMap<String, Object>());
        }
        Map<String, Object> map = info.getCustomMapping();
        if (map != null) {
            map.put("openCommonWebAtMwap", true);
            map.put("cardFeedId", cardFeedId);
            map.put("title", defaultTitle);
            map.put("url", url);
            map.put("backLeft", backLeft);
            map.put("is_hide_close", false);
            map.put("is_hide_share", false);

            map.put("requestCode", requestCode);

        }
        new AppUIModuleRouter().openAppActivity(context, info);
    }

    /**
     * 打开联系人对话界面
     * @param activity
     * @param contact
     */
    public void openContactChat(Activity activity, CdtpContact contact) {
        // A null contact is ignored. A multi-relation contact opens `MultipleRelationshipFragment`
        // instead of the chat directly.
        if (contact == null) {
            return;
        }

        if (!contact.isMultirelation()){
            // An empty string and 0 are passed as the last two `openChat` arguments.
            new MessageModuleRouter().openChat(activity, contact.getMyTemail(), contact.getTemail(), "",
                    0);

        }else{
            Bundle params = new Bundle();
            params.putString("myTmail", contact.getMyTemail());
            params.putString("talkerTmail", contact.getTemail());
            params.putString("from", OpenContactAssist.FROM_VALUE_CONTACT);

            MessageModel.getInstance().openSingleFragment(activity, "",
                    params, MultipleRelationshipFragment.class);
        }
    }

    /**
     * 打开联系人搜索界面
     * @param activity
     */
    public void openContactSearch(Activity activity) {
        // Returns at once for a null activity. Otherwise the search fragment opens with an empty
        // argument bundle.
        if (activity == null) {
            return;
        }
        Bundle params = new Bundle();
        MessageModel.getInstance().openSingleFragment(activity, "",
                params, ContactSearchFragment.class);
    }

    /**
     * 打开群聊
     * @param activity
     * @param chat
     */
    public void openGroupChat(Activity activity, TNPGroupChat chat) {
        // A null chat is ignored. A group without multiple relations opens its chat fragment
        // directly, using the group name as the title and the user's member temail as the sender.
        if (chat == null) {
            return;
        }

        if (!chat.isMultirelation()){
            MessageModel.getInstance().openChatFragment(activity, chat.getGroupName(), chat.getMyMemberTmail(),
                    chat.getGroupTmail(), chat.getChatType(),
                    1, "");

        }else{
            Bundle params = new Bundle();
            params.putString("myTmail", chat.getMyMemberTmail());
            params.putString("talkerTmail", chat.getGroupTmail());
            params.putString("from", OpenContactAssist.FROM_VALUE_CONTACT);

            MessageModel.getInstance().openSingleFragment(activity, "",
                    params, MultipleRelationshipFragment.class);
        }


    }

    public void openGroupDetail(Activity activity, TNPGroupChat chat) {
        if (chat == null) {
            return;
        }
        // Discussion chats open `GroupDiscussDetailFragment`, which also gets the group name.
        // Every other chat type opens `GroupCardDetailFragment` with the two temails only.
        if (chat.getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", chat.getMyMemberTmail());
            bundle.putString("groupTmail", chat.getGroupTmail());
            bundle.putString("group_name", chat.getGroupName());
            MessageModel.getInstance().openSingleFragment(activity,
                    bundle, GroupDiscussDetailFragment.class);
        } else {
            Bundle b = new Bundle();
            b.putString("myTmail", chat.getMyMemberTmail());
            b.putString("groupTmail", chat.getGroupTmail());
            MessageModel.getInstance().openSingleFragment(activity, b, GroupCardDetailFragment.class);
        }
    }

    /**
     * Uses the same dispatch as the overload above, but built from separate values. This overload
     * has no null check, since it takes no chat object.
     */
    public void openGroupDetail(Activity activity, int chatType, String myTmail, String targetTmail, String targetName) {
        if (chatType == MsgConstants.CHAT_DISCUSS_MSG) {
            Bundle bundle = new Bundle();
            bundle.putString("myTmail", myTmail);
            bundle.putString("groupTmail", targetTmail);
            bundle.putString("group_name", targetName);
            MessageModel.getInstance().openSingleFragment(activity,
                    bundle, GroupDiscussDetailFragment.class);
        } else {
            Bundle b = new Bundle();
            b.putString("myTmail", myTmail);
            b.putString("groupTmail", targetTmail);
            MessageModel.getInstance().openSingleFragment(activity, b, GroupCardDetailFragment.class);
        }
    }

    /**
     * Formats `maxCount` into the limit message and shows a dialog that cannot be cancelled and
     * has a single confirm button.
     */
    public void showSelectMaxCountDialog(Context context, int maxCount) {
        TCommonDialogBean mDialogBean = new TCommonDialogBean();
        String upToHint = context.getResources().getString(R.string.contact_select_maximum);
        mDialogBean.setContent(String.format(upToHint, maxCount));
        String dialogHint = context.getResources().getString(R.string.contact_select_ok);
        mDialogBean.setRightButText(dialogHint);
        int okColor = context.getResources().getColor(R.color.c1);
        mDialogBean.setRightButColor(okColor);
        mDialogBean.setNotCancel(true);
        mDialogBean.setIsShowMoreContent(false);
        TDialogUtils dialogUtils = new TDialogUtils();
        // The callbacks take no action, so the dialog only informs and closes.
        dialogUtils.createCommonDialogDir(context, mDialogBean, new TCommonDialogView.TDialogListener() {
            @Override
            public void doCancel(String mode) {

            }

            @Override
            public void doConfirm(String mode) {

            }

            @Override
            public void doDismiss(String mode) {

            }
        });
    }

    /**
     * Uses the same dialog setup as the limit dialog, with the given name formatted into the
     * revoke message.
     */
    public void showRevokeDialog(Context context, String name) {
        TCommonDialogBean mDialogBean = new TCommonDialogBean();
        String revokeHint = context.getResources().getString(R.string.contact_mail_group_revoke);
        mDialogBean.setContent(String.format(revokeHint, name));
        String dialogHint = context.getResources().getString(R.string.contact_select_ok);
        mDialogBean.setRightButText(dialogHint);
        int okColor = context.getResources().getColor(R.color.c1);
        mDialogBean.setRightButColor(okColor);
        mDialogBean.setNotCancel(true);
        mDialogBean.setIsShowMoreContent(false);
        TDialogUtils dialogUtils = new TDialogUtils();
        dialogUtils.createCommonDialogDir(context, mDialogBean, new TCommonDialogView.TDialogListener() {
            @Override
            public void doCancel(String mode) {

            }

            @Override
            public void doConfirm(String mode) {

            }

            @Override
            public void doDismiss(String mode) {

            }
        });
    }
}
