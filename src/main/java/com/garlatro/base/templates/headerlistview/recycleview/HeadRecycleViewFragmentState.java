/*
 * Handles the AAAA_ACTION dispatch by building a fixed list of ten labels. It puts the list into
 * the same incoming bundle under KEY_DATA and resolves the promise with the action type, so the
 * bound fragment's @ActionResolve method receives it. The reject branch would send code -1 and a
 * message instead.
 */
package com.garlatro.base.templates.headerlistview.recycleview;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class HeadRecycleViewFragmentState extends AbstractViewState {

    @Action(HeadRecycleViewFragmentAction.AAAA_ACTION)
    public void singleChatSearch(LightBundle bundle , ActionPromise promise){
        String chatType = (String)bundle.getValue(HeadRecycleViewFragmentAction.Keys.A_SESSION_FALG);

        List<String> list = new ArrayList<>();
        // Makes ten entries, the label text followed by 0 through 9.
        for (int i = 0; i < 10; i++) {
            list.add("名称"+i);
        }

        if (list.size()>0){
            // The request bundle is reused for the reply, so it still holds the session key next
            // to the data.
            bundle.putValue(HeadRecycleViewFragmentAction.Keys.KEY_DATA,list);
            promise.resolve(HeadRecycleViewFragmentAction.AAAA_ACTION,bundle);
        }else {
            promise.reject(HeadRecycleViewFragmentAction.AAAA_ACTION,-1,"错误信息");
        }


    }
}
