/*
 * Routes requests under the scheme and host in the class annotation to the message module. Each
 * RouterPath method unpacks its arguments and then does one of two things: it opens a screen
 * through MessageModel, ChatModel or a sender helper, or it reads and writes data through the
 * contact, group, chat, cloud and notice managers. Results go back through a VPromise when one is
 * passed, and most routes that take one check it for null first. Slow work such as contact
 * lookups, card and vCard calls, cache deletion and the blacklist call is moved off the caller's
 * thread with Rx schedulers or TaskDispatcher. Some of those results are posted back to the main
 * thread before the promise is settled. The only state beyond the log tag is the third-party
 * register map, which is kept in shared preferences under one key.
 */
package com.garlatro.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.base.utils.log.IMLogConfig;
import com.garlatro.card.qr.mylistqr.TmailQRListFragment;
import com.garlatro.chat.common.chatRelate.ChatFilePreviewActivity;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.group.groupRelate.ChatTotalGroupFragment;
import com.garlatro.chat.group.selectgroupchat.ChatGroupListFragment;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.dialog.ChatDialogListener;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.NotificationContactoPeration;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.email.share.ShareBean;
import com.garlatro.global.Avatar;
import com.garlatro.global.GlobalConstant;
import com.garlatro.global.OpenFileManager;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.module.utils.NotificationUtils;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.user.activationidentify.IdentifyCodeFragment;
import com.garlatro.user.entry.TemailEntryAction;
import com.garlatro.user.entry.TemailEntryFragment;
import com.garlatro.user.noticesetting.TmailMessageNoticeSettingFragment;
import com.garlatro.user.personinfo.PersonInfoFragment;
import com.garlatro.user.register.ActionResultType;
import com.garlatro.user.register.RegisterTemailFragment;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation binds every RouterPath method below to one scheme and host, and implementing
 * IRouter lets the router hold this class as a route target.
 */
@RouterModule(scheme = "tmail" , host = "message")
public class MessageProvider implements IRouter {
    /**
     * Passed to every LogUtils call in this class, so all logs from these routes share one tag.
     */
    private static final String TAG = "MessageProvider";
    /**
     * 打开个人会话
     * @param activity 上下文
     * @param sessionType 会话类型
     * @param myTmail 我的邮箱
     * @param groupTmail 对方邮箱或者群
     * @param msgId 消息ID
     */
    @RouterPath("/openChat")
    public void openChat(Activity activity, int sessionType , String myTmail, String groupTmail, String msgId, int backType){
        // Raw codes 101 and 102 are first mapped onto the single and group chat constants, so
        // every branch below compares against MsgConstants values only.
        if(sessionType == 101){
            sessionType = MsgConstants.CHAT_SINGLE_MSG;
        }else if(sessionType == 102){
            sessionType = MsgConstants.CHAT_GROUP_MSG;
        }
        if(sessionType == MsgConstants.CHAT_SINGLE_MSG){
            // A single chat cannot start without an own address, so the first-contact page opens
            // for the other party, keyed groupTmail, and the route returns before any chat is
            // opened.
            if(TextUtils.isEmpty(myTmail)){
                Bundle bundle = new Bundle();
                bundle.putString("groupTmail",groupTmail);
                MessageModel.getInstance().openSingleFragment(activity, "", bundle, FirstContactFragment.class);
                return;
            }
        }else if(sessionType == MsgConstants.CHAT_GROUP_MSG){
            // The joined check uses the given own address when there is one. Otherwise it searches
            // all local addresses and adopts the first one that has joined, which also fills
            // myTmail for the chat opened below.
            boolean isMyJoinedGroup = false;
            if(!TextUtils.isEmpty(myTmail)){
                isMyJoinedGroup = GroupChatManager.getInstance().isMyJoinedGroup(myTmail,groupTmail);
            }else{
                myTmail = checkIsJoinedGroup(groupTmail);
                isMyJoinedGroup = !TextUtils.isEmpty(myTmail);
            }
            // When no local address has joined, myTmail may still be null here. The first-contact
            // page receives it unchanged together with the group address.
            if(!isMyJoinedGroup){
                Bundle bundle = new Bundle();
                bundle.putString("myTmail",myTmail);
                bundle.putString("groupTmail",groupTmail);
                MessageModel.getInstance().openSingleFragment(activity, "", bundle, FirstContactFragment.class);
                return;
            }else{
                // For a joined group, the real session type comes from the address prefix. The
                // isStartWithDDot prefix gives a discussion, the isStartWithCDot prefix gives a
                // group, and anything else gives a group app chat. For example, a caller that sent
                // 102 for an address passing isStartWithDDot ends up opening CHAT_DISCUSS_MSG.
                if(GlobalConstant.isStartWithDDot(groupTmail)){
                    sessionType = MsgConstants.CHAT_DISCUSS_MSG;
                }else if(GlobalConstant.isStartWithCDot(groupTmail)){
                    sessionType = MsgConstants.CHAT_GROUP_MSG;
                }else{
                    sessionType = MsgConstants.CHAT_GROUP_APP_MSG;
                }
            }
        }
        // Only the two notification types get their own activities. Every other value, including
        // any type the caller sent that matched none of the branches above, opens the normal chat
        // fragment with the back type and message id.
        if(sessionType != MsgConstants.GROUP_NOTIFICATION_MSG && sessionType!= MsgConstants.PERSONAL_NOTIFICATION_MSG){
            MessageModel.getInstance().openChatFragment(activity, "", myTmail, groupTmail, sessionType, backType, msgId);
        }else if(sessionType == MsgConstants.PERSONAL_NOTIFICATION_MSG){
            ChatModel chatModel = new ChatModel();
            chatModel.openChatRebotActivity(activity,myTmail,groupTmail);
        }else{
            ChatModel chatModel = new ChatModel();
            chatModel.openGroupDynamicsActivity(activity,myTmail,groupTmail);
        }
    }

