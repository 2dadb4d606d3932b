package com.garlatro.contact.export.contactexport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.contact.addcontact.AddContactFragment;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.contact.chatcontact.ChatContactFragment;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.contact.interfaces.ResultCallBack;
import com.garlatro.contact.mobilecontact.AddressBookModel;
import com.garlatro.contact.newfriend.ContactEnlargeModel;
import com.garlatro.contact.newfriend.NewFriendModel;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tmail 对外接口  联系人
 */
@RouterModule(host = "tcontactProvider", scheme = "toon")
public class TContactProvider implements IRouter {

    /**
     * 新联系人界面
     *
     * @param context
     * @param myTmail 当前登录用户的邮箱地址
     * @param title   标题
     */
    @RouterPath("/openSourceContact")
    public void openSourceContact(Context context, String myTmail, String title) {
        // Opens the screen directly; nothing is returned to the caller.
        OpenContactAssist.getInstance().openSourceContact(context, myTmail, title);
    }

    /**
     * 新选择联系人界面
     * @param context
     * @param myTmail  当前登录用户的邮箱地址
     * @param title    标题
     * @param type     1单选  --> 不显示选择框  2多选  --> 显示选择框
     * @param excludeList   排除列表集合  -->可传null
     * @param excludeDomain 排除同组域  -->可传null
     * @param maxCount      多选列表中的最大人数，不能为中0
     * @param promise
     */
    @RouterPath("/selectSourceContact")
    public void selectSourceContact(Context context, String myTmail, String title, int type,
                                    ArrayList<CdtpContact> excludeList, ArrayList<String> excludeDomain,
                                    int maxCount, VPromise promise) {

        // A null promise yields an empty action string, not null; only the promise's tag is passed
        // on, not the promise itself.
        String action = promise == null ? "" : promise.getTag();

        OpenContactAssist.getInstance().openSelectSourceContact(context, myTmail, title, type,
                excludeList,  excludeDomain, maxCount, action);
    }

    @RouterPath("/openChatContact")
    public void openChatContact(Activity activity, String myTmail) {
        Bundle bundle = new Bundle();
        // The fragment receives the address under the key "myTmail", the same key that
        // openSelectContact uses.
        bundle.putString("myTmail", myTmail);
        String title = activity.getString(R.string.tmail_left_contact_title);
        OpenContactAssist.getInstance().openSingleFragment(activity, title, "", bundle, ChatContactFragment.class);
    }

    /**
     * 选择联系人
     *
     * @param activity
     * @param myTmail
     * @param title
     * @param selectType        选择列表模式(1.单选、其他为多选)
     * @param showContacts      是否显示联系人，默认显示
     * @param showOrg           是否显示组织架构，默认显示
     * @param showMailGroup     是否显示群组，默认不显示
     * @param showGroup         是否显示工作群聊，默认不显示
     * @param showCollaboration 是否显示工作群协作，默认不显示
     * @param showEmail         是否显示外部邮箱，默认不显示
     * @param excludeApp        是否排除应用联系人，默认不排除
     * @param showMobile        是否显示推荐手机联系人，默认显示
     * @param showAddicon       是否显示新增联系人按钮，默认显示
     * @param selectMode        是否显示选择框（1：不显示，2：显示），默认不显示
     * @param selectList        默认选中列表
     * @param excludeList       排除列表
     * @param maxCount          多选列表中的最大人数，不能为中0
     * @param operateUrl        操作地址
     * @param extraData         扩展字段（用于操作地址里预留字段）
     * @param backChat          是否返回到聊天界面（包括ChatGroup），默认为真
     * @param promise
     */
    @RouterPath("/openChooseContact")
    public void openChooseContact(Activity activity, String myTmail, String title, int selectType, Boolean showContacts,
                                  Boolean showOrg, Boolean showMailGroup, Boolean showGroup,
                                  Boolean showCollaboration, Boolean showEmail, Boolean excludeApp,
                                  Boolean showMobile, Boolean showAddicon, int selectMode,
                                  Object selectList, List<CdtpContact> excludeList,
                                  int maxCount, String operateUrl, Object extraData, Boolean backChat,
                                  VPromise promise) {
        SelectContactParam param = new SelectContactParam();
        param.setContext(activity);
        param.setTitle(title);
        param.setMyTmail(myTmail);
        // Only four flags default to true when null: showContacts, showOrg, showMobile and
        // showAddicon. showMailGroup, showGroup, showCollaboration, showEmail, excludeApp and
        // backChat are passed through unchanged, null included.
        param.setShowContact(showContacts == null ? true : showContacts);
        param.setShowOrg(showOrg == null ? true : showOrg);
        param.setShowMailGroup(showMailGroup);
        param.setShowGroup(showGroup);
        param.setShowCollaboration(showCollaboration);
        param.setShowEmail(showEmail);
        param.setExcludeApp(excludeApp);
        param.setShowMobileContact(showMobile == null ? true : showMobile);
        param.setShowAddContact(showAddicon == null ? true : showAddicon);
        // Any value but 1 becomes 2, so 0, 2 or 5 all select multi-select mode.
        param.setSelectType(selectType == 1 ? 1 : 2);
        param.setSelectedMode(selectMode);
        param.setSelectedList(selectList);
        // The excludeList argument is stored as the param's contact list.
        param.setContactList(excludeList);
        param.setSelectMaxCount(maxCount);
        param.setOperateUrl(operateUrl);
        param.setExtraData(extraData);
        param.setBackChat(backChat);
        // Routing through openSelectContact gives this entry point the same listener and fragment
        // setup as a caller that builds the param itself.
        openSelectContact(param, promise);
    }

