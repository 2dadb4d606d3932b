/*
 * Registers three paths and forwards each invoke, together with the provider instance and the
 * table, to ModuleDelegater. Two of the three methods end with a VPromise. openTcreaderForScan
 * takes only an Activity and a scanResult String.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.export.cardexport.TcreaderProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Mirror over TcreaderProvider: each path registers its three entries.
 */
public final class Mirror_toon_tcreaderprovider implements IMirror {

    /**
     * The single TcreaderProvider instance, created by newInstance in the constructor, is the
     * target for every path.
     */
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_tcreaderprovider() throws Exception {
        original = TcreaderProvider.class.newInstance();
        mapping = new HashMap();
        // The names and types lists pair only by position: openReaderParams is the name given to
        // the ChatReaderBean parameter.
        mapping.put("/openvcarddetails_METHOD", original.getClass().getMethod("openVcardDetails", Activity.class, ChatReaderBean.class, VPromise.class));
        mapping.put("/openvcarddetails_AGRS", "activity,openReaderParams,promise");
        mapping.put("/openvcarddetails_TYPES", "android.app.Activity,com.garlatro.bean.chat.ChatReaderBean,com.solbeto.router.VPromise");
        // openVcardReader takes five parameters. requestCode is a primitive int, matched with
        // int.class, and the type string reads int in the fourth place.
        mapping.put("/openvcardreader_METHOD", original.getClass().getMethod("openVcardReader", Activity.class, String.class, String.class, int.class, VPromise.class));
        mapping.put("/openvcardreader_AGRS", "activity,targetTmail,myTemail,requestCode,promise");
        mapping.put("/openvcardreader_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,com.solbeto.router.VPromise");
        // No VPromise here, so this path's name and type lists have two entries, not three.
        mapping.put("/opentcreaderforscan_METHOD", original.getClass().getMethod("openTcreaderForScan", Activity.class, String.class));
        mapping.put("/opentcreaderforscan_AGRS", "activity,scanResult");
        mapping.put("/opentcreaderforscan_TYPES", "android.app.Activity,java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
