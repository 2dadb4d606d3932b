/*
 * Answers AAAA_ACTION with a generated list of ten names, stored under KEY_DATA in the same bundle
 * and resolved back to the bound receiver.
 */
package com.garlatro.base.templates.headerlistview.listview;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class HeadListViewFragmentState extends AbstractViewState {
    @Action(HeadListViewFragmentAction.AAAA_ACTION)
    public void singleChatSearch(LightBundle bundle, ActionPromise actionPromise) {
        String keyword=(String) bundle.getValue(HeadListViewFragmentAction.Keys.A_SESSION_FALG);
        List<String> list = new ArrayList<>();

        // Produces entries whose suffix runs from 0 to 9, one for each row the list will show.
        for (int i=0;i<10;i++) {
            list.add("名称" + i);
        }
        // An empty list would be rejected with code -1 instead of being resolved.
        if (list.size() > 0) {
            bundle.putValue(HeadListViewFragmentAction.Keys.KEY_DATA, list);
            actionPromise.resolve(HeadListViewFragmentAction.AAAA_ACTION, bundle);
        } else {
            actionPromise.reject(HeadListViewFragmentAction.AAAA_ACTION,-1,"错误信息");
        }
    }
}
