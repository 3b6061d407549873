package com.pellania.phototrimmer.db;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import p.v.k;
import p.v.l;
import p.v.q.d;

import app.project.data.PixmapDao;
import app.project.data.PixmapDaoImpl;
import app.project.data.ProjectDao;
import app.project.data.ProjectDaoImpl;
import app.project.data.ProjectPixmapDao;
import app.project.data.ProjectPixmapDaoImpl;

/**
 * Concrete database with three tables. It builds the open helper, checks table shapes against the
 * expected schema and creates each DAO lazily, once per instance.
 */
public final class AppDb_Impl extends AppDb
{
    /**
     * Volatile so the unlocked null check in each DAO getter sees a fully built object.
     */
    public volatile ProjectDao projectDaoImpl;
    public volatile PixmapDao pixmapDaoImpl;
    public volatile ProjectPixmapDao projectPixmapDaoImpl;

    @Override public p.v.i d()
    {

        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the tables created in a() below. The empty maps mean no shadow
        // tables and no views.
        return new p.v.i(this, _shadowTablesMap, _viewTables, "Project", "Pixmap", "ProjectPixmap");

    }

    @Override public p.x.a.c e(p.v.c configuration)
    {

        l callback = new l(configuration, new l.a(2)
        {
            @Override public void a(p.x.a.b _db)
            {

                // Columns and NOT NULL flags here must match the expected maps in g(), or
                // validation fails.
                _db.g("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `thumb_name` TEXT, `bg_color` INTEGER NOT NULL, `bg_image_path` TEXT, `view_port_w` INTEGER NOT NULL, `view_port_h` INTEGER NOT NULL, `paths` TEXT, `parent_project_id` INTEGER NOT NULL, `ranking` INTEGER NOT NULL, `size` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
                _db.g("CREATE TABLE IF NOT EXISTS `Pixmap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `bytes` BLOB)");
                // Composite key: each project/pixmap pair can be stored only once.
                _db.g("CREATE TABLE IF NOT EXISTS `ProjectPixmap` (`project_id` INTEGER NOT NULL, `pixmap_id` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `pixmap_id`))");
                _db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity string must equal the first string passed after this callback; a
                // schema change means changing both.
                _db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b2d4f7d81e883126e63d3168ad1cee9')");

            }

            @Override public void b(p.x.a.b _db)
            {

                // Drops all three tables, so every stored row is lost.
                _db.g("DROP TABLE IF EXISTS `Project`");
                _db.g("DROP TABLE IF EXISTS `Pixmap`");
                _db.g("DROP TABLE IF EXISTS `ProjectPixmap`");
                List<? extends k.b> _cbs = AppDb_Impl.this.g;
                if (_cbs != null)
                {
                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)
                    {
                        _cbs.get(_i).getClass();
                    }
                }

            }

            @Override public void c(p.x.a.b _db) {

                List<? extends k.b> _cbs = AppDb_Impl.this.g;
                if( _cbs != null )

                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)

                        _cbs.get(_i).getClass();

            }

            @Override public void d(p.x.a.b _db) {

                // Keep this assignment first: k(_db) and the callbacks below run after it.
                AppDb_Impl.this.a_4 = _db;
                AppDb_Impl.this.k(_db);
                List<? extends k.b> _cbs = AppDb_Impl.this.g;

                if (_cbs != null)
                {
                    for (int _i = 0, _size = _cbs.size(); _i < _size; _i++)
                    {
                        _cbs.get(_i).a(_db);
                    }
                }

            }

            @Override public void e(p.x.a.b _db) {}

            @Override public void f(p.x.a.b _db) {

                p.v.q.b.a(_db);

            }

            @Override public l.b g(p.x.a.b _db) {

                // Each table is compared in turn. The first mismatch returns false with expected
                // and found descriptions, and later tables are not checked.
                HashMap<String, d.a> _columnsProject = new HashMap<>(13);
                // Third argument lines up with NOT NULL in the SQL (true here, false for title).
                // The fourth gives the primary-key position: 1 for id, 0 for non-key columns.
                _columnsProject.put("id", new d.a("id", "INTEGER", true, 1, null, 1));
                _columnsProject.put("title", new d.a("title", "TEXT", false, 0, null, 1));
                _columnsProject.put("thumb_name", new d.a("thumb_name", "TEXT", false, 0, null, 1));
                _columnsProject.put("bg_color", new d.a("bg_color", "INTEGER", true, 0, null, 1));
                _columnsProject.put("bg_image_path", new d.a("bg_image_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("view_port_w", new d.a("view_port_w", "INTEGER", true, 0, null, 1));
                _columnsProject.put("view_port_h", new d.a("view_port_h", "INTEGER", true, 0, null, 1));
                _columnsProject.put("paths", new d.a("paths", "TEXT", false, 0, null, 1));
                _columnsProject.put("parent_project_id", new d.a("parent_project_id", "INTEGER", true, 0, null, 1));
                _columnsProject.put("ranking", new d.a("ranking", "INTEGER", true, 0, null, 1));
                _columnsProject.put("size", new d.a("size", "INTEGER", true, 0, null, 1));
                _columnsProject.put("folder_level", new d.a("folder_level", "INTEGER", true, 0, null, 1));
                _columnsProject.put("date", new d.a("date", "INTEGER", true, 0, null, 1));
                HashSet<d.b> _foreignKeysProject = new HashSet<>(0);
                HashSet<d.d_2> _indicesProject = new HashSet<>(0);
                d _infoProject = new d("Project", _columnsProject, _foreignKeysProject, _indicesProject);
                d _existingProject = d.a(_db, "Project");
                if (!_infoProject.equals(_existingProject))
                {
                    return new l.b(false, "Project(com.pellania.phototrimmer.db.Project).\n"
                            + " Expected:\n" + _infoProject + "\n"
                            + " Found:\n" + _existingProject);
                }

                HashMap<String, d.a> _columnsPixmap = new HashMap<>(4);
                _columnsPixmap.put("id", new d.a("id", "INTEGER", true, 1, null, 1));
                _columnsPixmap.put("type", new d.a("type", "INTEGER", true, 0, null, 1));
                _columnsPixmap.put("projectId", new d.a("projectId", "INTEGER", true, 0, null, 1));
                _columnsPixmap.put("bytes", new d.a("bytes", "BLOB", false, 0, null, 1));
                HashSet<d.b> _foreignKeysPixmap = new HashSet<>(0);
                HashSet<d.d_2> _indicesPixmap = new HashSet<>(0);
                d _infoPixmap = new d("Pixmap", _columnsPixmap, _foreignKeysPixmap, _indicesPixmap);
                d _existingPixmap = d.a(_db, "Pixmap");
                if (!_infoPixmap.equals(_existingPixmap))
                {
                    return new l.b(false, "Pixmap(com.pellania.phototrimmer.db.Pixmap).\n"
                            + " Expected:\n" + _infoPixmap + "\n"
                            + " Found:\n" + _existingPixmap);
                }

                HashMap<String, d.a> _columnsProjectPixmap = new HashMap<>(2);
                _columnsProjectPixmap.put("project_id", new d.a("project_id", "INTEGER", true, 1, null, 1));
                // Position 2 because pixmap_id is second in PRIMARY KEY(project_id, pixmap_id).
                _columnsProjectPixmap.put("pixmap_id", new d.a("pixmap_id", "INTEGER", true, 2, null, 1));
                HashSet<d.b> _foreignKeysProjectPixmap = new HashSet<>(0);
                HashSet<d.d_2> _indicesProjectPixmap = new HashSet<>(0);
                d _infoProjectPixmap = new d("ProjectPixmap", _columnsProjectPixmap, _foreignKeysProjectPixmap, _indicesProjectPixmap);
                d _existingProjectPixmap = d.a(_db, "ProjectPixmap");
                if (!_infoProjectPixmap.equals(_existingProjectPixmap))
                {
                    return new l.b(false, "ProjectPixmap(com.pellania.phototrimmer.db.ProjectPixmap).\n"
                            + " Expected:\n" + _infoProjectPixmap + "\n"
                            + " Found:\n" + _existingProjectPixmap);
                }
                // Reached only when all three tables match.
                return new l.b(true, null);

            }
        }, "1b2d4f7d81e883126e63d3168ad1cee9", "a036c4db9bc423800600330b2e4eb2a1");

        final Context _context = configuration.b;
        final String _folderName = configuration.c;
        // A missing context fails here, before any helper is built; the folder name is not
        // checked.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        p.x.a.g.c helperFactory = (p.x.a.g.c)configuration.a;
        p.x.a.g.b _result = new p.x.a.g.b(_context, _folderName, callback, false);

        return _result;

    }

    @Override public Map<Class<?>, List<Class<?>>> g()
    {

        // Each DAO gets an entry even though its list is empty; a new DAO needs its own line.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ProjectDao.class, Collections. emptyList());
        _typeConvertersMap.put(PixmapDao.class, Collections. emptyList());
        _typeConvertersMap.put(ProjectPixmapDao.class, Collections. emptyList());
        return _typeConvertersMap;

    }

    @Override public ProjectDao projectDao() {

        // Unlocked fast path. The locked re-check makes sure only one ProjectDaoImpl is created
        // even if threads race.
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
     * Same double-checked creation as projectDao().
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
     * Same double-checked creation as projectDao().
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