    @RouterPath("/openTmailTarget")
    public void openTmailTarget(Activity activity, String myTmail , String targetTmail){
        MessageModel.getInstance().openTmailTarget(activity, targetTmail);
    }

    @RouterPath("/openNewTmail")
    @Deprecated
    public void openNewTmail(Activity activity, String eml , String location, String url, String dirPath){
        // Forwards only the url and directory, so this path gets the same initialized and
        // uninitialized handling as openFile.
        openFile(activity, url, dirPath);
    }

    @RouterPath("/openFile")
    public void openFile(Activity activity, String url , String dirPath){

        //未初始化SDK
        if(!TemailProvider.mGarlaTroInit){
            // Before the SDK is initialized, the splash completion flow starts and the file info
            // is only stored. Nothing is opened in this branch.
            new SplashProvider().displayCompletion(activity, null);
            //设置打开文件url
            OpenFileManager.getInstance().setFileInfo(url,dirPath);
        }else{
            // When already initialized, the info is set first and then opened at once in this
            // activity, so the order of these two calls matters.
            OpenFileManager.getInstance().setFileInfo(url,dirPath);
            OpenFileManager.getInstance().openFileInInitialized(activity);
        }
    }

    @RouterPath("/openNewContact")
    public void openNewContact(Activity activity, String tmail, String urlContactValue){
        // The address goes under the key talkerTmail, whereas the chat routes pass it to the same
        // fragment under groupTmail.
        Bundle bundle = new Bundle();
        bundle.putString("talkerTmail",tmail);
        MessageModel.getInstance().openSingleFragment(activity,"", bundle ,FirstContactFragment.class);
    }

    @RouterPath("/accordingRecordOpenChat")
    public void accordingRecordOpenChat(Activity activity, String talkerTmail, String mTmail, int sessionType, String msgId, int backType){
        // Both addresses are required, and with either one empty the route returns without opening
        // anything or calling back.
        if(TextUtils.isEmpty(talkerTmail) || TextUtils.isEmpty(mTmail)) return;
        // The contact lookup runs on the computation scheduler and its result is observed on the
        // main thread, where fragments can be opened.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return chattingRecords(talkerTmail, mTmail);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is handled like a missing contact, so the first-contact
                        // page opens for the talker.
                        Bundle bundle = new Bundle();
                        bundle.putString("groupTmail",talkerTmail);
                        MessageModel.getInstance().openSingleFragment(activity,"", bundle ,FirstContactFragment.class);
                    }

