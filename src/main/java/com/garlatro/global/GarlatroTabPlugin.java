/*
 * Tab window plugin that supplies the notice fragment and reacts to tab and key events. It records
 * the tab position from events of type 1 and opens the entry screen when no temail exists. On a
 * later event for a different tab, it closes the drawer after a delay. It also consumes the back
 * key while the drawer is open.
 */
package com.garlatro.global;

import android.content.Context;
import android.view.KeyEvent;

import com.prinoren.framework.UITemplateEvent;
import com.prinoren.framework.WindowPlugin;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.BusinessNoticeFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.user.entry.TemailEntryFragment;
import com.syvero.tdispatcher.TaskDispatcher;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.List;

public class GarlatroTabPlugin extends WindowPlugin {
    /**
     * Read by onKeyDown to decide whether back closes the drawer. Nothing in this class ever
     * writes it.
     */
    public static boolean isDrawerOpen = false;

    private Context mContext;
    /**
     * Stays -1 until the first event of type 1, so drawer closing does not react to tab changes
     * before then.
     */
    private int tabPosition = -1;

    @Override
    public int getWindowType() {
        return 1;
    }

    @Override
    public Object getWindow(Context context) {
        mContext = context;
        return new BusinessNoticeFragment();
    }

    @Override
    public void onWindowEvent(UITemplateEvent uiTemplateEvent) {
        if (1 == uiTemplateEvent.getEventType()) {
            tabPosition = uiTemplateEvent.getCurrentTabPosition();
            TmailInitManager initManager = new TmailInitManager();
            List<String> myTemailList = initManager.getTemails();
            if (myTemailList == null || myTemailList.isEmpty()) {
                // With no temail set up, the entry fragment opens with request code 1001.
                MessageModel.getInstance().openSingleFragment(mContext, null, null, null, TemailEntryFragment.class, 1001, false);
            }
        } else if (tabPosition != -1 && uiTemplateEvent.getCurrentTabPosition() != tabPosition) {
            // Fires only when the event's tab differs from the recorded one. The drawer close is
            // posted to the main thread 300 ms later.
            TaskDispatcher.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDrawer();
                }
            }, 300L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default back handling does not run
                // while the drawer is open.
                if (isDrawerOpen) {//抽屉是展开的状态，拦截事件
                    ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.closeDrawer());
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeDrawer() {
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.closeDrawer());
    }
}
