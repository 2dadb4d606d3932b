/*
 * Maps six route paths onto public methods of one TcardProvider instance created reflectively at
 * construction, and forwards every invoke with that instance and the path table to
 * ModuleDelegater. Paths do not follow method names: /opencreatevcard reaches
 * openCreateVCardActivity and /openqrtmail reaches openQRActivity, so this table is the only link
 * between them. For each path, the _AGRS names and _TYPES entries run in the same order as the
 * classes given to getMethod.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

import com.garlatro.card.bean.EditVcardParams;
import com.garlatro.card.export.cardexport.TcardProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;
import java.util.Map;

public final class Mirror_toon_tcardprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_tcardprovider() throws Exception {
        original = TcardProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/opencreatevcard_METHOD", original.getClass().getMethod("openCreateVCardActivity", Activity.class, String.class, int.class));
        mapping.put("/opencreatevcard_AGRS", "activity,mTmail,requestCode");
        mapping.put("/opencreatevcard_TYPES", "android.app.Activity,java.lang.String,int");
        mapping.put("/openeditvcard_METHOD", original.getClass().getMethod("openEditVCardActivity", Activity.class, EditVcardParams.class, int.class));
        mapping.put("/openeditvcard_AGRS", "activity,params,requestCode");
        mapping.put("/openeditvcard_TYPES", "android.app.Activity,com.garlatro.card.bean.EditVcardParams,int");
        // openQRActivity takes six parameters ending in two primitive ints, which is why both the
        // classes here and the type string end with int, int.
        mapping.put("/openqrtmail_METHOD", original.getClass().getMethod("openQRActivity", Activity.class, String.class, String.class, String.class, int.class, int.class));
        mapping.put("/openqrtmail_AGRS", "activity,name,mTmailForGroup,qrMessage,cout,type");
        mapping.put("/openqrtmail_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,int,int");
        mapping.put("/getvcardinfo_METHOD", original.getClass().getMethod("getVCardInfo", Context.class));
        mapping.put("/getvcardinfo_AGRS", "context");
        mapping.put("/getvcardinfo_TYPES", "android.content.Context");
        // Generic arguments are erased at runtime, so getMethod gets the raw Map class while the
        // type string keeps the full generic names. That string describes four parameters but
        // holds five commas, because each Map type carries its own comma between its type
        // arguments.
        mapping.put("/builderdatatovcardstr_METHOD", original.getClass().getMethod("BuilderDataToVCardStr", Context.class, Map.class, Map.class, VPromise.class));
        mapping.put("/builderdatatovcardstr_AGRS", "context,vcardMap,emails,promise");
        mapping.put("/builderdatatovcardstr_TYPES", "android.content.Context,java.util.Map<java.lang.String,java.lang.Object>,java.util.Map<java.lang.String,java.lang.String>,com.solbeto.router.VPromise");
        mapping.put("/openqrgroup_METHOD", original.getClass().getMethod("openQRGroup", Activity.class, int.class));
        mapping.put("/openqrgroup_AGRS", "activity,requestCode");
        mapping.put("/openqrgroup_TYPES", "android.app.Activity,int");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
