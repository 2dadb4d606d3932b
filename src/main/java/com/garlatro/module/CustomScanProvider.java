/*
 * Turns a scanned code string, received through the toon router, into a page. An https link is
 * shown as an unsupported-version page, shown as expired, or opened as a group-join page. A string
 * that fully matches an address pattern opens a group chat, a first-contact page, the user's own
 * account page or a single chat. Account lists come from TmailInitManager, contact records from
 * ContactManager and group membership from GroupChatManager. For addresses, a lookup result is
 * delivered on the main thread and the page it selects opens 300 ms later on the main looper.
 */
package com.garlatro.module;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.card.qr.mylistqr.QRExpireFragment;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.discuss.ScanDGroupJoinFragment;
import com.garlatro.global.GlobalConstant;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toongine.utils.log.LogUtils;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers this class with the router under scheme toon and host CustomTmailScanProvider;
 * dealScanResult is reached at the /dealScanResult path below that host.
 */
@RouterModule(host = "CustomTmailScanProvider", scheme = "toon")
public class CustomScanProvider implements IRouter {

    public static final String TAG = "CustomScanProvider";
    /**
     * Bundle key under which the value from getMyTemailFromContactCount is handed to
     * FirstContactFragment.
     */
    private static final String TEMAIL_COUNT = "temail_count";

    /**
     * Age limit in whole days for a scanned link; qrExpired treats a span of 7 days as still valid
     * and 8 as expired.
     */
    private static final long MAX_EXPIRE_DAY = 7;

