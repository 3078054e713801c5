/*
 * Ties the saved-video schema to a database: it registers NativeVideoBeanDao's config, creates or
 * drops its one table, and opens sessions that share that config map. OpenHelper creates the table
 * when the database file is new; DevOpenHelper also handles a version change by dropping and
 * re-creating it.
 */
package com.tallavel.speedvideo.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the saved-video schema, in greenDAO's form: it creates the table and opens sessions.
 */
public class NativeVideoDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        NativeVideoBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        NativeVideoBeanDao.dropTable(db, ifExists);
    }

    public NativeVideoDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public NativeVideoDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NativeVideoBeanDao.class);
    }

    @Override
    public NativeVideoDaoSession newSession() {
        // Session scope by default, so within one session each row id maps to a single entity
        // object.
        return new NativeVideoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public NativeVideoDaoSession newSession(IdentityScopeType type) {
        return new NativeVideoDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema on the first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SCHEMA_VERSION is what SQLite's open helper compares with the file's stored version;
            // raising it runs onUpgrade on the next open.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on an upgrade, then creates them anew.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every saved row is lost on an upgrade, as the table is dropped before it is made
            // again.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
