/*
 * Wraps a native security library behind one lazily created shared instance, and most methods pass
 * their arguments straight to NativeApiServices.TsbServer and return its result unchanged. Only
 * the CFS backup and restore add logic. Each first calls getTsbSdk, which initialises the native
 * side with the stored algorithm type and splits its reply into two numbers, then uses the first
 * number to decide whether to make the real call. The algorithm type is the only mutable state, so
 * changeTsbCryptAlgType must run before any backup or restore it should affect. ErrorCode collects
 * the long result codes by numeric range.
 */
package com.garlatro.service.services;

import com.syvero.tlog.TLog;

import java.util.ArrayList;

public class TsbApiServer {
    private final static String TAG = TsbApiServer.class.getSimpleName();
    /**
     * Algorithm type that tsbGetBkCFS and tsbRestoreCFS pass to getTsbSdk; it starts at 0 and is
     * read and written without synchronization on the shared instance.
     */
    private int tsbCryptAlgType = 0;
    /**
     * volatile lets the double-checked locking in get() publish a fully constructed instance, so a
     * thread that sees a non-null value outside the lock never gets a half-built object.
     */
    private volatile static TsbApiServer sInstance;

    public static TsbApiServer get() {
        if (sInstance == null) {
            synchronized (TsbApiServer.class) {
                // Second check inside the lock: two threads can both pass the outer check, and
                // only the first to enter creates the instance.
                if (sInstance == null) {
                    sInstance = new TsbApiServer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the native SDK and parses its reply, which must have the form "<long>_<long>";
     * for example "5_7" yields {5, 7}. A null reply, a reply with fewer than two parts, or a
     * non-numeric part throws NullPointerException, ArrayIndexOutOfBoundsException or
     * NumberFormatException, and any parts after the second are ignored.
     */
    private long[] getTsbSdk(String loginKey, int algType, String tsbLoginKey, String proDir) {
        String deviceInfo = NativeApiServices.TsbServer.initTsbSdk(loginKey, algType, tsbLoginKey, proDir);
        String[] content = deviceInfo.split("_");
        long[] long_ret = new long[2];
        long_ret[0] = Long.parseLong(content[0]);
        long_ret[1] = Long.parseLong(content[1]);
        return long_ret;
    }

    public void destoryTsbSdk(String loginKey) {
        NativeApiServices.TsbServer.destoryTsbSdk(loginKey);
    }

    /**
     * Returns the backup content only when the first number from getTsbSdk is non-zero; otherwise
     * it returns the empty string and never calls the native backup. proUId fills getTsbSdk's last
     * parameter, and proDir reaches only the native backup call.
     */
    public String tsbGetBkCFS(String loginKey, String tsbLoginKey, String proDir, String proUId) {
        long[] errorCode = getTsbSdk(loginKey, tsbCryptAlgType, tsbLoginKey, proUId);
        String content = "";
        if (errorCode[0] != 0) {
            content = NativeApiServices.TsbServer.tsbGetBkCFS(loginKey, proDir, proUId);
            // The log shows -1 when the native call returns null, and it records the second number
            // from getTsbSdk, not a code from the backup itself.
            TLog.logD(TAG, "tsbGetBkCFS length: " + (content == null ? -1 : content.length()) + " errorCode:" + errorCode[1]);
        }
        return content;
    }

    /**
     * When the first number from getTsbSdk is 0, the restore is skipped and the second number is
     * returned as the result; for example {0, 7} returns 7 and logs nothing. Otherwise the native
     * restore result is logged and returned. uId fills getTsbSdk's last parameter.
     */
    public long tsbRestoreCFS(String loginKey, String tsbLoginKey, String backContent, String uId) {
        long ret = 0;
        long[] retCode = getTsbSdk(loginKey, tsbCryptAlgType, tsbLoginKey, uId);
        if (retCode[0] == 0) {
            return retCode[1];
        } else {
            ret = NativeApiServices.TsbServer.tsbRestoreCFS(loginKey, backContent);
        }
        TLog.logE(TAG, "tsbRestoreCFS : " + ret);
        return ret;
    }

    public boolean tsbResetLoginKey(String tsbLoginKey, String proDir) {
        return NativeApiServices.TsbServer.tsbResetLoginKey(tsbLoginKey, proDir);
    }

    public long tsbLoginKey(String proDir) {
        return NativeApiServices.TsbServer.tsbLoginKey(proDir);
    }

    public long tsbCheckLoginKey(String proDir) {
        return NativeApiServices.TsbServer.tsbCheckLoginKey(proDir);
    }

    /**
     * Affects every later tsbGetBkCFS and tsbRestoreCFS call on the shared instance, because both
     * read the field when they call getTsbSdk.
     */
    public void changeTsbCryptAlgType(int algType) {
        tsbCryptAlgType = algType;
    }

    public int getTsbCryptAlgType() {
        return tsbCryptAlgType;
    }

    /**
     * tsb common 账号的个人信息
     */

    public String getTSBCommonUid() {
        return NativeApiServices.TsbServer.getTSBCommonUid();
    }

    public boolean generateTSBCommon(String userId) {
        return NativeApiServices.TsbServer.generateTSBCommon(userId);
    }

    public String getTSBCommonKey(String password, String salt) {
        return NativeApiServices.TsbServer.getTSBCommonKey(password, salt);
    }

    /**
     * Calls the same native destroy entry point as destoryTsbSdk, passing the user id where that
     * method passes the login key.
     */
    public void destroyTSBCommon(String userId) {
        NativeApiServices.TsbServer.destoryTsbSdk(userId);
    }

    /**
     * tsb common 账号的备份与恢复
     */

    public String backTSBCommon() {
        return NativeApiServices.TsbServer.backTSBCommon();
    }

    public long restorTSBCommon(String content) {
        return NativeApiServices.TsbServer.restorTSBCommon(content);
    }

    public String tsbGetBackFileInfo(ArrayList<String> backUpContents) {
        return NativeApiServices.TsbServer.tsbGetBackFileInfo(backUpContents);
    }

    /**
     * tsb ecc 签名与验签
     */

    public String getPublicKeyWithAlg(int keyIndex, String pin) {
        return NativeApiServices.TsbServer.getPublicKeyWithAlg(keyIndex, pin);
    }

    public String eccSign(String pin, String signData) {
        return NativeApiServices.TsbServer.eccSign(pin, signData);
    }

    public String tsbSignWithAlg(int keyIndex, String pin, String signData) {
        return NativeApiServices.TsbServer.tsbSignWithAlg(keyIndex, pin, signData);
    }

    public boolean eccVerifySign(String sign, String user, String data) {
        return NativeApiServices.TsbServer.eccVerifySign(sign, user, data);
    }

    public boolean tsbVerifyWithAlg(int keyIndex, String pin, String user, String plain) {
        return NativeApiServices.TsbServer.tsbVerifyWithAlg(keyIndex, pin, user, plain);
    }

    /**
     * tsb ecc 加密与解密
     */

    public String eccEncryptData(String data, String cipherData) {
        return NativeApiServices.TsbServer.eccEncryptData(data, cipherData);
    }

    public String tsbEncryptWithAlg(int keyIndex, String pin, String plain) {
        return NativeApiServices.TsbServer.tsbEncryptWithAlg(keyIndex, pin, plain);
    }

    public String eccDecryptData(String data, String cipherData) {
        return NativeApiServices.TsbServer.eccDecryptData(data, cipherData);
    }

    public String tsbDecryptWithAlg(int keyIndex, String pin, String cipherData) {
        return NativeApiServices.TsbServer.tsbDecryptWithAlg(keyIndex, pin, cipherData);
    }

    /**
     * sm2、sm3算法
     */
    public String sm2_generateKey() {
        // Each SM2, SM3 and SM4 method forwards its arguments, in order, to the native method of
        // the same name. Unlike eccVerifySign, which returns a boolean, sm2_verifyData reports its
        // outcome as a long result code.
        return NativeApiServices.TsbServer.sm2_generateKey();
    }

    public String sm2_signData(String pin, String signData) {
        return NativeApiServices.TsbServer.sm2_signData(pin, signData);
    }

    public long sm2_verifyData(String sign, String user, String data) {
        return NativeApiServices.TsbServer.sm2_verifyData(sign, user, data);
    }

    public String sm2_encryptData(String data, String cipherData) {
        return NativeApiServices.TsbServer.sm2_encryptData(data, cipherData);
    }

    public String sm2_decryptData(String data, String cipherData) {
        return NativeApiServices.TsbServer.sm2_decryptData(data, cipherData);
    }

    public String sm3(String data) {
        return NativeApiServices.TsbServer.sm3(data);
    }

    public String sm4_encryptData(String data, String srcData, String pin, int paddingType) {
        return NativeApiServices.TsbServer.sm4_encryptData(data, srcData, pin, paddingType);
    }

    public String sm4_decryptData(String data, String srcData, String pin, int paddingType) {
        return NativeApiServices.TsbServer.sm4_decryptData(data, srcData, pin, paddingType);
    }

    /**
     * Numeric result codes grouped by the ranges noted below, with ERR_SUCCESS at 0 and every
     * error code distinct. Nothing in this class compares results against these constants; they
     * serve callers that check the long values returned by methods such as tsbRestoreCFS.
     */
    public interface ErrorCode {
        //域值:0 - 10000000
        public final static long ERR_SUCCESS = 0;//成功
        public final static long ERR_LOGINKEY_INVALID = 10000001;//登陆密码非法
        public final static long ERR_TID_INVALID = 10000002;//TID非法
        public final static long ERR_CFSFOLDER_INVALID = 10000003;//cfs文件夹不存在或无访问权限
        public final static long ERR_CFSFILE_INVALID = 10000004;//cfs文件不存在或无访问权限
        public final static long ERR_SAFEKEY_INVALID = 10000005;//安全密钥文件不存在或无访问权限
        public final static long ERR_FILEENCRY_FAILED = 10000006;//文件加解密失败
        public final static long ERR_ALG_INVALID = 10000007;//ECC签名算法错误
        public final static long ERR_TSBFOLDER_DUPFOLDER = 10000008;//指定密钥文件夹存在
        public final static long ERR_TSBCALLBACK_INVALID = 10000009;//备份数据回调参数非法
        public final static long ERR_KEY_INVALID = 10000010;//密钥为空或长度不合法
        public final static long ERR_IV_INVALID = 10000011;//IV为空或长度不合法
        public final static long ERR_SAFETONORMAL_FAILED = 10000012;//从安全密钥恢复到背后加密密钥失败
        public final static long ERR_NORMALTOSAFE_FAILED = 10000013;//从背后加密密钥重新生成安全密钥
        public final static long ERR_RESETPWD_FAILED = 10000014;//修改安全密钥密码失败
        public final static long ERR_OLDLOGINPWD_INVALID = 10000015;//修改安全密钥时旧密码不合法
        public final static long ERR_MEMORY_FAILED = 10000016;//内存申请失败
        public final static long ERR_SCK_INVALID = 10000017;//安全密钥内存块错误
        public final static long ERR_VERSION_INVALID = 10000018;//备份文件与系统版本不兼容
        public final static long ERR_TIP_INVALID = 10000019;//提示信息非法
        public final static long ERR_TSBDES_INVALID = 10000020;//安全密钥算法当前不支持
        public final static long ERR_DECODE_DATA = 10000021;//解码数据非法

        //域值:10000000 - 20000000
        public final static long ERR_PUBORPRIKEY_INVALID = 10001001; //公私钥解析失败
        public final static long ERR_ENCRYORDECRY_FAILED = 10001002;//数据加解密失败
        public final static long ERR_EVP_INVALID = 10001003; //数字信封加解密失败
        public final static long ERR_SIGNORDESIGN_FAILED = 10001004; //数字签名失败
        public final static long ERR_PARAM_INVALID = 10001005; //参数非法

        //域值:20000000 - 30000000
        public final static long ERR_NAME_INVALID = 20001001;//密钥名称非法
        public final static long ERR_PID_INVALID = 20001002;//设备ID非法
        public final static long ERR_CREATEMEM_FAILED = 20001003;//内存创建失败

        //域值:30000000以上（主要是第三方的异常处理）
        public final static long ERR_AES_KEYLENGTH_INVALID = 30001001;//AES秘钥长度非法
        public final static long ERR_EVPINIT_FAILED = 30001002;//初始化数字信封加密失败
        public final static long ERR_EVPENC_FAILED = 30001003;//数字信封加密失败
        public final static long ERR_EVPDEC_FAILED = 30001004;//数字信封解密失败
        public final static long ERR_REMOVEFILE_FAILED = 30001005;//删除文件失败
    }
}