    /**
     * Resolves false for an empty result, an https URL without "tt", or a string that is neither
     * an https URL nor a full address. Resolves true once the scan has been handled, even when that only shows an expiry
     * or unsupported-version page.
     */
    @RouterPath("/dealScanResult")
    public void dealScanResult(final Activity activity, final String scanResult, VPromise promise) {
        if (TextUtils.isEmpty(scanResult)) {
            promise.resolve(false);
            return;
        }
        // Query parameter t selects the link type. Only a missing t or the value 1 is handled
        // here; any other value shows the unsupported-version page and still resolves true.
        if (scanResult.startsWith("https://")) {
            final String typeId = Uri.parse(scanResult).getQueryParameter("t");
            if (!TextUtils.isEmpty(typeId) && !TextUtils.equals(typeId, "1")) {
                Bundle data = new Bundle();
                data.putString(QRExpireFragment.Companion.getQR_FAIL_TIP(), activity.getString(R.string.qr_version_not_support));
                data.putInt(QRExpireFragment.Companion.getQR_FAIL_RES_ID(), R.drawable.ic_download_new_version);
                MessageModel.getInstance().openSingleFragment(activity, data, QRExpireFragment.class);
            } else {
                final String timestamp = Uri.parse(scanResult).getQueryParameter("tt");
                // A link without "tt", such as an ordinary web page, is not one of these codes and
                // is left to the scanner's other handlers.
                if (TextUtils.isEmpty(timestamp)) {
                    promise.resolve(false);
                    return;
                }
                // tt is read as epoch seconds and must parse as a long, since Long.valueOf is
                // applied to it directly.
                if (qrExpired(Long.valueOf(timestamp))) {
                    MessageModel.getInstance().openSingleFragment(activity, null, QRExpireFragment.class);
                } else {
                    // The remaining parameters are copied into the join page's arguments; c must
                    // parse as an int to fill count.
                    String talkerTmail = Uri.parse(scanResult).getQueryParameter("gt");
                    String countText = Uri.parse(scanResult).getQueryParameter("c");
                    final String barcodeTmail = Uri.parse(scanResult).getQueryParameter("mt");
                    final Bundle bundle = new Bundle();
                    bundle.putString("typeId", typeId);
                    bundle.putString("talkerTmail", talkerTmail);
                    bundle.putInt("count", Integer.valueOf(countText));
                    bundle.putString("barcodetmail", barcodeTmail);
                    bundle.putString("timestamp", timestamp);
                    MessageModel.getInstance().openSingleFragment(activity, bundle, ScanDGroupJoinFragment.class);
                }
            }
            promise.resolve(true);
            return;
        } else {
            String regular = "[\\w!#$%&'*+/=?^_`{|}~-]+" +
                    "(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@" +
                    "(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
            Pattern p = Pattern.compile(regular);
            Matcher m = p.matcher(scanResult);
            if (!m.matches()) {
                promise.resolve(false);
                return;
            } else {
                // For a group address, the first of the user's accounts that has joined the group
                // decides whether its chat or the first-contact page opens.
                if (GlobalConstant.isStartWithGDot(scanResult)) {
                    final Bundle groupBundle = new Bundle();
                    groupBundle.putString("groupTmail", scanResult);
                    final String joinedTmail = checkIsJoinedGroup(scanResult);
                    if (activity == null) {
                        return;
                    }
                    // The scanning activity is finished unless it is a SingleFragmentActivity,
                    // compared by simple class name; the next page is then posted 300 ms later on
                    // the activity's main looper.
                    if (!SingleFragmentActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
                        activity.finish();
                    }
                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(joinedTmail)) {
                                // The chat type follows the address: isStartWithDDot gives a
                                // discussion chat, isStartWithCDot a group chat, anything else a
                                // group app chat.
                                int chatType;
                                if (!TextUtils.isEmpty(scanResult) && GlobalConstant.isStartWithDDot(scanResult)) {
                                    chatType = MsgConstants.CHAT_DISCUSS_MSG;
                                } else if (!TextUtils.isEmpty(scanResult) && GlobalConstant.isStartWithCDot(scanResult)) {
                                    chatType = MsgConstants.CHAT_GROUP_MSG;
                                } else {
                                    chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                                }
                                MessageModel.getInstance().openChatFragment(activity, "", joinedTmail, scanResult, chatType, 0, null);
                            } else {
                                MessageModel.getInstance().openSingleFragment(activity, "", groupBundle, FirstContactFragment.class);
                            }
                        }
                    }, 300);
                } else {
                    // Any other address is treated as a person. getCurrTemail can return null, and
                    // then openAccordingChat opens nothing, yet the activity is still finished and
                    // the promise still resolves true.
                    final Bundle bundle = new Bundle();
                    final String mTmail = getCurrTemail();
                    bundle.putString("myTmail", mTmail);
                    bundle.putString("talkerTmail", scanResult);
                    openAccordingChat(activity, scanResult, mTmail);
                    if (!SingleFragmentActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
                        activity.finish();
                    }
                }
            }
        }
        promise.resolve(true);
    }

    /**
     * Compares a link's epoch-second timestamp with the end of today and reports whether more than
     * MAX_EXPIRE_DAY whole days lie between them.
     */
    private boolean qrExpired(long timestamp) {
        // The current time is floored to a UTC day boundary, shifted by the default zone's raw
        // offset (daylight saving ignored) and moved to that day's last millisecond. With offset
        // zero and a link made at noon eight days ago, the span is 8 days and almost 12 hours,
        // which divides down to 8, so it is expired; at seven days it gives 7 and stays valid.
        long todayStamp = System.currentTimeMillis() / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - TimeZone.getDefault().getRawOffset() + (1000 * 60 * 60 * 24) - 1;
        long validDays = (todayStamp / 1000 - timestamp) / (60 * 60 * 24);
        if (validDays > MAX_EXPIRE_DAY) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the page for a personal address. The account and contact lookups run on the
     * computation scheduler and their outcome arrives on the main thread; an empty target or
     * account returns before subscribing.
     */
    private void openAccordingChat(Activity activity, String targetTmail, String mTmail) {
        if (TextUtils.isEmpty(targetTmail) || TextUtils.isEmpty(mTmail)) {
            return;
        }

        Observable.fromCallable(new Callable<Pair<Boolean, Integer>>() {
            @Override
            public Pair<Boolean, Integer> call() throws Exception {
                // The pair holds whether the target is one of the user's own accounts and, only
                // when it is not, the value from getMyTemailFromContactCount; for an own account
                // the count stays 0.
                boolean isMyTmail = checkIsMyTmail(targetTmail, mTmail);
                int temailCount = 0;
                List<String> temails = new TmailInitManager().getTemails();
                if (!isMyTmail) {
                    temailCount = getMyTemailFromContactCount(targetTmail, temails);
                }
                return new Pair<Boolean, Integer>(isMyTmail, temailCount);
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the lookups falls back to the first-contact page for the
                        // target and the current account.
                        final Bundle tmailBundle = new Bundle();
                        tmailBundle.putString("myTmail", mTmail);
                        tmailBundle.putString("talkerTmail", targetTmail);
                        if (activity == null) {
                            return;
                        }
                        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageModel.getInstance().openSingleFragment(activity, "", tmailBundle, FirstContactFragment.class);
                            }
                        }, 300);
                    }


                    @Override
                    public void onNext(Pair<Boolean, Integer> pair) {
                        if (activity == null) {
                            return;
                        }
                        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An own account opens its account page. Otherwise a count of 0
                                // means exactly one account with a contact record, so the single
                                // chat opens with the account getMyTemailFromContact finds; any
                                // other count, including -1 for no accounts, opens the
                                // first-contact page with the count in its arguments.
                                if (pair.first) {
                                    MessageModel.getInstance().openMyTmailFragment(activity, targetTmail);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("myTmail", mTmail);
                                    bundle.putString("talkerTmail", targetTmail);
                                    bundle.putInt(TEMAIL_COUNT, pair.second);
                                    if (pair.second == 0) {
                                        String myTemail = getMyTemailFromContact(targetTmail);
                                        MessageModel.getInstance().openChatFragment(activity, "", myTemail, targetTmail, MsgConstants.CHAT_SINGLE_MSG);
                                    } else {
                                        MessageModel.getInstance().openSingleFragment(activity, "", bundle, FirstContactFragment.class);
                                    }
                                }
                            }
                        }, 300);
                    }
                });
    }

    /**
     * True when the target equals the current account or any account from TmailInitManager; an
     * empty target or current account gives false.
     */
    private boolean checkIsMyTmail(String targetTmail, String mTmail) {
        if (TextUtils.isEmpty(targetTmail) || TextUtils.isEmpty(mTmail)) {
            return false;
        }
        if (targetTmail.equals(mTmail)) {
            return true;
        } else {
            List<String> tmailList = new TmailInitManager().getTemails();
            for (String tmail : tmailList) {
                if (targetTmail.equals(tmail)) {
                    return true;
                }
            }
            return false;
        }
    }


    private boolean chattingRecords(String talketTmail, String mTmail) {
        boolean has = false;
        CdtpContact cdtpContact = ContactManager.getInstance().getContact(talketTmail, mTmail);
        if (cdtpContact != null && !TextUtils.isEmpty(cdtpContact.getTemail())) {
            has = true;
        }
        return has;
    }

    /**
     * Returns the first of the user's accounts that has a contact record with a non-empty temail
     * for the talker, or an empty string when none has.
     */
    private String getMyTemailFromContact(String talketTmail) {
        List<String> tmailList = new TmailInitManager().getTemails();
        for (String tmail : tmailList) {
            CdtpContact cdtpContact = ContactManager.getInstance().getContact(talketTmail, tmail);
            if (cdtpContact != null && !TextUtils.isEmpty(cdtpContact.getTemail())) {
                return tmail;
            }
        }
        return "";
    }

    /**
     * 判断目标联系人应进入的页面
     * 返回值一：
     *      如果temails数组为空或者数组长度为0，则返回-1，表明不可用，直接进入第一联系人
     * 返回值二：
     *      当数组长度>1时，直接返回数组的长度
     * 返回值三：
     *      当数组长度==1时，判断目标联系人与数组的首位账号在数据库里是否存在联系人记录，若存在返回0，
     *      不存在返回数组的长度
     */
    private int getMyTemailFromContactCount(String targetTmail, List<String> temails) {
        // The contact is looked up with the first account even when there are several. The result
        // only matters when exactly one account exists, and here a non-empty temail is required.
        int result = 0;
        //表示无可用账户
        if (temails == null || temails.size() <= 0) {
            result = -1;
            return result;
        }
        // Example: with accounts [x] and a record for the target under x the result is 0; with [x,
        // y] it is 2 whatever the records; with no accounts it is -1.
        String onlyTmail = temails.get(0);
        CdtpContact cdtpContact = ContactManager.getInstance().getContact(targetTmail, onlyTmail);
        if (temails.size() == 1 && cdtpContact != null && !TextUtils.isEmpty(cdtpContact.getTemail())) {
            result = 0;
        } else {
            result = temails.size();
        }
        return result;
    }

    /**
     * Prefers the stored currTemail preference, then the first account from TmailInitManager; with
     * neither it logs an error and returns null.
     */
    private String getCurrTemail() {
        String currTemail = SharedPreferencesUtilCommon.getInstance().getObject("currTemail", String.class);
        if (TextUtils.isEmpty(currTemail)) {
            List<String> temails = new TmailInitManager().getTemails();
            if(temails != null && temails.size() > 0){
                currTemail = temails.get(0);
            }
            else{
                LogUtils.e(TAG, "Current Temail  Login account is empty");
                return null;
            }
        }
        return currTemail;
    }

    /**
     * Returns the first of the user's accounts that has joined the group, or null when none has or
     * there are no accounts.
     */
    private String checkIsJoinedGroup(String groupTmail) {
        List<String> temails = new TmailInitManager().getTemails();
        if(temails != null && temails.size() > 0){
            for (String myTmail : temails) {
                if (GroupChatManager.getInstance().isMyJoinedGroup(myTmail, groupTmail)) {
                    return myTmail;
                }
            }
        }
        return null;
    }

}
