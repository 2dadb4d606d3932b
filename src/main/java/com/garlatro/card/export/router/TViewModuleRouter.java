package com.garlatro.card.export.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;
import com.syvero.toon.view.bean.TOperateDialogBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs of the view module (toon://tViewProvider). The promise resolves the index of the
 * tapped entry.
 */
public class TViewModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "tViewProvider";
    private String path_operateDialogs = "/operateDialogs";

    public CPromise operateDialogs(Context context, TOperateDialogBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("context", context);
        // The route receives the dialog bean under the key "operateBean", not under the
        // parameter's own name.
        map.put("operateBean", bean);
        return AndroidRouter.open(scheme, host, path_operateDialogs, map);
    }
}
