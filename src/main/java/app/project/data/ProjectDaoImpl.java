package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import p.v.k;
import p.v.m_2;
import p.v.o_2;

/**
 * Maps Project objects to the project table. The summary queries copy only a fixed subset of
 * columns.
 */
public final class ProjectDaoImpl implements ProjectDao {
    public final k __db;

    /**
     * These holders are built once in the constructor and used by every later insert and update.
     */
    public final p.v.f<Project> __insertionAdapterOfProject;

    public final p.v.e<Project> __updateAdapterOfProject;

    public final o_2 __preparedStmtOfDeleteById;

    public ProjectDaoImpl(final k __db) {
        this.__db = __db;
        this.__insertionAdapterOfProject = new p.v.f<Project>(__db) {
            @Override
            public String c() {
                // nullif turns a bound id of 0 into NULL, so a new Project with the default id 0
                // is inserted without an explicit id. OR ABORT makes a constraint conflict fail
                // the statement with an error.
                return "INSERT OR ABORT INTO `Project` (`id`,`title`,`thumb_name`,`bg_color`,`bg_image_path`,`view_port_w`,`view_port_h`,`paths`,`parent_project_id`,`ranking`,`size`,`folder_level`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(p.x.a.f stmt, Project value) {
                // Indexes 1 to 13 follow the column list above; adding or reordering a column
                // means renumbering every later index here and in the update adapter.
                stmt.v(1,value.id);

                // A null Java string binds NULL, so the column holds NULL rather than the text
                // "null".
                if (value.title == null) {
                    stmt.m(2);
                } else {
                    stmt.h(2,value.title);
                }

                if (value.thumbName == null) {
                    stmt.m(3);
                } else {
                    stmt.h(3,value.thumbName);
                }

                stmt.v(4,value.bgColor);


                if (value.bgImagePath == null) {
                    stmt.m(5);
                } else {
                    stmt.h(5,value.bgImagePath);
                }
                stmt.v(6,value.viewPortWidth);
                stmt.v(7,value.viewPortHeight);

                if (value.paths == null) {
                    stmt.m(8);
                } else {
                    stmt.h(8,value.paths);
                }
                stmt.v(9,value.parentProjectId);
                stmt.v(10,value.ranking);
                stmt.v(11,value.size);
                stmt.v(12,value.folderLevel);
                stmt.v(13,value.date);
            }
        };
        this.__updateAdapterOfProject = new p.v.e<Project>(__db) {
            @Override
            public String c() {
                // id appears in both SET and WHERE and takes the object's own id both times, so
                // this update never moves a row to another id. A project whose id has no row
                // updates nothing.
                return "UPDATE OR ABORT `Project` SET `id` = ?,`title` = ?,`thumb_name` = ?,`bg_color` = ?,`bg_image_path` = ?,`view_port_w` = ?,`view_port_h` = ?,`paths` = ?,`parent_project_id` = ?,`ranking` = ?,`size` = ?,`folder_level` = ?,`date` = ? WHERE `id` = ?";
            }

            @Override
            public void e(p.x.a.f stmt, Project value) {
                // Indexes 1 to 13 match the insert adapter's order; index 14 is the WHERE id.
                stmt.v(1,value.id);

                if (value.title == null) {
                    stmt.m(2);
                } else {
                    stmt.h(2,value.title);
                }

                if (value.thumbName == null) {
                    stmt.m(3);
                } else {
                    stmt.h(3,value.thumbName);
                }

                stmt.v(4,value.bgColor);

                if (value.bgImagePath == null) {
                    stmt.m(5);
                } else {
                    stmt.h(5,value.bgImagePath);
                }
                stmt.v(6,value.viewPortWidth);
                stmt.v(7,value.viewPortHeight);

                if (value.paths == null) {
                    stmt.m(8);
                } else {
                    stmt.h(8,value.paths);
                }
                stmt.v(9,value.parentProjectId);
                stmt.v(10,value.ranking);
                stmt.v(11,value.size);
                stmt.v(12,value.folderLevel);
                stmt.v(13,value.date);
                // This must be the same id as index 1, or the statement would target a different
                // row and rewrite its id.
                stmt.v(14,value.id);
            }
        };
        this.__preparedStmtOfDeleteById = new o_2(__db) {
            @Override
            public String c() {
                // Removes only the project row; its pixmap and link rows are not touched by this
                // statement.
                final String _query = "delete from project where id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Project project) {
        this.__db.b();
        this.__db.c();
        try {
            final p.v.f<Project> _adapter = this.__insertionAdapterOfProject;
            final p.x.a.f _stmt = _adapter.a();
            final long _result;
            try {
                _adapter.e(_stmt, project);
                _result = _stmt.F();
            } catch (Throwable _error) {
                _adapter.d(_stmt);
                throw _error;
            }
            // release the shared statement
            if (_stmt == _adapter.c) {
                _adapter.a.set(false);
            }
            // Reached only when the insert executed without throwing.
            this.__db.n();
            return _result;
        } finally {
            this.__db.f();
        }
    }

    @Override
    public void update(final Project project) {
        this.__db.b();
        this.__db.c();
        try {
            final p.v.e<Project> _adapter = this.__updateAdapterOfProject;
            final p.x.a.f _stmt = _adapter.a();
            try {
                _adapter.e(_stmt, project);
                // No row count is checked, so updating a missing id is silent.
                _stmt.j();
            } catch (Throwable _error) {
                _adapter.d(_stmt);
                throw _error;
            }
            if (_stmt == _adapter.c) {
                _adapter.a.set(false);
            }
            this.__db.n();
        } finally {
            this.__db.f();
        }
    }

    @Override
    public void deleteById(final int id) {
        this.__db.b();
        final p.x.a.f _stmt = this.__preparedStmtOfDeleteById.a();
        int _argIndex = 1;
        _stmt.v(_argIndex, id);
        this.__db.c();
        try {
            _stmt.j();
            this.__db.n();
        } finally {
            this.__db.f();
            if (_stmt == this.__preparedStmtOfDeleteById.c) {
                this.__preparedStmtOfDeleteById.a.set(false);
            }
        }
    }

    @Override
    public List<ProjectSummary> findByTitleLike(final String searchTerm) {
        // The search term is used as the LIKE pattern exactly as given, so callers must add %
        // wildcards themselves. SQLite LIKE ignores ASCII case. Highest ranking comes first, and
        // ties have no fixed order.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where title like ? order by ranking DESC";
        final m_2 _statement = m_2.f(_sql, 1);
        int _argIndex = 1;
        // A null term binds NULL, and title like NULL matches no row, so the result is empty.
        if (searchTerm == null) {
            _statement.m(_argIndex);
        } else {
            _statement.h(_argIndex, searchTerm);
        }
        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
                final int _cursorIndexOfBgColor = p.t.b.j(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = p.t.b.j(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = p.t.b.j(_cursor, "folder_level");
            final int _cursorIndexOfSize = p.t.b.j(_cursor, "size");
            final int _cursorIndexOfDate = p.t.b.j(_cursor, "date");
            final int _cursorIndexOfTitle = p.t.b.j(_cursor, "title");
            final int _cursorIndexOfThumbName = p.t.b.j(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = p.t.b.j(_cursor, "bg_image_path");

            // Only id, bgColor, size, title, thumbName and bgImagePath are copied into each
            // summary; flag keeps its default of false.
            final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProjectSummary _item = new ProjectSummary();

                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _cursor.getLong(_cursorIndexOfDate);

                // A NULL text column stays null in the summary instead of becoming an empty
                // string.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if (_cursor.isNull(_cursorIndexOfThumbName)) {
                    _item.thumbName = null;
                } else {
                    _item.thumbName = _cursor.getString(_cursorIndexOfThumbName);
                }

                if (_cursor.isNull(_cursorIndexOfBgImagePath)) {
                    _item.bgImagePath = null;
                } else {
                    _item.bgImagePath = _cursor.getString(_cursorIndexOfBgImagePath);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public List<ProjectSummary> findByParentId(final int parentFolderId) {
        // Ranking descending, then id descending, so rows with equal ranking come out in a
        // repeatable order.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where parent_project_id=? order by ranking DESC, id DESC";
        final m_2 _statement = m_2.f(_sql, 1);

        int _argIndex = 1;
        // Only rows whose parent_project_id equals the argument match; deeper descendants are not
        // returned.
        _statement.v(_argIndex, parentFolderId);

        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
            final int _cursorIndexOfBgColor = p.t.b.j(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = p.t.b.j(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = p.t.b.j(_cursor, "folder_level");
            final int _cursorIndexOfSize = p.t.b.j(_cursor, "size");
            final int _cursorIndexOfDate = p.t.b.j(_cursor, "date");
            final int _cursorIndexOfTitle = p.t.b.j(_cursor, "title");
            final int _cursorIndexOfThumbName = p.t.b.j(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = p.t.b.j(_cursor, "bg_image_path");

            final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProjectSummary _item = new ProjectSummary();

                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _cursor.getLong(_cursorIndexOfDate);

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if (_cursor.isNull(_cursorIndexOfThumbName)) {
                    _item.thumbName = null;
                } else {
                    _item.thumbName = _cursor.getString(_cursorIndexOfThumbName);
                }

                if (_cursor.isNull(_cursorIndexOfBgImagePath)) {
                    _item.bgImagePath = null;
                } else {
                    _item.bgImagePath = _cursor.getString(_cursorIndexOfBgImagePath);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public ProjectSummary findById(final int id) {
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where id=? order by ranking DESC";
        final m_2 _statement = m_2.f(_sql, 1);

        int _argIndex = 1;
        _statement.v(_argIndex, id);

        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
            final int _cursorIndexOfBgColor = p.t.b.j(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = p.t.b.j(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = p.t.b.j(_cursor, "folder_level");
            final int _cursorIndexOfSize = p.t.b.j(_cursor, "size");
            final int _cursorIndexOfDate = p.t.b.j(_cursor, "date");
            final int _cursorIndexOfTitle = p.t.b.j(_cursor, "title");
            final int _cursorIndexOfThumbName = p.t.b.j(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = p.t.b.j(_cursor, "bg_image_path");

            final ProjectSummary _result;

            // Only the first row is read; if no row has this id, the result is null.
            if(_cursor.moveToFirst()){

                _result = new ProjectSummary();


                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _cursor.getLong(_cursorIndexOfDate);

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if (_cursor.isNull(_cursorIndexOfThumbName)) {
                    _result.thumbName = null;
                } else {
                    _result.thumbName = _cursor.getString(_cursorIndexOfThumbName);
                }

                if (_cursor.isNull(_cursorIndexOfBgImagePath)) {
                    _result.bgImagePath = null;
                } else {
                    _result.bgImagePath = _cursor.getString(_cursorIndexOfBgImagePath);
                }

            }else{
                _result = null;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public ProjectSummary findLatest() {
        // "Latest" means the highest id, not the newest date. An empty table gives null.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project order by id DESC LIMIT 1";
        final m_2 _statement = m_2.f(_sql, 0);

        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
            final int _cursorIndexOfBgColor = p.t.b.j(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = p.t.b.j(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = p.t.b.j(_cursor, "folder_level");
            final int _cursorIndexOfSize = p.t.b.j(_cursor, "size");
            final int _cursorIndexOfDate = p.t.b.j(_cursor, "date");
            final int _cursorIndexOfTitle = p.t.b.j(_cursor, "title");
            final int _cursorIndexOfThumbName = p.t.b.j(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = p.t.b.j(_cursor, "bg_image_path");

            final ProjectSummary _result;

            if(_cursor.moveToFirst()){

                _result = new ProjectSummary();


                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _cursor.getLong(_cursorIndexOfDate);

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if (_cursor.isNull(_cursorIndexOfThumbName)) {
                    _result.thumbName = null;
                } else {
                    _result.thumbName = _cursor.getString(_cursorIndexOfThumbName);
                }

                if (_cursor.isNull(_cursorIndexOfBgImagePath)) {
                    _result.bgImagePath = null;
                } else {
                    _result.bgImagePath = _cursor.getString(_cursorIndexOfBgImagePath);
                }

            }else{
                _result = null;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Project findFullById(final int id) {
        // SQLite accepts == as equality. All thirteen columns are read, and an absent id gives
        // null.
        final String _sql = "select * from project where id == ?";
        final m_2 _statement = m_2.f(_sql, 1);
        int _argIndex = 1;
        _statement.v(_argIndex, id);
        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
            final int _cursorIndexOfTitle = p.t.b.j(_cursor, "title");
            final int _cursorIndexOfThumbName = p.t.b.j(_cursor, "thumb_name");
            final int _cursorIndexOfBgColor = p.t.b.j(_cursor, "bg_color");
            final int _cursorIndexOfBgImagePath = p.t.b.j(_cursor, "bg_image_path");
            final int _cursorIndexOfViewportW = p.t.b.j(_cursor, "view_port_w");
            final int _cursorIndexOfViewportH = p.t.b.j(_cursor, "view_port_h");
            final int _cursorIndexOfPaths = p.t.b.j(_cursor, "paths");
            final int _cursorIndexOfParentProjectId = p.t.b.j(_cursor, "parent_project_id");
            final int _cursorIndexOfRanking = p.t.b.j(_cursor, "ranking");
            final int _cursorIndexOfSize = p.t.b.j(_cursor, "size");
            final int _cursorIndexOfFolderLevel = p.t.b.j(_cursor, "folder_level");
            final int _cursorIndexOfDate = p.t.b.j(_cursor, "date");
            final Project _result;
            if (_cursor.moveToFirst()) {
                _result = new Project();

                _result.id = _cursor.getInt(_cursorIndexOfId);

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if (_cursor.isNull(_cursorIndexOfThumbName)) {
                    _result.thumbName = null;
                } else {
                    _result.thumbName = _cursor.getString(_cursorIndexOfThumbName);
                }

                _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);

                if (_cursor.isNull(_cursorIndexOfBgImagePath)) {
                    _result.bgImagePath = null;
                } else {
                    _result.bgImagePath = _cursor.getString(_cursorIndexOfBgImagePath);
                }

                _result.viewPortWidth = _cursor.getInt(_cursorIndexOfViewportW);
                _result.viewPortHeight = _cursor.getInt(_cursorIndexOfViewportH);

                if (_cursor.isNull(_cursorIndexOfPaths)) {
                    _result.paths = null;
                } else {
                    _result.paths = _cursor.getString(_cursorIndexOfPaths);
                }
                _result.parentProjectId = _cursor.getInt(_cursorIndexOfParentProjectId);
                _result.ranking = _cursor.getInt(_cursorIndexOfRanking);
                // size and date are read as longs to match their long fields; the other numbers
                // are read as ints.
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _result.folderLevel = _cursor.getInt(_cursorIndexOfFolderLevel);
                _result.date = _cursor.getLong(_cursorIndexOfDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }
}
