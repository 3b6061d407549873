/*
 * Implements AppDb on Room's open-helper machinery for three tables: Project, Pixmap and
 * ProjectPixmap. createOpenHelper wraps a RoomOpenHelper delegate, which creates, drops, validates
 * and opens the schema at version 2, and hands the result to the SQLite helper factory taken from
 * the DatabaseConfiguration. onOpen stores the live connection and prepares invalidation tracking
 * before any user callback runs. createInvalidationTracker and clearAllTables name the same three
 * tables that createAllTables builds. Each DAO accessor builds its DAO lazily, at most once per
 * database object, and caches it in a volatile field.
 */
package com.pellania.phototrimmer.db;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.project.data.PixmapDao;
import app.project.data.PixmapDaoImpl;
import app.project.data.ProjectDao;
import app.project.data.ProjectDaoImpl;
import app.project.data.ProjectPixmapDao;
import app.project.data.ProjectPixmapDaoImpl;

public final class AppDb_Impl extends AppDb
{
    /**
     * Cached DAOs stay null until first requested. Because they are volatile, a thread that reads
     * one outside the lock sees the finished object once another thread has stored it.
     */
    public volatile ProjectDao projectDaoImpl;
    public volatile PixmapDao pixmapDaoImpl;
    public volatile ProjectPixmapDao projectPixmapDaoImpl;

    /**
     * Room builds its tracker from this list. Observers of Project, Pixmap or ProjectPixmap are
     * told about changes through it.
     */
    @Override public InvalidationTracker createInvalidationTracker()
    {

        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the tables created in createAllTables() below. The empty maps mean no shadow
        // tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Project", "Pixmap", "ProjectPixmap");

    }

    /**
     * The delegate below supplies the table SQL and the schema checks. The first trailing string
     * passed to RoomOpenHelper is the same value that createAllTables writes into
     * room_master_table.
     */
    @Override public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
    {

        // RoomOpenHelper compares this version, 2, with the version stored in the file to choose
        // between the create, migrate and open paths.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2)
        {
            @Override public void createAllTables(SupportSQLiteDatabase _db)
            {

                // Columns and NOT NULL flags here must match the expected maps in onValidateSchema(), or
                // validation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `thumb_name` TEXT, `bg_color` INTEGER NOT NULL, `bg_image_path` TEXT, `view_port_w` INTEGER NOT NULL, `view_port_h` INTEGER NOT NULL, `paths` TEXT, `parent_project_id` INTEGER NOT NULL, `ranking` INTEGER NOT NULL, `size` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
                // Pixmap rows keep image data in a nullable BLOB. projectId is a plain NOT NULL
                // integer; the schema declares no foreign key on it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Pixmap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `bytes` BLOB)");
                // ProjectPixmap is a join table. Its composite primary key rejects a second row
                // with the same project_id and pixmap_id pair.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectPixmap` (`project_id` INTEGER NOT NULL, `pixmap_id` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `pixmap_id`))");
                // room_master_table holds the identity hash that RoomOpenHelper reads on open and
                // compares with the hash given to its constructor.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, even when createAllTables runs
                // again after a drop.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b2d4f7d81e883126e63d3168ad1cee9')");

            }

            // Drops the three data tables but leaves room_master_table in place, then tells each
            // registered callback that data was destroyed.
            @Override public void dropAllTables(SupportSQLiteDatabase _db)
            {

                _db.execSQL("DROP TABLE IF EXISTS `Project`");
                _db.execSQL("DROP TABLE IF EXISTS `Pixmap`");
                _db.execSQL("DROP TABLE IF EXISTS `ProjectPixmap`");
                // The null check covers a database built without a callback list.
                List<? extends Callback> _cbs = AppDb_Impl.this.mCallbacks;
                if (_cbs != null)
                {
                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)
                    {
                        // Callbacks learn of the lost data here, not through onCreate.
                        _cbs.get(_i).onDestructiveMigration(_db);
                    }
                }

            }

            // Runs once, for a brand-new file after createAllTables. Its only work is forwarding
            // to user callbacks.
            @Override public void onCreate(SupportSQLiteDatabase _db) {

                List<? extends Callback> _cbs = AppDb_Impl.this.mCallbacks;
                if( _cbs != null )

                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)

                        _cbs.get(_i).onCreate(_db);

            }

