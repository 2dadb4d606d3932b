/*
 * Exposes three ShareProvider methods under route paths, using a lookup table built once in the
 * constructor. Each invoke call is handed to ModuleDelegater along with the provider instance and
 * that table. For each path the table holds three entries keyed by suffix: the reflected Method,
 * then the parameter names and the parameter type names, both comma-separated and in declaration
 * order. Both fields are set only in the constructor.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.tshare.third.share.provider.ShareProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_shareprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_shareprovider() throws Exception {
        // newInstance needs an accessible no-argument constructor, and any exception that
        // constructor throws, checked ones included, escapes here through throws Exception.
        original = ShareProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/opensharepanel_METHOD", original.getClass().getMethod("openSharePanel", Activity.class, ShareBean.class));
        mapping.put("/opensharepanel_AGRS", "activity,bean");
        mapping.put("/opensharepanel_TYPES", "android.app.Activity,com.syvero.tshare.third.share.bean.ShareBean");
        mapping.put("/dealshareonlychannel_METHOD", original.getClass().getMethod("dealShareOnlyChannel", Activity.class, ShareBean.class));
        mapping.put("/dealshareonlychannel_AGRS", "activity,bean");
        mapping.put("/dealshareonlychannel_TYPES", "android.app.Activity,com.syvero.tshare.third.share.bean.ShareBean");
        // shareResult declares primitive int parameters, so int.class is required here; getMethod
        // matches parameter classes exactly and Integer.class would not find it.
        mapping.put("/shareresult_METHOD", original.getClass().getMethod("shareResult", Context.class, int.class, int.class, Intent.class));
        mapping.put("/shareresult_AGRS", "context,requestCode,resultCode,data");
        mapping.put("/shareresult_TYPES", "android.content.Context,int,int,android.content.Intent");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
