package com.syvero.tebackup.contract;

import com.syvero.presetting.base.IBaseView;
import com.syvero.tebackup.bean.GarlaTroInfo;

/**
 * The backup-password page and the presenter that writes the backup.
 */
public interface BackupNextContract {

    interface View extends IBaseView<Object> {
    }

    interface Presenter {
        /** Backs up the certificates info names, encrypted with pwd; accessType 1 keeps them on the device. */
        void backup(String pwd, int accessType, GarlaTroInfo info);
    }
}