                    @Override
                    public void onNext(Boolean has) {
                        if(has){
                            // A stored contact leads to openChat with mTmail as the own address
                            // and talkerTmail as the other party. The session type, message id and
                            // back type pass through unchanged.
                            openChat(activity, sessionType, mTmail, talkerTmail, msgId, backType);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("groupTmail",talkerTmail);
                            MessageModel.getInstance().openSingleFragment(activity,"", bundle ,FirstContactFragment.class);
                        }
                    }
                });

    }

    /**
     * Returns true when myTmail is non-empty and either equals currentTmail or appears in the list
     * from TmailInitManager. currentTmail only matters for the empty check and the direct match.
     * Example: myTmail "a", currentTmail "b" and local list ["a"] give true.
     */
    private boolean checkIsMyTmail(String myTmail, String currentTmail) {
        if(TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(currentTmail)) return false;
        if(myTmail.equals(currentTmail)) return true;
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temails = tmailInitManager.getTemails();
        for(String item:temails){
            if(myTmail.equals(item))
                return true;
        }
        return false;
    }

    /**
     * A chat record exists only when ContactManager returns a contact whose address is non-empty.
     * The other party's address is the first argument and the own address the second.
     */
    private boolean chattingRecords(String tmail, String myTmail) {
        CdtpContact contact = ContactManager.getInstance().getContact(tmail, myTmail);
        return !(null == contact || TextUtils.isEmpty(contact.getTemail()));
    }

    @RouterPath("/openChooseContact")
    public void openChooseContact(Activity activity, String title, String confirmTitle, int selectType, int maxSelectCount, String chooseUrl, Object extraData, boolean showMe, VPromise promise){
        // Every value other than 1 is folded into 2, so the model only ever receives 1 or 2; for
        // example 0, 3 or -1 all become 2.
        if(selectType == 1){
            selectType = 1;
        }else{
            selectType = 2;
        }
        MessageModel.getInstance().openChooseContact(activity, title, confirmTitle, selectType, maxSelectCount, chooseUrl, extraData, showMe, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String url, Activity activity) {
                // The chosen url settles the promise, and the picking activity is then closed with
                // a back press. Leaving through onBack settles nothing.
                if(promise != null){
                    promise.resolve(url);
                }
                if(activity != null){
                    activity.onBackPressed();
                }
            }

            @Override
            public void onBack() {
            }
        });
    }


    @RouterPath("/updateContact")
    public void updateContact(CdtpContact contact , VPromise promise){
        // The update runs on the caller's thread. On success, the promise resolves with the
        // contact read back by its two addresses, so the caller gets the stored copy.
        CdtpError error = ContactManager.getInstance().updateContact(contact);
        if(promise != null){
            // A null error, or any code other than ERROR_NO_ERROR, rejects. A null promise skips
            // both the read-back and the rejection.
            if(error !=null && error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
                promise.resolve(ContactManager.getInstance().getContact(contact.getTemail(), contact.getMyTemail()));
            }else{
                promise.reject(new IllegalArgumentException("updateContact is unsuccessful"));
            }
        }
    }

    @RouterPath("/openChatFilePreview")
    public void openChatFilePreview(Activity activity, String desc, String url, long size, String format, String docType){
        // Builds a standalone file message from the bare parameters so that the chat file preview
        // can show a file that has no stored message.
        CTNMessage msg = new CTNMessage();
        CommonBody.FileBody body = new CommonBody.FileBody();
        // isMyself 0 and a freshly generated id make it a message not sent by this user, with an
        // id that does not match an existing one.
        msg.setIsMyself(0);
        msg.setMsgId(MsgUtils.generateId());
        msg.setContentType(MsgConstants.MsgType.MSG_FILE);
        body.setDesc(desc);
        body.setSize(size);
        body.setUrl(url);
        body.setFormat(format);
        // The description becomes the file name inside the cache dir. The check below ends the
        // route when that name resolves outside the dir: for example desc "../x", or an empty desc
        // that resolves to the dir itself.
        String localPath = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE + "/" +body.getDesc();
        if(!isInsideDir(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE + "/", localPath)){
            LogUtils.i(TAG,"openChatFilePreview is error : desc is illegal");
            return;
        }
        // Status is 2 when the cached file already exists and 0 otherwise. The addition is
        // formatted only after status and local path are set, so it is built from the final
        // values.
        body.setStatus(new File(localPath).exists() ? 2 : 0);
        body.setLocalPath(localPath);
        msg.setAddition(body.formatAddition());
        Intent intent = new Intent(activity, ChatFilePreviewActivity.class);
        // The preview receives the message built from msg with the body as content, plus docType
        // under collectionId and the fixed origin value 100.
        intent.putExtra("message_bean", new TNMessage.Builder(msg).content(body).build());
        intent.putExtra("collectionId",docType);
        intent.putExtra("from",100);
        activity.startActivity(intent);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The trailing separator on the base stops a sibling such as cacheX from counting as
     * inside cache, and the length check rejects the base itself. Example: with base /c/, the path
     * /c/a/../b becomes /c/b, which is inside, while /c/../d becomes /d, which is outside.
     */
    private boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base) && target.length() > base.length();
        } catch (IOException e) {
            LogUtils.e(TAG, e, "resolve path is failed");
            return false;
        }
    }

    @RouterPath("/openChooseSendList")
    public void openChooseSendList(Activity activity, String myTmail, int type, String data, String confirmTitle, boolean isMulti, int mode){
        // MsgUtils turns the body type and its data string into a message, and ChatModel then
        // opens the send list for that message with the multi-select flag and mode.
        CTNMessage message =  MsgUtils.buildCTNMessageByBody(type, data);
        ChatModel chatModel = new ChatModel();
        chatModel.openChatSendList(activity,myTmail,message,isMulti,confirmTitle,mode);
    }

    @RouterPath("/appAccountLogout")
    public void appAccountLogout(VPromise promise){
        LogUtils.i(TAG,"tmail login out");
        // Logout runs on the calling thread, and the promise then resolves true without any result
        // from the logout being checked.
        TmailInitManager manager = new TmailInitManager();
        manager.logoutTemail();
        if(promise != 	null) promise.resolve(true);
    }

    @RouterPath("/thirdAccountLogout")
    public void thirdAccountLogout(){
        Map<String, Object> contentMap = new HashMap<>();
        // Asks another module's router path with the keyword tmail. Both outcomes are only logged,
        // and nothing comes back to the caller of this route.
        contentMap.put("keyword","tmail");
        AndroidRouter.open("toon://accountService/getIcp",contentMap).call(new Resolve<Map<String, String>>() {
            @Override
            public void call(Map<String, String> stringStringHashMap) {
                LogUtils.i(TAG, "third account logout ");
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.e(TAG, e,"third account logout failed");
            }
        });
    }

    /**
     * 注册三方数据
     */
    @RouterPath("/registerDataInterface")
    public synchronized void registerDataInterface(String model, String registerUrl){
        // Both the url and the model key must be non-empty; if either is empty, the route only
        // logs and the stored map is untouched.
        if(TextUtils.isEmpty(registerUrl)){
            LogUtils.i(TAG,"register url is empty");
            return;
        }
        if(TextUtils.isEmpty(model)){
            LogUtils.i(TAG,"register model is empty");
            return;
        }
        // The whole map is stored as one object under the key registerUrl and is read, changed and
        // written back. A model registered twice therefore keeps only its last url. The
        // synchronized methods keep this read and write from interleaving on the same provider
        // instance.
        Map<String,String> registerMap = SharedPreferencesUtilCommon.getInstance().getObject("registerUrl", Map.class);
        if(registerMap == null ){
            registerMap = new HashMap<>();
        }
        registerMap.put(model,registerUrl);
        SharedPreferencesUtilCommon.getInstance().setObject("registerUrl",registerMap);
    }

    /**
     * 取消注册三方数据
     */
    @RouterPath("/unregisterDataInterface")
    public synchronized void unregisterDataInterface(String model){
        // An empty model only logs. Removing a model that was never registered still writes the
        // map back, which stores an empty map when none existed.
        if(TextUtils.isEmpty(model)){
            LogUtils.i(TAG,"register model is empty");
            return;
        }
        Map<String,String> registerMap = SharedPreferencesUtilCommon.getInstance().getObject("registerUrl", Map.class);
        if(registerMap == null){
            registerMap = new HashMap<>();
        }
        registerMap.remove(model);
        SharedPreferencesUtilCommon.getInstance().setObject("registerUrl",registerMap);
    }

    @RouterPath("/getGroupChatCount")
    public long getGroupChatCount(String tmail){
        ChatGroupMemberModel groupMemberModel = new ChatGroupMemberModel();
        // The count is read straight from the local database for that address, with no network
        // call.
        return groupMemberModel.getGroupDesCountByTmailFromDB(tmail);
    }

    @RouterPath("/updateConversationInterrupt")
    public void updateConversationInterrupt(String groupTmail, String myTmail, int interrupt){
        BusinessNoticeModel model = new BusinessNoticeModel();
        // Writes the interrupt flag for the session of the group and own address through the
        // notice model, on the caller's thread.
        model.updateChatInterrupt(groupTmail,myTmail,interrupt);
    }

    @RouterPath("/getSessionUnReadCount")
    public long getSessionUnReadCount(String sessionId){
        BusinessNoticeModel model = new BusinessNoticeModel();
        // The unread count is read through the notice model for the given session id on the
        // caller's thread.
        return model.getSessionUnReadCount(sessionId);
    }

    @RouterPath("/getChatGroupDesByChatId")
    public void getChatGroupDesByChatId(String chatId, VPromise promise){
        // The group info is read from the database with an empty own address, and only when a
        // promise is given, because the promise is the only output.
        if(promise != null){
            ChatGroupMemberModel model  = new ChatGroupMemberModel();
            promise.resolve(model.getGroupChatInfoFromDB("",chatId));
        }
    }

    @RouterPath("/uploadImLog")
    public String getIMLogPath(){
        // Collects up to six files: for today and the two days before, the text log named by
        // yyyy-MM-dd and the xlog named by process name and yyyyMMdd, each added only if it
        // exists.
        List<String> temList = new ArrayList<>();
        String processName = IMContextUtils.getProcessName();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat xlogFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long date = System.currentTimeMillis();
        for(int i=0;i<3;i++){
            String path = IMLogConfig.DIR_APP_LOG + File.separator + "imlog" + format.format(date) + ".txt";
            if(new File(path).exists()){
                temList.add(path);
            }
            String xlogPath = IMLogConfig.DIR_APP_LOG + File.separator + processName + "_" + xlogFormat.format(date) + ".xlog";
            if(new File(xlogPath).exists()){
                temList.add(xlogPath);
            }
            // Steps back 86,400,000 ms, which is one day, so the next pass formats the previous
            // date.
            date = date - 24*3600*1000L;
        }
        return packetZip(temList);
    }

    private String packetZip(List<String> fileList) {
        // Writes one zip at a fixed name in the log dir. It holds the given logs followed by every
        // .db file directly in the app's files dir. The fixed path is returned even when writing
        // stopped part way.
        String zipLog = IMLogConfig.DIR_APP_LOG + File.separator + "message_log.zip";
        File file = new File(zipLog);
        // An older zip is deleted first, so entries from an earlier run never remain in the new
        // archive.
        if(file.exists()){
            file.delete();
        }
        // One 1 KB buffer is shared by every entry, so each file is copied in chunks of at most
        // 1024 bytes.
        byte[] buffer = new byte[1024];
        ZipOutputStream out = null;
        FileInputStream fis = null;
        try {
            file.createNewFile();
            out = new ZipOutputStream(new FileOutputStream(zipLog));
            for(int i=0;i<fileList.size();i++){
                // Each stream is closed and set to null right after its entry, so the finally
                // block only closes a stream left open by an exception.
                fis = new FileInputStream(fileList.get(i));
                writeZip(fis,out,fileList.get(i),buffer);
                fis.close();
                fis = null;
            }
            Context context = TAppManager.getContext();
            String path = context.getFilesDir().getPath();
            File dir = new File(path);
            File[] files = dir.listFiles();
            // listFiles can return null when the dir cannot be listed, hence the check. Only
            // regular files ending in .db are added, and subfolders are skipped.
            if(files != null && files.length>0){
                for(File childFile:files){
                    if(childFile.isFile() && childFile.getName().endsWith(".db")){
                        fis = new FileInputStream(childFile.getAbsolutePath());
                        writeZip(fis,out,childFile.getAbsolutePath(),buffer);
                        fis.close();
                        fis = null;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, e,"file input stream");
        } catch (IOException e) {
            LogUtils.e(TAG, e,"write log zip is failed:");
        } finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, e,"out close is failed");
                }
            }
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, e,"fis close is failed");
                }
            }
        }
        return zipLog;
    }

    private void writeZip(FileInputStream fis, ZipOutputStream out, String childPath, byte[] buffer) throws IOException {
        // Null streams or an empty path only log and add no entry, so the caller continues with
        // the next file.
        if(fis == null || out == null || TextUtils.isEmpty(childPath)){
            LogUtils.i(TAG,"write zip param is illegal！");
            return;
        }
        // Entry names drop the directory, so inputs must have distinct file names. A repeated name
        // makes putNextEntry throw ZipException, which reaches the caller's IOException handler.
        ZipEntry zipEntry = new ZipEntry(new File(childPath).getName());
        out.putNextEntry(zipEntry);
        int count;
        // read returns -1 at end of file, which ends the loop; each chunk writes only the count
        // bytes actually read.
        while ((count = fis.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        out.closeEntry();
    }

    /**
     * 关闭所有推送的通知
     */
    @RouterPath("/cancelNotification")
    public void cancelNotification(){
        // Clearing runs on TaskDispatcher rather than the caller's thread, so this route returns
        // before the notifications are gone.
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.getInstance().cancelAll();
            }
        });
    }

    /**
     * 检查通知栏是否打开
     */
    @RouterPath("/isNotificationEnabled")
    public boolean isNotificationEnabled() {
        NotificationUtils notificationUtils = NotificationUtils.getInstance();
        // The check uses the application context from TAppManager rather than an activity.
        return notificationUtils.isNotificationEnabled(TAppManager.getContext());
    }

    /**
     * 请求同步会话状态
     */
    @RouterPath("/clearAllUnRead")
    public void clearAllUnRead(){
        // The callback passed is null, so nothing observes the result of the sync request.
        ChatManager.getInstance().reqSyncSessionStatus(null);
    }

    /**
     * 删除IM本地缓存的文件，图片等信息
     */
    @RouterPath("/clearImLocalCache")
    public void clearImLocalCache(VPromise promise){
        // Deletion runs off the caller's thread. The promise resolves 1 after the loop, whether or
        // not any file was deleted.
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                ChatBaseModel chatBaseModel = new ChatBaseModel();
                List<String> list = chatBaseModel.getCacheResourcesPath(3,10);
                if(list != null){
                    for(String item:list){
                        if(TextUtils.isEmpty(item)) continue;
                        File file = new File(item);
                        // Only existing regular files are removed. Blank entries are skipped, and
                        // a failed delete is not reported.
                        if(file.exists() && file.isFile()){
                            file.delete();
                        }
                    }
                }
                if(promise != null)
                    promise.resolve(1);
            }
        });

    }

    /**
     * 加入黑名单
     */
    @RouterPath("/addBlackList")
    public void addBlackList(String activeTmail, String passiveTmail, String url){
        // The dialog needs the current foreground activity as host. Without one, the route only
        // logs and nothing is blacklisted.
        Activity activity =  TAppManager.getCurrentActivity();
        if(activity == null) {
            LogUtils.i(TAG," add black list fail，current activity is empty");
            return;
        }

        MessageModel.getInstance().showDialogWithTitleAndButtons(activity,
                        activity.getString(R.string.setting_blacklist),
                        activity.getString(R.string.setting_black_tip),
                        activity.getString(R.string.ok),
                        activity.getResources().getColor(R.color.c1),
                        activity.getString(R.string.cancel),
                        activity.getResources().getColor(R.color.c8),
                        new Resolve<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // Only the result 1 from the dialog starts the blacklist call, and
                                // every other result does nothing.
                                if(1 ==integer){
                                    // setBlackStatus with true runs on the computation scheduler,
                                    // and the success toast appears on the main thread once a
                                    // contact comes back. Failures are only logged.
                                    TmailModel.getInstance().setBlackStatus(activeTmail,passiveTmail,true)
                                            .subscribeOn(Schedulers.computation())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<CdtpContact>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LogUtils.i(TAG," add black list failed:"+(null == e ? "":e.getMessage()));
                                                }

                                                @Override
                                                public void onNext(CdtpContact contact) {
                                                    ToastUtil.showTextViewPrompt(activity.getString(R.string.chat_add_blacklist_success));
                                                    LogUtils.i(TAG," add black list success");
                                                }
                                            });
                                }
                            }
                        });
    }

    private void openAccordingChat(Activity activity, String targetTmail, String mTmail){
        // Checks off the main thread whether targetTmail is one of the local addresses. If it is,
        // the own-address page opens; otherwise, and also on error, a new written message from
        // mTmail to targetTmail starts.
        if(TextUtils.isEmpty(targetTmail) || TextUtils.isEmpty(mTmail)) return;
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // checkIsMyTmail tests its first argument against the local list, so here it is
                // the target address that is looked up.
                return checkIsMyTmail(targetTmail, mTmail);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_myTmail", mTmail);
                        bundle.putString("topic_title", activity.getString(R.string.chat_session_helper_written_title));
                        bundle.putString("topic_receiveTmail", targetTmail);
                        TmailSenderHelper.newWritten(activity, bundle, 1);
                    }

                    @Override
                    public void onNext(Boolean isMyTmail) {
                        if(isMyTmail){
                            MessageModel.getInstance().openMyTmailFragment(activity, targetTmail);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("topic_myTmail", mTmail);
                            bundle.putString("topic_title", activity.getString(R.string.chat_session_helper_written_title));
                            bundle.putString("topic_receiveTmail", targetTmail);
                            TmailSenderHelper.newWritten(activity, bundle, 1);
                        }
                    }
                });
    }

    /**
     * Returns the first local address, in list order, that has joined the group. It returns null
     * when none has or when the list is null or empty, and openChat reads that null as not joined.
     */
    private String checkIsJoinedGroup(String groupTmail) {
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temails = tmailInitManager.getTemails();
        if(temails != null && temails.size()>0){
            for(String myTmail:temails){
                if(GroupChatManager.getInstance().isMyJoinedGroup(myTmail,groupTmail)){
                    return myTmail;
                }
            }
        }
        return null;
    }

    /**
     * 打开通知设置页面
     */
    @RouterPath("/openNewMsgSet")
    public void openNewMsgNotice(Activity activity){
        // A null activity only logs, because the settings fragment needs a host to open in.
        if(activity == null){
            LogUtils.i(TAG,"openNewMsgSet is error : activity is null");
            return;
        }
        MessageModel.getInstance().openSingleFragment(activity,"",null, TmailMessageNoticeSettingFragment.class);
    }

    /**
     * 获取邮箱列表
     */
    @RouterPath("/openChatContact")
    public void openChatContact(Activity activity, String myTmail){
        Bundle bundle = new Bundle();
        bundle.putString("myTmail",myTmail);
        // The contact list opens with the own address in the bundle and a title taken from string
        // resources.
        MessageModel.getInstance().openContactFragment(activity,activity.getString(R.string.tmail_left_contact_title),bundle);
    }

    @RouterPath("/openCardFrame")
    public void openCardFrame(Activity activity, String myTmail , String tmail){
        // The empty last argument is passed to the detail activity as is.
        MessageModel.getInstance().openTmailDetailActivity(activity,myTmail,tmail,"");
    }

    @RouterPath("/createMyCard")
    public void createMyCard(CdtpCard cardInfo, VPromise promise){
        // A null card rejects at once on the calling thread. Otherwise the create runs on
        // TaskDispatcher and the promise is settled on the main thread.
        if(cardInfo == null){
            if(promise != null){
                promise.reject(new IllegalArgumentException("cardInfo is not allow empty!"));
            }
            return;
        }
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                // A returned version of -1 counts as failure. Any other version counts as success
                // and resolves 0, not the version itself.
                int version = ContactManager.getInstance().createMyCard(cardInfo);
                // Without a promise, the create still runs and only its result is dropped.
                if(promise == null) return;
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if(version != -1){
                            promise.resolve(0);
                        }else{
                            promise.reject(new IllegalArgumentException("createMyCard is failed!"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 转化cdtpVcard为本地vcf
     */
    @RouterPath("/buildCdtpVCardToVcf")
    public void buildCdtpVCardToVcf(CdtpVCardInfo vcardInfo, VPromise promise){
        // A null info rejects at once. Otherwise the vCard text is built on TaskDispatcher and
        // handed to the main thread.
        if(vcardInfo == null){
            if(promise != null){
                promise.reject(new IllegalArgumentException("vcardInfo is not allow empty!"));
            }
            return;
        }
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                String vcf = ContactManager.getInstance().buildVcard(vcardInfo);
                if(promise == null) return;
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty vcf string counts as a failed build and rejects.
                        if(!TextUtils.isEmpty(vcf)){
                            promise.resolve(vcf);
                        }else{
                            promise.reject(new IllegalArgumentException("build cdtpvcard to vcf is failed!"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 解析vcf为cdtp vcard
     */
    @RouterPath("/parseVcfToCdtpVCard")
    public void parseVcfToVCardInfo(String vcf, VPromise promise){
        // An empty input rejects at once. Otherwise parsing runs on TaskDispatcher and the result
        // is delivered on the main thread.
        if(TextUtils.isEmpty(vcf)){
            if(promise != null){
                promise.reject(new IllegalArgumentException("vcf is not allow empty!"));
            }
            return;
        }
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(vcf);
                if(promise == null) return;
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result rejects, and any returned info resolves as is.
                        if(vCardInfo != null){
                            promise.resolve(vCardInfo);
                        }else{
                            promise.reject(new IllegalArgumentException("parse vcf To cdtpvcard is failed!"));
                        }
                    }
                });
            }
        });
    }


    /**
     * 顶风接口提供消息页面打开二维码界面
     */
    @RouterPath("/myQrCodeList")
    public void openQRListFrame(Context context, int type) {
        // With no local address, a toast explains there is no QR info. Otherwise the QR group
        // opens with the fixed value 101. The context is cast to Activity, so it must be one.
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temails = tmailInitManager.getTemails();
        if(temails == null || temails.size() == 0){
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.tmail_no_qr_info));
            return;
        }
        MessageModel.getInstance().openQRGroup((Activity) context,101);
    }

    /**
     * 打开二维码列表(兼容型接口)
     */
    @RouterPath("/openQrCodeList")
    public void openQrCodeList(Context context, int type, String myTmail) {
        // Opens the QR list fragment directly with the given type and address and performs no
        // address check, unlike openQRListFrame.
        Bundle bundle = new Bundle();
        bundle.putInt("qr_type",type);
        bundle.putString("myTmail",myTmail);
        MessageModel.getInstance().openSingleFragment(context, bundle, TmailQRListFragment.class);
    }

    @RouterPath("/updateMyCard")
    public void updateMyCard(CdtpCard cardInfo, VPromise promise){
        // A null card rejects at once. Otherwise the update runs on TaskDispatcher and the result
        // is settled on the main thread.
        if(cardInfo == null){
            if(promise != null){
                promise.reject(new IllegalArgumentException("cardInfo is not allow empty!"));
            }
            return;
        }
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                CdtpError error = ContactManager.getInstance().updateMyCard(cardInfo);
                if(promise == null) return;
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires a non-null error whose code is ERROR_NO_ERROR, so a
                        // null error rejects just like a failure code.
                        if(error != null && error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
                            promise.resolve(0);
                        }else{
                            promise.reject(new IllegalArgumentException("updateMyCard is failed!"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传文件
     */
    @RouterPath("/uploadFile")
    public void uploadFile(String sourcePath, String fileName, boolean ssl, VPromise promise){
        // Both the source path and the file name are required; if either is missing, the route
        // rejects before any upload starts.
        if(TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(fileName)){
            if(promise != null){
                promise.reject(new IllegalArgumentException("params is error"));
            }
            return;
        }

        // A local class holds the promise so that the cloud manager's file events can be turned
        // into JSON results for the caller.
        class UploadCallBack extends FileCallback{
            VPromise promise;
            UploadCallBack(VPromise promise){
                this.promise = promise;
            }
            /**
             * One object is reused by start and progress, so each resolve there passes the same
             * instance with its id and percent overwritten.
             */
            JSONObject object = new JSONObject();
            @Override
            public void onStart(String operatorId) {
                if(promise != null){
                    try {
                        object.put("id",operatorId);
                        object.put("percent",0);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    // The same promise is resolved again on every later event: start, each
                    // progress step, finish and fail.
                    promise.resolve(object);
                }
            }

            @Override
            public void onProgress(int percent, String operatorId) {
                if(promise != null){
                    try {
                        object.put("id",operatorId);
                        object.put("percent",percent);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }

            }

            @Override
            public void onFinish(String url, String operatorId, String fileId) {
                if(promise != null){
                    // Finish builds a new object with result 1 and the url, and the returned
                    // fileId goes under the key pwd.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id",operatorId);
                        object.put("url",url);
                        object.put("pwd",fileId);
                        object.put("result",1);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }
            }

            @Override
            public void onFail(String operatorId, int errorCode, String errMsg) {
                if(promise != null){
                    // Failure resolves rather than rejects, with result 0 and the operation id
                    // only.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id",operatorId);
                        object.put("result",0);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }
            }

            @Override
            public void onCancel(String operatorId) {

            }
        }
        ICloudManager.getInstance().upload(sourcePath,fileName,ssl,new UploadCallBack(promise));
    }

    /**
     * 云下载
     */
    @RouterPath("/downloadFile")
    public void downloadFile(String fileId, String saveFilePath, String savePath, VPromise promise){
        // fileId and savePath are required; saveFilePath is not checked here.
        if(TextUtils.isEmpty(fileId) || TextUtils.isEmpty(savePath)){
            if(promise != null){
                promise.reject(new IllegalArgumentException("params is error"));
            }
            return;
        }

        // Uses the same event-to-JSON mapping as the upload callback, including the reused
        // progress object and result 1 or 0 at the end.
        class DownloadCallBack extends FileCallback{
            VPromise promise;
            DownloadCallBack(VPromise promise){
                this.promise = promise;
            }
            JSONObject object = new JSONObject();
            @Override
            public void onStart(String operatorId) {
                if(promise != null){
                    try {
                        object.put("id",operatorId);
                        object.put("percent",0);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }
            }

            @Override
            public void onProgress(int percent, String operatorId) {
                if(promise != null){
                    try {
                        object.put("id",operatorId);
                        object.put("percent",percent);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }

            }

            @Override
            public void onFinish(String url, String operatorId, String fileId) {
                if(promise != null){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id",operatorId);
                        object.put("url",url);
                        object.put("pwd",fileId);
                        object.put("result",1);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }
            }

            @Override
            public void onFail(String operatorId, int errorCode, String errMsg) {
                if(promise != null){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id",operatorId);
                        object.put("result",0);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e,"uploadFile is failed");
                    }
                    promise.resolve(object);
                }
            }

            @Override
            public void onCancel(String operatorId) {

            }
        }
        // savePath is passed before saveFilePath in the download call, the reverse of this route's
        // parameter order.
        ICloudManager.getInstance().download(fileId,savePath,saveFilePath,new DownloadCallBack(promise));
    }

    /**
     * 检测账户登陆状态，如果未登陆在自动跳转到登陆界面
     * @param promise
     */
    @RouterPath("/checkUserLoginStatus")
    public void checkUserLoginStatus(Activity activity, VPromise promise){
        // The account check runs on the IO thread. The promise resolves whether an address is
        // logged in on this device.
        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                TmailInitManager tmailInitManager = new TmailInitManager();
                List<String> temails = tmailInitManager.getTemails();
                // With no local address, the entry fragment opens with the fixed values shown and
                // the promise gets false. Otherwise the init activity receives every address,
                // starting at index 0, and the promise gets true.
                if (null == temails || temails.isEmpty()) {
                    MessageModel.getInstance().openSingleFragment(activity, null, null, null, TemailEntryFragment.class,1001,false);
                    if (promise != null) {
                        promise.resolve(false);
                    }
                }else{
                    MessageModel.getInstance().openInitActivity(activity, temails, 0);
                    if(promise != 	null)
                        promise.resolve(true);
                }
            }
        });
    }

    @RouterPath("/checkChatGroup")
    public void checkChatGroup(Context context, String myTmail, int groupType, int selectType,
                               int selectedMode, List<CdtpContact> checkList, ArrayList<String> selectedList,
                               int selectMaxCount,
                               String operateUrl, Object extraData, final VPromise promise) {
        // Every selection setting travels in the bundle to the group list fragment under its own
        // key.
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putInt("groupType", groupType);
        bundle.putInt("selectType", selectType);
        bundle.putInt("selectedMode", selectedMode);
        bundle.putInt("selectMaxCount", selectMaxCount);
        // The list is cast to Serializable, so it must be a serializable List type. extraData is
        // added only when it is Serializable and is left out otherwise.
        bundle.putSerializable("checkList", (Serializable) checkList);
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putString("operateUrl", operateUrl);
        if(extraData instanceof Serializable){
            bundle.putSerializable("extraData", (Serializable) extraData);
        }
        // Only the promise's tag goes in the bundle, not the promise. The tag is read without a
        // null check, so the promise must not be null.
        bundle.putString("promiseTag", promise.getTag());
        MessageModel.getInstance().openSingleFragment(context, bundle, ChatGroupListFragment.class);
    }

    /**
     * 顶风接口提供选择邮箱列表打开时显示发消息框
     * @param myTmail 本人邮箱
     * @param extraData 消息内容
     * @param tmailList 转发人的邮箱的json数据
     */
    @RouterPath("/chooseContactSendMessageDialog")
    public void chooseContactSendMessageDialog(Activity activity, String myTmail, CTNMessage extraData, String tmailList, ChatDialogListener listener, VPromise promise) {
        // The JSON list is parsed into contacts and only the first one is used. Its address must
        // be non-empty; otherwise an error toast shows and no dialog opens.
        List<CdtpContact> cdtpContacts = JsonConversionUtil.fromJsonList(tmailList, CdtpContact.class);
        if ((tmailList == null)||(cdtpContacts == null)||(cdtpContacts.size()==0)||(TextUtils.isEmpty(cdtpContacts.get(0).getTemail()))) {
            ToastUtil.showErrorToast("参数错误");
            return;
        }
        String title = activity.getResources().getString(R.string.message_send_to);
        String talkerTmail = cdtpContacts.get(0).getTemail();
        new ChatModel().showSendMessageDialog(activity, title, 0, myTmail, talkerTmail, extraData, new ChatDialogListener() {
            @Override
            public void onConfirmListener() {
                // On confirm, the promise resolves true before the message is sent. RxBus then
                // broadcasts a contact-operation notice to its subscribers. Cancel does nothing.
                if(promise != null){
                    promise.resolve(true);
                }
                new ChatModel().sendMessage(0, myTmail, talkerTmail, extraData);
                RxBus.getInstance().send(new NotificationContactoPeration());
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    /**
     * 顶风接口提供选择邮箱列表打开时显示发消息框
     * @param myTmail  用户名
     * @param path 图片路径
     * @param tmailList 转发人的邮箱的json数据
     */
    @RouterPath("/chooseContactSendMessageDialogFromQRShare")
    public void chooseContactSendMessageDialogFromQRShare(Activity activity, String myTmail, String path, String tmailList, ChatDialogListener listener, VPromise promise) {
        // A null activity returns silently, before the list is parsed.
        if (activity == null) {
            return;
        }
        List<CdtpContact> cdtpContacts = JsonConversionUtil.fromJsonList(tmailList, CdtpContact.class);
        if(cdtpContacts == null || cdtpContacts.size()==0){
            ToastUtil.showErrorToast("参数错误");
            return;
        }
        Bundle tempBundle = new Bundle();
        tempBundle.putString("topic_title", activity.getString(R.string.chat_session_helper_written_title));
        // The image path becomes a single JPEG share item. The first contact's address, when that
        // entry is not null, becomes the receiver, and the writer opens with the value 10.
        ShareBean shareInfo = new ShareBean(path, "image/jpeg");
        ArrayList<ShareBean> shareInfos = new ArrayList<>();
        shareInfos.add(shareInfo);
        tempBundle.putParcelableArrayList("share_data", shareInfos);
        tempBundle.putInt("source", 1);
        tempBundle.putString("topic_title", activity.getString(R.string.chat_share));
        if(cdtpContacts.get(0)!=null){
            tempBundle.putString("topic_receiveTmail", cdtpContacts.get(0).getTemail());
        }
        TmailSenderHelper.newWritten(activity, tempBundle, 10);
    }

    @RouterPath("/loginTmail")
    public void LoginTmail(Context context, String tmail) {
        // An empty address opens the main activity. Otherwise init runs for that one address,
        // passed as a single-item list starting at index 0.
        if (TextUtils.isEmpty(tmail)) {
            MessageModel.getInstance().openMainActivity(context);
        } else {
            MessageModel.getInstance().openInitActivity(context, Collections.singletonList(tmail), 0);
        }
    }

    @RouterPath("/showAvatar")
    public void showAvatar(String filePath,int size,String textString,String bgColor,AvatarView tmailHeaderImage){
        Avatar.showAvatar(filePath,size,bgColor,tmailHeaderImage,"backgroundColor");
    }

    @RouterPath("/isOrgDomain")
    public boolean isOrgDomain(String domain) {
        return ChatUtils.getInstance().isOrgDomain(domain, false);
    }

    /**
     * 打开创卡页面
     */
    @RouterPath("/openCreateCard")
    public void openCreateCard(Activity activity,String myTmail, int cardSource) {
        MessageModel.getInstance().openCreateCard(activity,myTmail,cardSource);
    }

    //注册登陆
    @RouterPath("/JumpToLoginRegister")
    public void JumpTLoginRegister(Activity activity, ActionResultType actionResultType ){
        // The caller's simple class name is recorded as from, or "router" when no activity is
        // given.
        String from =  activity != null ? activity.getClass().getSimpleName() : "router";
        Bundle tmpBundle = new Bundle();
        tmpBundle.putString("from", from);
        tmpBundle.putSerializable("actionResultType", actionResultType);
        MessageModel.getInstance().openSingleFragment(activity, "",  tmpBundle, RegisterTemailFragment.class);
    }
    @RouterPath("/LoginRegisterAction")
    public void LoginRegisterAction(Context context, String cdtp , VPromise promise){
        // The promise is handed into the register action and the action is dispatched, so this
        // route never settles the promise itself.
        TemailEntryAction loginAction = TemailEntryAction.newMakeRegisterAction(context, cdtp,promise);
        ActionDispatcher.getInstance().dispatch(loginAction);
    }
    @RouterPath("/LoginRegistersuccess")
    public void LoginRegistersuccess(Activity activity, String tmail ) {
        // An empty address returns without opening. Otherwise the person-info page opens through
        // openSingleFragmentClear with the address under myTmail.
        if (TextUtils.isEmpty(tmail)) return;
        Bundle TemporaryBundle = new Bundle();
        TemporaryBundle.putString("myTmail", tmail);
        MessageModel.getInstance().openSingleFragmentClear(activity, TemporaryBundle, PersonInfoFragment.class);
    }

    @RouterPath("/JumpIdentifyCodeFragment")
    public void  JumpIdentifyCodeFragment(Activity activity, String tmail){
        // An empty address returns without opening. Otherwise the identify-code fragment receives
        // it under the key temail.
        if (TextUtils.isEmpty(tmail)) return;
        Bundle bundle = new Bundle();
        bundle.putString("temail",tmail);
        MessageModel.getInstance().openSingleFragment(activity, bundle, IdentifyCodeFragment.class);
    }

    /** The session list takes the stored session of that id: a new row, or its row updated (dropped when none is stored). */
    @RouterPath("/addOrUpdateCustomSession")
    public void addOrUpdateCustomSession(String sessionId){
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
    }

    @RouterPath("/openHomePage")
    public void openHomePage(Activity activity,int sessionType){
        // The main activity opens with only the session type in its bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("sessionType",sessionType);
        MessageModel.getInstance().openMainActivityForBundle(activity,bundle);
    }

    /** A d. group of sign (myTmail) with the addresses uuids (tmails), named groupName; its address comes back. */
    @RouterPath("/createChatGroup")
    public void createChatGroup(String sign, List<String> uuids, String groupName, final VPromise promise){
        // Runs on TaskDispatcher, and a null uuids list becomes an empty member list. Each address
        // is wrapped in a TmailDetail holding only that address.
        TaskDispatcher.exec(() -> {
            List<TmailDetail> members = new ArrayList<>();
            for (String tmail : uuids == null ? new ArrayList<String>() : uuids) {
                TmailDetail member = new TmailDetail();
                member.setTmail(tmail);
                members.add(member);
            }
            // A null address from the manager rejects with a message naming sign. The promise is
            // settled on the worker thread, not posted to the main thread.
            String groupTmail = GroupChatManager.getInstance().createDGroupWithMember(sign, groupName, members);
            if (promise == null) {
                return;
            }
            if (groupTmail != null) {
                promise.resolve(groupTmail);
            } else {
                promise.reject(new IllegalStateException("the group of " + sign + " was not created"));
            }
        });
    }

    @RouterPath("/getGroupChatMemberList")
    public void getGroupChatMemberList(String gid, final VPromise promise){
        // Members are read from the database with an empty own address, and nothing is read when
        // no promise is given.
        if (promise != null) {
            promise.resolve(new ChatGroupMemberModel().getChatGroupMembersFromDB("", gid));
        }
    }

    /** All groups of groupId (myTmail), where each can be quit. */
    @RouterPath("/openGroupChatList")
    public void openGroupChatList(Activity activity, String groupId){
        Bundle bundle = new Bundle();
        // The given id is stored under the key myTmail, which is the key the group list fragment
        // receives.
        bundle.putString("myTmail", groupId);
        MessageModel.getInstance().openSingleFragment(activity, bundle, ChatTotalGroupFragment.class);
    }

}
