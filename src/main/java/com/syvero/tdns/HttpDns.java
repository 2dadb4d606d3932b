/*
 * Resolves domain names to IP addresses from an in-memory cache shared by all static calls,
 * filling it through DnsStore from a local file and the routing service. init must run first: it
 * sets the Header application, places the cache file in the app's files directory, replaces that
 * file with the bundled default table when the app version code differs from the saved one, and
 * then fills the cache. Every lookup re-checks the cache and, when it is empty, fills it on the
 * calling thread, which can block until the router request finishes.
 */
package com.syvero.tdns;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prinoren.core.LegoConfigService;
import com.syvero.tdns.entitys.Domain;
import com.syvero.tdns.utils.DNSSPUtil;
import com.syvero.tdns.utils.FileReaderWirter;
import com.syvero.tdns.utils.Global;
import com.syvero.tdns.utils.Header;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dns 接口
 **/

public class HttpDns {

    /**
     * 缓存所有httpDns服务器地址
     */
    private static final ConcurrentHashMap<String, Domain> DNS_CACHE = new ConcurrentHashMap<>();

    /**
     * Empty until load sets it; lookups that run before init pass this empty path to DnsStore.
     */
    private static String httpDnsLocalPath = "";//httpdns 缓存文件路径
    /**
     * Filled by getVersionCode on its first successful read and reused afterwards.
     */
    private static String mVersionCode;//app versionCode

    /**
     * HttpDns初始化，和全部域名相关（必须），一般情况下调用一次增量更新
     *
     * @param application application
     */
    public static void init(Application application) {
        load(application);
    }

    /**
     * HttpDns初始化，用于自定义DOMAIN（非常用），一般情况下调用一次增量更新
     *
     * @param application  application
     * @param basicDomain  基础域名，获取路由的基础服务地址
     */
    public static void init(Application application, String basicDomain) {
        //初始化路由基础地址
        Global.CUSTOM_DOMAIN = basicDomain;
        // The custom domain is set before load because load can already send the router request,
        // and each DnsModule reads Global.CUSTOM_DOMAIN when constructed.
        load(application);
    }

    /**
     * 初始化
     *
     * @param application context
     */
    private static void load(Application application) {
        Header.setApplication(application);
        // The path must be set before initLocalDns writes the default table and before
        // checkCompletion reads the file.
        httpDnsLocalPath = new File(application.getFilesDir(), "HTTP_DNS.txt").getAbsolutePath();
        initLocalDns(application);
        // dns获取
        checkCompletion();
    }


    /**
     * 初始化默认本地库
     *
     * @param application 上下文
     */
    private static void initLocalDns(Application application) {
        //app版本变化时，用安装包中的默认决策表
        String oldVersion = DNSSPUtil.getInstance(application).getVersionCode();
        String newVersion = getVersionCode(application);

        // On a version change the bundled defaultDns JSON overwrites the cached file, replacing
        // server data saved under the previous version; an empty defaultDns leaves the file as it
        // is, but the new version is still saved.
        if (!TextUtils.equals(oldVersion, newVersion)) {
            String defaultDns = LegoConfigService.getJsonLoader("/com_syvero_tdns/dns.json").getString("defaultDns", "");
            if (!TextUtils.isEmpty(defaultDns)) {
                FileReaderWirter.writeToString(httpDnsLocalPath, defaultDns);
            }
            DNSSPUtil.getInstance(application).saveVersionCode(newVersion);
        }
    }


    /**
     * 获取下一个ip
     *
     * @param domain domain
     * @return ip
     */
    public static String nextIp(String domain) {
        checkCompletion();
        Domain hostByKey = DNS_CACHE.get(domain);
        // An unknown domain gives an empty string rather than null; otherwise the Domain picks the
        // IP.
        return hostByKey == null ? "" : hostByKey.next();
    }

    /**
     * 获取第一个ip
     *
     * @param domain domain
     * @return Ip
     */
    public static String firstIp(String domain) {
        checkCompletion();
        Domain hostByKey = DNS_CACHE.get(domain);
        return hostByKey == null ? "" : hostByKey.first();
    }

    /**
     * 获取
     *
     * @param domain domain
     * @return 获取IP列表
     */
    public static List<String> getIpList(String domain) {
        checkCompletion();
        Domain hostByKey = DNS_CACHE.get(domain);
        // Unlike nextIp and firstIp, an unknown domain gives null here.
        return hostByKey == null ? null : hostByKey.getIpList();
    }


    /**
     * 根据domain获取Domain
     *
     * @param domain domain
     * @return Domain
     */
    public static Domain getDomainByKey(String domain) {
        checkCompletion();
        return DNS_CACHE.get(domain);
    }

    /**
     * 判断dns是否存在,不存在缓存本地文件
     */
    private static void checkCompletion() {
        // A non-empty cache is never refreshed from here; only an empty one triggers DnsStore.
        if (DNS_CACHE.size() == 0) {
            DnsStore.tryGetHttpDns(DNS_CACHE, httpDnsLocalPath);
        }
    }


    /**
     * 获取版本号
     *
     * @param context context
     * @return 版本号
     */
    static public String getVersionCode(Context context) {
        // When no package info can be read this returns null, and the next call tries again
        // because mVersionCode stays empty.
        if (TextUtils.isEmpty(mVersionCode)) {


            PackageInfo packageInfo = getPackageInfo(context);
            if (null != packageInfo) {
                mVersionCode = packageInfo.versionCode + "";
            }
        }
        return mVersionCode;
    }

    /**
     * 获取PackageInfo，出现异常时返回null
     *
     * @param context context
     * @return PackageInfo
     */
    public synchronized static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
