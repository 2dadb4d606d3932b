/*
 * Opens the greenDAO database through DaoMaster.DevOpenHelper on the app context. It inserts a
 * resource and a user mapping that points at the resource's generated id. It then queries the
 * mapping by user and loads the resource back by that id.
 */
package com.syvero.tskin.db.entity;

import com.syvero.tskin.config.SkinConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The skin database: a resource and the user's mapping to it are stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void storesAndReadsASkinAndTheUsersChoice() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "tskin.db");
        DaoSession session = new DaoMaster(helper.getWritableDb()).newSession();

        // A null id lets insert assign one. insert returns that id, and the mapping stores it.
        TSkinResource skin = new TSkinResource(null, SkinConfig.DEFAULT_NAME, SkinConfig.RESTYPE_SKIN,
                SkinConfig.STATUS_UPDATE, "/sdcard/tskin/PhoenixSkin_1.apk", SkinConfig.DELETE_FALSE);
        long id = session.getTSkinResourceDao().insert(skin);
        session.getTSkinUserMappingDao().insert(new TSkinUserMapping(null, "alice", id, SkinConfig.CURRENT_TRUE));
        // Clears the session's identity cache, so the reads below come from the tables rather than
        // from the objects just inserted.
        session.clear();

        List<TSkinUserMapping> mine = session.getTSkinUserMappingDao().queryBuilder()
                .where(TSkinUserMappingDao.Properties.UserId.eq("alice")).list();
        assertEquals(1, mine.size());
        assertEquals(SkinConfig.CURRENT_TRUE, mine.get(0).getIsCurrent());
        TSkinResource read = session.getTSkinResourceDao().load(mine.get(0).getResourceId());
        assertEquals("/sdcard/tskin/PhoenixSkin_1.apk", read.getLocalPath());
        assertEquals(SkinConfig.RESTYPE_SKIN, read.getResType());
        // Closes the helper and the database it opened.
        helper.close();
    }
}
