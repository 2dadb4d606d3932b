package com.garlatro.card.export.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list dialog of the view module whose entries are split by dividers; the index of the tapped
 * entry goes to the resolve.
 */
public class CardCommonRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "viewProvider";
    private String path_dialogDividerOperate = "/dialogDividerOperate";

    public void dialogDividerOperate(Context context, List<String> list, int type, boolean cancelable, Resolve<Integer> resolve) {
        Map<String, Object> map = new HashMap<>();
        map.put("context", context);
        map.put("list", list);
        map.put("type", type);
        map.put("cancelable", cancelable);
        AndroidRouter.open(scheme, host, path_dialogDividerOperate, map).call(resolve);
    }
}
