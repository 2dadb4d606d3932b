/*
 * Fills the shared domain-to-IP cache from a local JSON file and from the routing service, and
 * writes each parsed server answer back to that file. tryGetHttpDns is synchronized on the class
 * and returns at once when the cache already holds entries, so only a caller that finds it empty
 * loads data. The version sent is "0" when the file gives no data, the stored router version when
 * the file parses, and "-1" when it does not; the request is issued in each case. parseJson
 * applies a payload to the cache and turns the router into a full snapshot, which is what gets
 * saved.
 */
package com.syvero.tdns;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvero.tdns.entitys.Domain;
import com.syvero.tdns.entitys.DomainEntity;
import com.syvero.tdns.entitys.Router;
import com.syvero.tdns.net.NetCallback;
import com.syvero.tdns.utils.ALog;
import com.syvero.tdns.utils.Condition;
import com.syvero.tdns.utils.FileReaderWirter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

class DnsStore {


    /**
     * 获取IP
     *
     * @param dnsCache 缓存数据
     */
    static synchronized void tryGetHttpDns(final Map<String, Domain> dnsCache, final String httpDnsLocalPath) {

        if (dnsCache.size() > 0) {
            return;
        }

        final String version;
        String dns = "";
        CountDownLatch countDownLatch;

        // 1 判断本地文件
        File file = new File(httpDnsLocalPath);
        // A missing file leaves dns empty, which takes the blocking branch below.
        if (file.exists()) {

            dns = FileReaderWirter.readToString(httpDnsLocalPath);
        }
        // With no usable local data, the latch count is 1, so this thread blocks until the network
        // answers. With local data, the cache is filled from the file and the request is not
        // awaited.
        if (Condition.isEmpty(dns)) {
            version = "0";
            countDownLatch = new CountDownLatch(1);
        } else {
            Router router = parseJson(dns, dnsCache);
            if (router != null) {
                countDownLatch = new CountDownLatch(0);
                // For example a stored router with v = 12 makes the request go to the router/12
                // path.
                version = router.getV() + "";
            } else {
                countDownLatch = new CountDownLatch(1);
                version = "-1";
            }
        }

        DnsModule.newInstance().requestBasicRouter(version, new NetCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (!Condition.isEmpty(response)) {
                    // The response is applied to the same cache the local file filled, so server
                    // updates and deletions layer on top of local data.
                    final Router router = parseJson(response, dnsCache);

                    if (router != null) {
                        // Only a parsed router is written, and after parseJson it lists every
                        // cached domain, so the file can later be loaded on its own.
                        FileReaderWirter.writeToString(httpDnsLocalPath, new Gson().toJson(router));
                    }
                }
                // The latch is counted down on both outcomes, so a waiting caller is released even
                // when the response is empty or does not parse.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable e) {
                // On failure the cache keeps whatever the file supplied, possibly nothing; an
                // empty cache makes the next checkCompletion call try again.
                countDownLatch.countDown();
                String format = String.format(Locale.getDefault(), "requestBasicRouter fail. errorCode = %d, errorMsg = %s", errorCode, errorMsg);
                ALog.e("HttpDns", format, e);
            }
        });
        try {
            // Waits only when there was no usable local data. An interrupt ends the wait early.
            countDownLatch.await();
        } catch (InterruptedException e) {
        }

    }

    /**
     * 解析json，返回Router，并把相关数据添加到map
     *
     * @param data json数据
     * @return Router
     */
    private static Router parseJson(String data, Map<String, Domain> cacheMap) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
        }
        Router router = null;
        // If Gson throws, router stays null and null is returned after the exception is logged.
        try {
            router = new Gson().fromJson(data, Router.class);
            if (router == null) {
                return null;
            }
            // A partial payload first drops the listed domains, then applies the updates. A full one
            // applies its updates, then keeps only its own domains.
            if (!router.isAlldata()) {
                List<DomainEntity> delete = router.getDelete();
                if (delete != null && !delete.isEmpty()) {
                    for (DomainEntity domainEntity : delete) {
                        cacheMap.remove(domainEntity.getDomain());
                    }
                }
            }
            // Each update entry stores one IP, its url field, replacing any earlier list for that
            // domain.
            List<DomainEntity> update = router.getUpdate();
            if (update != null && !update.isEmpty()) {
                for (DomainEntity domainEntity : update) {
                    List<String> ipList = new ArrayList<>();
                    ipList.add(domainEntity.getUrl());
                    cacheMap.put(domainEntity.getDomain(), new Domain(domainEntity.getDomain(), ipList));
                }
            }
            if (router.isAlldata()) {
                List<String> keep = new ArrayList<>();
                if (update != null) {
                    for (DomainEntity domainEntity : update) {
                        keep.add(domainEntity.getDomain());
                    }
                }
                // For example a cache holding a, b and c with a full payload updating a and d ends
                // holding a and d.
                cacheMap.keySet().retainAll(keep);
                router.setDelete(null);
            } else {
                // The partial case rebuilds update from the whole resulting cache, one entry per
                // domain with its first IP, and marks the router as full; cache {a, b} with delete
                // [a] and update [c] leaves {b, c} and a router listing b and c.
                List<DomainEntity> list = new ArrayList<>();
                for (String key : cacheMap.keySet()) {
                    Domain domain = cacheMap.get(key);
                    DomainEntity domainEntity = new DomainEntity();
                    domainEntity.setDomain(domain.getDomain());
                    domainEntity.setUrl(domain.getIpList().get(0));
                    list.add(domainEntity);
                }
                router.setAlldata(true);
                router.setDelete(null);
                router.setUpdate(list);
            }
        } catch (Exception e) {
            ALog.e("DnsStore", "parseJson fail.", e);
        }

        return router;
    }

}
