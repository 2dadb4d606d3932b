/*
 * Carries a recycle-bin action name and its payload, passing both unchanged to AbstractAction.
 */
package com.garlatro.user.recyclebin;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class RecycleBinAction extends AbstractAction {

    public RecycleBinAction(String name, LightBundle payload) {
        super(name, payload);
    }
}
