/*
 * Builds a table of 13 paths over one TeBackupProvider instance, each keyed as the path plus
 * _METHOD, _AGRS and _TYPES, and forwards every invoke with that instance and table to
 * ModuleDelegater. All getMethod lookups run in the constructor. One renamed or retyped provider
 * method therefore makes the whole mirror throw NoSuchMethodException, not just that path. Most
 * paths open a screen from an Activity with an int requestCode. addCP, removeCP, updateCP,
 * clearCPData and addCPListener take no Activity.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.tebackup.bean.GarlaTroInfo;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.tebackup.provider.TeBackupProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_tebackup implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_tebackup() throws Exception {
        // Requires an accessible no-argument constructor; any exception it throws leaves this
        // constructor through throws Exception.
        original = TeBackupProvider.class.newInstance();
        mapping = new HashMap();
        // backupCPList takes two primitive ints, type then requestCode, and int.class must be used
        // for both.
        mapping.put("/backupcplist_METHOD", original.getClass().getMethod("backupCPList", Activity.class, int.class, int.class));
        mapping.put("/backupcplist_AGRS", "activity,type,requestCode");
        mapping.put("/backupcplist_TYPES", "android.app.Activity,int,int");
        mapping.put("/registerbackup_METHOD", original.getClass().getMethod("registerBackup", Activity.class, String.class, String.class, String.class));
        mapping.put("/registerbackup_AGRS", "activity,tmail,jumpProtocol,accessType");
        mapping.put("/registerbackup_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String");
        // recoverCPList has the same tail as backupCPList but inserts a String uid right after the
        // Activity, giving four parameters.
        mapping.put("/recovercplist_METHOD", original.getClass().getMethod("recoverCPList", Activity.class, String.class, int.class, int.class));
        mapping.put("/recovercplist_AGRS", "activity,uid,type,requestCode");
        mapping.put("/recovercplist_TYPES", "android.app.Activity,java.lang.String,int,int");
        mapping.put("/selectimport_METHOD", original.getClass().getMethod("selectImport", Activity.class, String.class, int.class));
        mapping.put("/selectimport_AGRS", "activity,uid,requestCode");
        mapping.put("/selectimport_TYPES", "android.app.Activity,java.lang.String,int");
        // selectBackup takes a GarlaTroInfo as its middle parameter. The TYPES string names it by
        // its fully qualified class.
        mapping.put("/selectbackup_METHOD", original.getClass().getMethod("selectBackup", Activity.class, GarlaTroInfo.class, int.class));
        mapping.put("/selectbackup_AGRS", "activity,data,requestCode");
        mapping.put("/selectbackup_TYPES", "android.app.Activity,com.syvero.tebackup.bean.GarlaTroInfo,int");
        mapping.put("/openbackupmanager_METHOD", original.getClass().getMethod("openBackupManager", Activity.class, int.class));
        mapping.put("/openbackupmanager_AGRS", "activity,requestCode");
        mapping.put("/openbackupmanager_TYPES", "android.app.Activity,int");
        // cerManage puts the int requestCode before the String actionType, so the type string
        // reads int before java.lang.String. Swapping them would fail the lookup.
        mapping.put("/cermanage_METHOD", original.getClass().getMethod("cerManage", Activity.class, int.class, String.class));
        mapping.put("/cermanage_AGRS", "activity,requestCode,actionType");
        mapping.put("/cermanage_TYPES", "android.app.Activity,int,java.lang.String");
        // addCP takes three Strings; the names uid, type and des fix which value goes in which
        // position.
        mapping.put("/addcp_METHOD", original.getClass().getMethod("addCP", String.class, String.class, String.class));
        mapping.put("/addcp_AGRS", "uid,type,des");
        mapping.put("/addcp_TYPES", "java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/removecp_METHOD", original.getClass().getMethod("removeCP", String.class));
        mapping.put("/removecp_AGRS", "uid");
        mapping.put("/removecp_TYPES", "java.lang.String");
        // updateCP takes the old uid first and the new uid second, in both the name and the type
        // lists.
        mapping.put("/updatecp_METHOD", original.getClass().getMethod("updateCP", String.class, String.class));
        mapping.put("/updatecp_AGRS", "oldUid,newUid");
        mapping.put("/updatecp_TYPES", "java.lang.String,java.lang.String");
        // clearCPData has no parameters, so its name and type entries are empty strings.
        mapping.put("/clearcpdata_METHOD", original.getClass().getMethod("clearCPData"));
        mapping.put("/clearcpdata_AGRS", "");
        mapping.put("/clearcpdata_TYPES", "");
        // addCPListener's second parameter is an interface type, and getMethod is given that
        // interface class exactly as declared.
        mapping.put("/addcplistener_METHOD", original.getClass().getMethod("addCPListener", String.class, ICPListener.class));
        mapping.put("/addcplistener_AGRS", "type,listener");
        mapping.put("/addcplistener_TYPES", "java.lang.String,com.syvero.tebackup.interfaces.ICPListener");
        mapping.put("/openrecoverforfile_METHOD", original.getClass().getMethod("openRecoverForFile", Activity.class, String.class));
        mapping.put("/openrecoverforfile_AGRS", "activity,localPath");
        mapping.put("/openrecoverforfile_TYPES", "android.app.Activity,java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        // Every path goes through here, with the shared provider instance as the call target.
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