            @Override public void onOpen(SupportSQLiteDatabase _db) {

                // Keep this assignment first: internalInitInvalidationTracker(_db) and the callbacks below run after it.
                AppDb_Impl.this.mDatabase = _db;
                // Binds the invalidation tracker to this connection, so the callbacks below
                // already see a tracker that is set up.
                AppDb_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends Callback> _cbs = AppDb_Impl.this.mCallbacks;

                if (_cbs != null)
                {
                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)
                    {
                        _cbs.get(_i).onOpen(_db);
                    }
                }

            }

            // Nothing to do after a migration. The schema has no FTS tables whose triggers would
            // need to be rebuilt.
            @Override public void onPostMigrate(SupportSQLiteDatabase _db) {}

            @Override public void onPreMigrate(SupportSQLiteDatabase _db) {

                // Removes FTS content-sync triggers from the file before migrations change any
                // table.
                DBUtil.dropFtsSyncTriggers(_db);

            }

            // Checks the tables in order (Project, then Pixmap, then ProjectPixmap) against what
            // TableInfo.read finds in the file, and stops at the first mismatch. For example, if
            // Project lacked its date column, the result is invalid, the message shows both the
            // expected and the found TableInfo, and Pixmap is never read.
            @Override public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {

                // A capacity of 13 matches the thirteen Project columns. Each key is a column
                // name, so every name here must match the CREATE TABLE statement exactly.
                HashMap<String, TableInfo.Column> _columnsProject = new HashMap<>(13);
                // The Column arguments are name, declared type, NOT NULL flag, primary-key
                // position (0 means not part of the key), and default value. id is the only key
                // column.
                _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // The nullable TEXT columns (title, thumb_name, bg_image_path, paths) carry false
                // here, matching the columns created without NOT NULL.
                _columnsProject.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsProject.put("thumb_name", new TableInfo.Column("thumb_name", "TEXT", false, 0, null, 1));
                _columnsProject.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", true, 0, null, 1));
                _columnsProject.put("bg_image_path", new TableInfo.Column("bg_image_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("view_port_w", new TableInfo.Column("view_port_w", "INTEGER", true, 0, null, 1));
                _columnsProject.put("view_port_h", new TableInfo.Column("view_port_h", "INTEGER", true, 0, null, 1));
                _columnsProject.put("paths", new TableInfo.Column("paths", "TEXT", false, 0, null, 1));
                _columnsProject.put("parent_project_id", new TableInfo.Column("parent_project_id", "INTEGER", true, 0, null, 1));
                _columnsProject.put("ranking", new TableInfo.Column("ranking", "INTEGER", true, 0, null, 1));
                _columnsProject.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsProject.put("folder_level", new TableInfo.Column("folder_level", "INTEGER", true, 0, null, 1));
                _columnsProject.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                // Both sets are empty, so the expected Project table has no foreign keys and no
                // indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesProject = new HashSet<>(0);
                TableInfo _infoProject = new TableInfo("Project", _columnsProject, _foreignKeysProject, _indicesProject);
                TableInfo _existingProject = TableInfo.read(_db, "Project");
                // A mismatch returns at once, and the later tables go unchecked.
                if (!_infoProject.equals(_existingProject))
                {
                    return new RoomOpenHelper.ValidationResult(false, "Project(com.pellania.phototrimmer.db.Project).\n"
                            + " Expected:\n" + _infoProject + "\n"
                            + " Found:\n" + _existingProject);
                }

                // A capacity of 4 matches Pixmap's four columns. bytes is the only nullable one.
                HashMap<String, TableInfo.Column> _columnsPixmap = new HashMap<>(4);
                _columnsPixmap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPixmap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsPixmap.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
                _columnsPixmap.put("bytes", new TableInfo.Column("bytes", "BLOB", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPixmap = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPixmap = new HashSet<>(0);
                TableInfo _infoPixmap = new TableInfo("Pixmap", _columnsPixmap, _foreignKeysPixmap, _indicesPixmap);
                TableInfo _existingPixmap = TableInfo.read(_db, "Pixmap");
                if (!_infoPixmap.equals(_existingPixmap))
                {
                    return new RoomOpenHelper.ValidationResult(false, "Pixmap(com.pellania.phototrimmer.db.Pixmap).\n"
                            + " Expected:\n" + _infoPixmap + "\n"
                            + " Found:\n" + _existingPixmap);
                }

                HashMap<String, TableInfo.Column> _columnsProjectPixmap = new HashMap<>(2);
                _columnsProjectPixmap.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 1, null, 1));
                // Positions 1 and 2 follow the column order in PRIMARY KEY(project_id, pixmap_id).
                _columnsProjectPixmap.put("pixmap_id", new TableInfo.Column("pixmap_id", "INTEGER", true, 2, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysProjectPixmap = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesProjectPixmap = new HashSet<>(0);
                TableInfo _infoProjectPixmap = new TableInfo("ProjectPixmap", _columnsProjectPixmap, _foreignKeysProjectPixmap, _indicesProjectPixmap);
                TableInfo _existingProjectPixmap = TableInfo.read(_db, "ProjectPixmap");
                if (!_infoProjectPixmap.equals(_existingProjectPixmap))
                {
                    return new RoomOpenHelper.ValidationResult(false, "ProjectPixmap(com.pellania.phototrimmer.db.ProjectPixmap).\n"
                            + " Expected:\n" + _infoProjectPixmap + "\n"
                            + " Found:\n" + _existingProjectPixmap);
                }
                // Reached only after all three tables match, which lets opening continue.
                return new RoomOpenHelper.ValidationResult(true, null);

            }
        }, "1b2d4f7d81e883126e63d3168ad1cee9", "a036c4db9bc423800600330b2e4eb2a1");

        // The context and database name both come from the DatabaseConfiguration that Room's
        // builder produced.
        final Context _context = configuration.context;
        final String _folderName = configuration.name;
        // A missing context fails in build(), before any helper is built; the folder name is not
        // checked.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_folderName)
                .callback(callback)
                .build();
        // The factory builds the actual SQLite helper. The RoomOpenHelper passed as its callback
        // receives the create, upgrade and open events.
        SupportSQLiteOpenHelper _result = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);

        return _result;

    }

    /**
     * Empties the three tables but keeps their structure and room_master_table.
     * assertNotMainThread rejects calls made on the main thread.
     */
    @Override public void clearAllTables()
    {

        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every table back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Project`");
            _db.execSQL("DELETE FROM `Pixmap`");
            _db.execSQL("DELETE FROM `ProjectPixmap`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block always closes the transaction, even on failure, before the cleanup
            // below runs.
            super.endTransaction();
            // A full WAL checkpoint writes pending pages into the main file before VACUUM. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }

    }

    /**
     * Maps each DAO to the type converters it requires. Every list is empty, so the builder needs
     * no converter for any of them.
     */
    @Override public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
    {

        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ProjectDao.class, Collections. emptyList());
        _typeConvertersMap.put(PixmapDao.class, Collections. emptyList());
        _typeConvertersMap.put(ProjectPixmapDao.class, Collections. emptyList());
        return _typeConvertersMap;

    }

    /**
     * Double-checked lazy creation. The unlocked read is the fast path, and the second null check
     * inside synchronized stops two threads that both saw null from building two ProjectDaoImpl
     * objects.
     */
    @Override public ProjectDao projectDao() {

        if (projectDaoImpl != null) {
            return projectDaoImpl;
        } else {
            synchronized (this) {
                if (projectDaoImpl == null) {
                    projectDaoImpl = new ProjectDaoImpl(this);
                }
                return projectDaoImpl;
            }
        }

    }

    /**
     * Same double-checked pattern as projectDao, locking on this database object.
     */
    @Override public PixmapDao pixmapDao()
    {

        if (pixmapDaoImpl != null)

            return pixmapDaoImpl;

        else
        {
            synchronized(this)
            {
                if(pixmapDaoImpl == null)

                    pixmapDaoImpl = new PixmapDaoImpl(this);

                return pixmapDaoImpl;

            }

        }

    }

    /**
     * Same pattern again. All three accessors lock on this same object, so creating one DAO
     * briefly blocks creating the others.
     */
    @Override public ProjectPixmapDao projectPixmapDao()
    {

        if (projectPixmapDaoImpl != null) {
            return projectPixmapDaoImpl;
        } else {
            synchronized (this) {
                if (projectPixmapDaoImpl == null) {
                    projectPixmapDaoImpl = new ProjectPixmapDaoImpl(this);
                }
                return projectPixmapDaoImpl;
            }
        }

    }
}
