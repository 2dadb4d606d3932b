/*
 * Maps TSkinResource to the TSKIN_RESOURCE table through greenDAO. Properties names each column
 * and its position, createTable and dropTable manage the table, bindValues writes an entity into
 * an insert or update statement, and readEntity builds one back from a cursor row. The same 0..5
 * order is used in all of them: Property ordinal, column order, cursor offset, and bind index
 * minus one.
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
 * DAO for table "TSKIN_RESOURCE" (in the form the greenDAO generator writes from TSkinResource).
 */
public class TSkinResourceDao extends AbstractDao<TSkinResource, Long> {

    /**
     * Used as the table name in the SQL below; renaming the table needs both places changed.
     */
    public static final String TABLENAME = "TSKIN_RESOURCE";

    /**
     * Properties of entity TSkinResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key Property maps to "_id", the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ResType = new Property(2, String.class, "resType", false, "RES_TYPE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property IsDelete = new Property(5, String.class, "isDelete", false, "IS_DELETE");
    }


    public TSkinResourceDao(DaoConfig config) {
        super(config);
    }

    public TSkinResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op and not an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TSKIN_RESOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"RES_TYPE\" TEXT," + // 2: resType
                "\"STATUS\" TEXT," + // 3: status
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"IS_DELETE\" TEXT);"); // 5: isDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws an SQLException from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TSKIN_RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TSkinResource entity) {
        // Null fields are skipped below, not bound. Without this clear, a reused statement would
        // keep the previous entity's value in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, which SQLite treats as NULL, so the AUTOINCREMENT key
        // gives a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            // Bind indexes start at 1, so field n of Properties goes to index n + 1; name, with
            // ordinal 1, goes to index 2.
            stmt.bindString(2, name);
        }

        String resType = entity.getResType();
        if (resType != null) {
            stmt.bindString(3, resType);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(6, isDelete);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TSkinResource entity) {
        // Wraps the platform statement so both kinds of statement use the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is 0 for a plain query and
        // larger when the columns come after others in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TSkinResource readEntity(Cursor cursor, int offset) {
        // A SQL NULL becomes Java null, not 0 or "", for every column, so an unset field survives
        // a round trip to the database.
        TSkinResource entity = new TSkinResource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // isDelete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TSkinResource entity, int offset) {
        // This fills an entity that already exists, so the identity scope can refresh a cached
        // object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDelete(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(TSkinResource entity, long rowId) {
        // This runs after an insert, so the same object now has the id that load, update and
        // delete use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TSkinResource entity) {
        // A null entity has no key and gives null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TSkinResource entity) {
        // An entity counts as stored once it has an id; insertOrReplace and update depend on this.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update write changes back to existing rows.
        return true;
    }

}
