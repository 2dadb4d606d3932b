/*
 * Maps TSkinUserMapping to the TSKIN_USER_MAPPING table through greenDAO. It declares the four
 * columns as Properties, creates and drops the table, binds an entity's fields into statements and
 * reads entities back from cursor rows. The position of each column is the same in all of them:
 * Property ordinal 0..3, cursor offset, and bind index minus one.
 */
package com.syvero.tskin.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TSKIN_USER_MAPPING" (in the form the greenDAO generator writes from TSkinUserMapping).
 */
public class TSkinUserMappingDao extends AbstractDao<TSkinUserMapping, Long> {

    /**
     * The same name is written directly in the SQL below; keep both in step.
     */
    public static final String TABLENAME = "TSKIN_USER_MAPPING";

    /**
     * Properties of entity TSkinUserMapping.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * resourceId is a Long with an INTEGER column, so it is bound with bindLong and read with
         * getLong, unlike the String columns.
         */
        public final static Property ResourceId = new Property(2, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property IsCurrent = new Property(3, String.class, "isCurrent", false, "IS_CURRENT");
    }


    public TSkinUserMappingDao(DaoConfig config) {
        super(config);
    }

    public TSkinUserMappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Lets DaoMaster create the tables on a database that may already hold them.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TSKIN_USER_MAPPING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"RESOURCE_ID\" INTEGER," + // 2: resourceId
                "\"IS_CURRENT\" TEXT);"); // 3: isCurrent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the true case adds IF EXISTS; with false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TSKIN_USER_MAPPING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TSkinUserMapping entity) {
        // The bindings are cleared first because null fields leave their slots unbound; otherwise
        // values from the previous entity would remain.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id, slot 1 stays NULL and SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            // Index 3 here is Property ordinal 2 plus one.
            stmt.bindLong(3, resourceId);
        }

        String isCurrent = entity.getIsCurrent();
        if (isCurrent != null) {
            stmt.bindString(4, isCurrent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TSkinUserMapping entity) {
        // Sends the platform statement through the same binding code in its wrapped form.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TSkinUserMapping readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL resourceId stays null and does not
        // become 0.
        TSkinUserMapping entity = new TSkinUserMapping( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // resourceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // isCurrent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TSkinUserMapping entity, int offset) {
        // This overwrites every field of the given object, including fields that are null in the
        // row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResourceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsCurrent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TSkinUserMapping entity, long rowId) {
        // Gives the inserted object its new key, so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TSkinUserMapping entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TSkinUserMapping entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows of this table can be changed with update.
        return true;
    }

}
