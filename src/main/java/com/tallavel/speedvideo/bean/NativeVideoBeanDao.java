/*
 * Writes go through bindValues, which fills statement slots 1 to 4 in the order of Properties.
 * Reads go through readEntity from a cursor offset, in that same order. After an insert the new
 * row id is written back into the entity, so it then counts as stored.
 */
package com.tallavel.speedvideo.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NATIVE_VIDEO_BEAN", in greenDAO's form.
 */
public class NativeVideoBeanDao extends AbstractDao<NativeVideoBean, Long> {

    public static final String TABLENAME = "NATIVE_VIDEO_BEAN";

    /**
     * Properties of entity NativeVideoBean.
     */
    public static class Properties {
        /**
         * The ordinals match the bind slot minus one and the offset added in readEntity; the true
         * flag marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property VideoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property VideoSpeed = new Property(3, String.class, "videoSpeed", false, "VIDEO_SPEED");
    }

    public NativeVideoBeanDao(DaoConfig config, NativeVideoDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite picks the id when _id is left unbound and does not reuse the
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"NATIVE_VIDEO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VIDEO_NAME\" TEXT," +
                "\"VIDEO_PATH\" TEXT," +
                "\"VIDEO_SPEED\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NATIVE_VIDEO_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NativeVideoBean entity) {
        // Bindings are cleared first because a reused statement keeps the previous entity's
        // values; a null field is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }
        String videoSpeed = entity.getVideoSpeed();
        if (videoSpeed != null) {
            stmt.bindString(4, videoSpeed);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NativeVideoBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the four columns, at the offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NativeVideoBean readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column comes back as null rather
        // than as a default value.
        return new NativeVideoBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, NativeVideoBean entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoSpeed(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(NativeVideoBean entity, long rowId) {
        // The row id SQLite gave the insert becomes the entity's key, so later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NativeVideoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NativeVideoBean entity) {
        // Expects a non-null entity; a stored row has a non-null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
