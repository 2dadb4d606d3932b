/*
 * Routes "/commondialogs" and "/operatedialogs" to a TViewProvider created here. Each path gets
 * the same three entries (reflected method, parameter names, type names), and invoke passes them
 * with the instance to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.content.Context;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.tdialog.TViewProvider;

import java.util.HashMap;

/**
 * Mirror over the view library's TViewProvider for toon://tViewProvider.
 */
public final class Mirror_toon_tviewprovider implements IMirror {

    private final Object original;

    private final HashMap<String, Object> mapping;

    public Mirror_toon_tviewprovider() throws Exception {
        // This mirror owns its own TViewProvider instance, separate from the one
        // Mirror_toon_viewprovider creates.
        original = TViewProvider.class.newInstance();
        mapping = new HashMap<>();
        // Both dialogs take a context, a bean describing the dialog and a VPromise last. Only the
        // bean type differs, and the _TYPES text spells it with its full package name.
        mapping.put("/commondialogs_METHOD", original.getClass().getMethod("commonDialogs", Context.class,
                TCommonDialogBean.class, VPromise.class));
        mapping.put("/commondialogs_AGRS", "context,commonBean,promise");
        mapping.put("/commondialogs_TYPES", "android.content.Context,com.syvero.toon.view.bean.TCommonDialogBean,com.solbeto.router.VPromise");
        mapping.put("/operatedialogs_METHOD", original.getClass().getMethod("operateDialogs", Context.class,
                TOperateDialogBean.class, VPromise.class));
        mapping.put("/operatedialogs_AGRS", "context,operateBean,promise");
        mapping.put("/operatedialogs_TYPES", "android.content.Context,com.syvero.toon.view.bean.TOperateDialogBean,com.solbeto.router.VPromise");
    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);
    }
}