    /**
     * 选择联系人
     *
     * @param param 当跳转其他组件的地址需半路就选择联系人 则需　注意 此时只能跳转 １级层级以上界面  [openCouldDiskMinefolder 跳转的是２级　选择联系人则不能跳此地址]
     */
    @RouterPath("/openSelectContact")
    public void openSelectContact(SelectContactParam param, VPromise promise) {
        // On a result, the listener first resolves the promise with the result string and then
        // presses back on the given activity, closing the screen; each step is skipped when its
        // target is null. onBack is empty, so leaving without a selection neither resolves nor
        // rejects the promise.
        SelectContactHelper.SelectContactListener selectContactListener = new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String string, Activity activity) {
                if (promise != null) {
                    promise.resolve(string);
                }
                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onBack() {

            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", param.getMyTmail());
        // A new map holding only this param under the key "selectContactParam" is handed to the
        // singleton together with the listener, and both are set before the fragment opens.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("selectContactParam",param);
        SelectContactHelper.getInstance().setParamMap(paramMap);
        SelectContactHelper.getInstance().setSelectContactListener(selectContactListener);
        // The fragment opens with the param's context and title and an empty label.
        OpenContactAssist.getInstance().openSingleFragment(param.getContext(), param.getTitle(), "", bundle, ChatContactFragment.class);
    }


    /**
     * 邮件群
     * @param context
     * @param myTmail  当前登录用户的邮箱地址
     * @param title    标题
     * @param groupType 群类型 （1.邮件群 2.工作群聊 3.工作群协作）
     * @param excludeList   排除列表集合  -->可传null
     * @param excludeDomain 排除同组域  -->可传null
     * @param promise
     */
    @RouterPath("/openMailGroup")
    public void openMailGroup(Context context, String myTmail, String title, int groupType, ArrayList<CdtpContact> excludeList,
                              ArrayList<String> excludeDomain, VPromise promise) {

        // As in selectSourceContact, a missing promise becomes an empty action tag.
        String action = promise == null ? "" : promise.getTag();
        OpenContactAssist.getInstance().openMailGroup(context, myTmail, title, groupType, excludeList, excludeDomain, action);
    }

    /**
     * 选择返回参数
     *
     * @param myTmail
     * @param promise
     */
    @RouterPath("/selectSourceParams")
    public void selectSourceParams(String myTmail, VPromise promise) {
        // Without a promise, no ContactHelper call is made.
        if (promise != null) {
            new ContactHelper().selectSourceParams(myTmail, promise);
        }
    }

    /**
     * 接收返回参数
     *
     * @param promise
     */
    @RouterPath("/getSourceParams")
    public void getSourceParams(VPromise promise) {

        // With a null promise the method returns at once.
        if (promise == null) {
            return;
        }
        if (promise != null) {
            new ContactHelper().getSourceParams(promise);
        }
    }

    /**
     * 接收手机联系人
     *
     * @param promise
     */
    @RouterPath("/getMobileContactParams")
    public void getMobileContactParams(VPromise promise) {

        // Same early return as getSourceParams when there is no promise.
        if (promise == null) {
            return;
        }
        if (promise != null) {
            new ContactHelper().getMobileContactParams(promise);
        }
    }

    /**
     * 选择工作群聊
     *
     * @param myTmail
     * @param promise
     */
    @RouterPath("/selectGroupParams")
    public void selectGroupParams(Context context, String myTmail, VPromise promise) {
        // The context and address go to ContactHelper only when a promise exists to receive the
        // group choice.
        if (promise != null) {
            new ContactHelper().selectGroupParams(context, myTmail, promise);
        }
    }

    /**
     * 选择协作群
     *
     * @param myTmail
     * @param promise
     */
    @RouterPath("/selectCollaborationParams")
    public void selectCollaborationParams(Context context, String myTmail, VPromise promise) {
        // Same guard as selectGroupParams, applied to collaboration groups.
        if (promise != null) {
            new ContactHelper().selectCollaborationParams(context, myTmail, promise);
        }
    }

    /**
     * 获取手机联系人
     *
     * @param context
     * @param promise
     */
    @RouterPath("/getMobileContact")
    public void getMobileContact(Context context, final VPromise promise) {

        AddressBookModel addressBookModel = new AddressBookModel();
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException before the address book is read.
        addressBookModel.getAddressBook((Activity) context, new ResultCallBack() {
            @Override
            public void success(Object o) {
                if (promise != null) {
                    promise.resolve(o);
                }
            }

            @Override
            public void fail(Object o) {
                if (promise != null) {
                    // The failure object is cast to Exception; a fail value of any other type
                    // throws ClassCastException inside the callback instead of rejecting.
                    promise.reject((Exception) o);
                }
            }
        });
    }

    /**
     * 群管理接口
     *
     * @param context
     * @param myTmail
     * @param type         1是单邮件群,否则是多邮件群,必须传
     * @param promise
     */
    @RouterPath("/getMailGroupParams")
    public void getMailGroupParams(Context context, String myTmail, int type, VPromise promise) {

        if (promise == null) {
            return;
        }

        if (promise != null) {
            new ContactHelper().getMailGroupParams(context, myTmail, type, promise);
        }
    }

    /*--------------------主卡信息-------------------------------*/


    /**
     * 绑定手机号
     *
     * @param tmail
     * @param mobile
     * @param promise
     */
    @RouterPath("/bindTemailMobile")
    public void bindTemailMobile(String tmail, String mobile, final VPromise promise) {
        ContactEnlargeModel mModel = new ContactEnlargeModel();
        // Each call builds its own ContactEnlargeModel. Failures are wrapped in RuntimeException
        // so reject receives an Exception even when the Throwable is an Error.
        mModel.bindTemailMobile(tmail, mobile, new ContactEnlargeModel.ContactEnlargeCallBack() {
            @Override
            public void success(Object object) {
                if (promise != null) {
                    promise.resolve(object);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (promise != null) {
                    promise.reject(new RuntimeException(throwable));
                }
            }
        });
    }

    /**
     * 设置是否允许查找主卡
     *
     * @param tmail
     * @param isFind
     * @param promise
     */
    @RouterPath("/setTemailFindable")
    public void setTemailFindable(String tmail, boolean isFind, final VPromise promise) {
        ContactEnlargeModel mModel = new ContactEnlargeModel();
        // Uses the same resolve and wrap-and-reject pattern as bindTemailMobile.
        mModel.setTemailFindable(tmail, isFind, new ContactEnlargeModel.ContactEnlargeCallBack() {
            @Override
            public void success(Object object) {
                if (promise != null) {
                    promise.resolve(object);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (promise != null) {
                    promise.reject(new RuntimeException(throwable));
                }
            }

        });
    }

    /**
     * 获取是否允许查找主卡
     *
     * @param tmail
     * @param promise
     */
    @RouterPath("/getTemailFindable")
    public void getTemailFindable(String tmail, final VPromise promise) {
        ContactEnlargeModel mModel = new ContactEnlargeModel();
        mModel.getTemailFindable(tmail, new ContactEnlargeModel.ContactEnlargeCallBack() {
            @Override
            public void success(Object object) {
                if (promise != null) {
                    // Only a Boolean result resolves the promise; null or any other type, such as
                    // the string "true", rejects it with "Type is Error".
                    if (object instanceof Boolean) {
                        promise.resolve((Boolean) object);
                    } else {
                        promise.reject(new RuntimeException("Type is Error"));
                    }
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (promise != null) {
                    promise.reject(new RuntimeException(throwable));
                }
            }
        });
    }

    /**
     * 获取联系人是否导入过信息
     */
    @RouterPath("/isImported")
    public Boolean isImported() {
        // Reads the "import_contacts" flag from shared preferences; no import is attempted here.
        return SharedPreferencesUtil.getInstance().getSpBoolean("import_contacts");
    }


    /*------新朋友---------------*/
    /**
     * 获取所有的新朋友
     */
    @RouterPath("/getNewFriend")
    public List<Map<String, String>> getNewFriend() {
        // Answers synchronously through the static NewFriendModel call, with no promise involved.
        return NewFriendModel.getNewFriend();
    }

    /**
     * 获取新朋友消息数量
     *
     * @param promise
     */
    @RouterPath("/getNewFriendNum")
    public void getNewFriendNum(final VPromise promise) {
        // The count arrives through the callback and resolves the promise with whatever object the
        // model reports.
        NewFriendModel.getNewFriendNum(new NewFriendModel.NewFriendCallBack() {
            @Override
            public void success(Object object) {
                if (promise != null) {
                    promise.resolve(object);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (promise != null) {
                    // Failures are wrapped in a checked Exception here, unlike the
                    // RuntimeException used by the card endpoints.
                    promise.reject(new Exception(throwable));
                }
            }
        });
    }


    /**
     * 新联系人界面
     *
     * @param context
     */
    @RouterPath("/openNewFriendsActivity")
    public void openNewFriendsActivity(Context context) {
        OpenContactAssist.getInstance().openContactNewFriendsActivity(context);
    }

    /**
     * 添加联系人界面
     *
     * @param activity
     * @param tmail
     */
    @RouterPath("/dealScanResult")
    public void dealScanResult(Activity activity, String tmail, VPromise promise) {
        // A null or empty address resolves the promise with true, shows the unrecognized toast and
        // finishes the activity. The promise is used without a null check, so callers must supply
        // one.
        if (TextUtils.isEmpty(tmail)) {
            promise.resolve(true);
            ToastUtil.showTextViewPrompt(activity.getResources().getString(R.string.contact_tmail_unrecognized));
            activity.finish();
            return;
        }
        Pattern pattern = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        Matcher matcher = pattern.matcher(tmail);
        if (!matcher.matches()) {
            // A malformed address takes the same path as an empty one and still resolves true.
            promise.resolve(true);
            ToastUtil.showTextViewPrompt(activity.getResources().getString(R.string.contact_tmail_unrecognized));
            activity.finish();
            return;
        }
        Bundle bundle = new Bundle();
        // The user's own address comes from ContactHelper's current temail, not from any argument;
        // the scanned address becomes the talker.
        bundle.putString("myTmail", new ContactHelper().getCurrMyTemail());
        bundle.putString("talkerTmail", tmail);
        new ChatContactModuleRouter().openSingleFragment(activity, "", "", bundle, AddContactFragment.class);
        // The caller is finished unless its class's simple name is SingleFragmentActivity. The
        // check compares names, so a subclass with another name is also finished.
        if (!SingleFragmentActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            activity.finish();
        }
        // true is resolved on every path, whether the address is valid or not.
        promise.resolve(true);
    }


    /**
     * 获取应用联系人（type 为 4 的联系人）
     */
    @RouterPath("/getAppContactList")
    public List<String> getAppContactList() {
        // A new TmailModuleRouter supplies the user's own addresses on each call.
        TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> mineEmails = tmailModuleRouter.getMyTemailList();
        // Only a list of exactly one own address is handled. A null, empty or multi-address list
        // returns null, while one address with no contacts returns an empty list.
        if (mineEmails != null && mineEmails.size() == 1) {
            ChatContactModuleRouter chatContactModuleRouter = new ChatContactModuleRouter();
            List<String> appContact = new ArrayList<>();
            List<CdtpContact> contactList = chatContactModuleRouter.getContactList(mineEmails.get(0));
            if (contactList != null && contactList.size() > 0) {
                for (CdtpContact contact : contactList) {
                    // Type 4 marks an application contact, per this endpoint's doc; the matching
                    // temail strings are collected in list order.
                    if (contact.getType() == 4) {
                        appContact.add(contact.getTemail());
                    }
                }
            }
            return appContact;
        }
        return null;
    }

}
