// Stand-in route table for the cloud account module's host toon://tcloud (see
// com.syvero.tcloud.TCloudProvider), in the form of the generated Mirror_* tables.
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.tcloud.TCloudProvider;

import java.util.HashMap;

public final class Mirror_toon_tcloud implements IMirror {

    private final Object original = new TCloudProvider();
    private final HashMap<String, Object> mapping = new HashMap<>();

    public Mirror_toon_tcloud() throws Exception {
        mapping.put("/openphoneverify_METHOD", original.getClass().getMethod("openPhoneVerify", Activity.class, String.class, String.class, String.class));
        mapping.put("/openphoneverify_AGRS", "activity,tmail,type,protocol");
        mapping.put("/openphoneverify_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/loginstatus_METHOD", original.getClass().getMethod("loginStatus"));
        mapping.put("/loginstatus_AGRS", "");
        mapping.put("/loginstatus_TYPES", "");
        mapping.put("/gettelephonenum_METHOD", original.getClass().getMethod("getTelephoneNum"));
        mapping.put("/gettelephonenum_AGRS", "");
        mapping.put("/gettelephonenum_TYPES", "");
        mapping.put("/quitlogin_METHOD", original.getClass().getMethod("quitLogin"));
        mapping.put("/quitlogin_AGRS", "");
        mapping.put("/quitlogin_TYPES", "");
    }

    @Override
    public void invoke(String path, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(path, wrapper, original, mapping);
    }
}
