/*
 * Maps Project rows to and from SQLite through Room, using an insertion adapter, an update adapter
 * and one shared delete statement built once in the constructor. Writes each run inside their own
 * transaction, which is marked successful only after the statement returns and is ended in a
 * finally block, so a failure rolls back. The four summary lookups select the same nine columns
 * and copy a subset of them into ProjectSummary objects, while findFullById reads every column
 * into a Project. Each query acquires a pooled RoomSQLiteQuery, reads the cursor, then closes the
 * cursor and releases the query in a finally block.
 */
package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProjectDaoImpl implements ProjectDao {
    /**
     * Database every adapter, statement and query in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Binds all thirteen Project fields into one INSERT; reused by every insert call.
     */
    public final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

    /**
     * Binds the thirteen fields plus the id again for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<Project> __updateAdapterOfProject;

    /**
     * Shared compiled delete; deleteById must release it after each acquire so later calls can
     * reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public ProjectDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The insertion adapter pairs createQuery with bind; insertAndReturnId runs both for one
        // Project.
        this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0, the default of a new Project, into NULL, so
                // an unsaved project is not written with id 0, while any other id is stored as
                // given. INSERT OR ABORT makes a constraint conflict fail this statement with an
                // exception instead of replacing or skipping the row, and the surrounding
                // transaction then rolls back.
                return "INSERT OR ABORT INTO `Project` (`id`,`title`,`thumb_name`,`bg_color`,`bg_image_path`,`view_port_w`,`view_port_h`,`paths`,`parent_project_id`,`ranking`,`size`,`folder_level`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project value) {
                // Positions 1 to 13 follow the column list in createQuery exactly, e.g. position 4
                // is bg_color and 13 is date; adding a column means changing both together.
                stmt.bindLong(1,value.id);

                // Nullable string fields bind SQL NULL rather than an empty string, so they read
                // back as null.
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2,value.title);
                }

                if (value.thumbName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,value.thumbName);
                }

                stmt.bindLong(4,value.bgColor);


                if (value.bgImagePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5,value.bgImagePath);
                }
                // Viewport width and height go to positions 6 and 7, view_port_w and view_port_h.
                stmt.bindLong(6,value.viewPortWidth);
                stmt.bindLong(7,value.viewPortHeight);

                if (value.paths == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8,value.paths);
                }
                stmt.bindLong(9,value.parentProjectId);
                stmt.bindLong(10,value.ranking);
                stmt.bindLong(11,value.size);
                stmt.bindLong(12,value.folderLevel);
                // date is bound in epoch milliseconds; a new Project carries its construction time
                // here.
                stmt.bindLong(13,value.date);
            }
        };
        // The update adapter likewise pairs createQuery with bind; handle runs both for one
        // Project.
        this.__updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, including id to its current value, and matches on that same
                // id, so a Project whose id has no row updates nothing and the id itself never
                // changes through this path.
                return "UPDATE OR ABORT `Project` SET `id` = ?,`title` = ?,`thumb_name` = ?,`bg_color` = ?,`bg_image_path` = ?,`view_port_w` = ?,`view_port_h` = ?,`paths` = ?,`parent_project_id` = ?,`ranking` = ?,`size` = ?,`folder_level` = ?,`date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project value) {
                // Same thirteen bindings as the insert, in the same order, so both SQL strings
                // must list columns identically.
                stmt.bindLong(1,value.id);

                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2,value.title);
                }

                if (value.thumbName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,value.thumbName);
                }

                stmt.bindLong(4,value.bgColor);

                if (value.bgImagePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5,value.bgImagePath);
                }
                stmt.bindLong(6,value.viewPortWidth);
                stmt.bindLong(7,value.viewPortHeight);

                if (value.paths == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8,value.paths);
                }
                stmt.bindLong(9,value.parentProjectId);
                stmt.bindLong(10,value.ranking);
                stmt.bindLong(11,value.size);
                stmt.bindLong(12,value.folderLevel);
                stmt.bindLong(13,value.date);
                // Position 14 feeds the WHERE clause; it must be the same id bound at position 1.
                stmt.bindLong(14,value.id);
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Lowercase project names the same table as `Project`, since SQLite table names
                // ignore case.
                final String _query = "delete from project where id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Project project) {
        this.__db.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        this.__db.beginTransaction();
        try {
            // The row id comes back as a long while Project.id is an int, and this method does not
            // copy it into project.id.
            final long _result = this.__insertionAdapterOfProject.insertAndReturnId(project);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(final Project project) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the project and runs the UPDATE; its affected-row count is discarded,
            // so a missing row is silent.
            this.__updateAdapterOfProject.handle(project);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(final int id) {
        this.__db.assertNotSuspendingTransaction();
        // The finally block hands the shared statement back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.beginTransaction();
        try {
            // Deleting an id with no row changes nothing and raises no error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<ProjectSummary> findByTitleLike(final String searchTerm) {
        // searchTerm is used as a raw LIKE pattern, so callers supply wildcards: "%sky%" matches
        // any title containing sky, while "sky" matches only a title equal to it, ignoring ASCII
        // case. Rows with the highest ranking come first.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where title like ? order by ranking DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null term binds NULL; title LIKE NULL is never true, so the result is empty.
        if (searchTerm == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound as text, so the pattern is never spliced into the SQL string.
            _statement.bindString(_argIndex, searchTerm);
        }
        this.__db.assertNotSuspendingTransaction();
        // The cursor covers only the nine listed columns; paths is not selected.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a column missing from the
            // result throws here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_path");

            // Presized to the row count; an empty result yields an empty list, never null.
            final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Only id, bgColor, size, title, thumbName and bgImagePath are copied; flag keeps
                // its default false.
                final ProjectSummary _item = new ProjectSummary();

                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _cursor.getLong(_cursorIndexOfDate);

                // NULL text columns stay null in the summary.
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
            _statement.release();
        }
    }

    @Override
    public List<ProjectSummary> findByParentId(final int parentFolderId) {
        // Children of one parent, highest ranking first, ties broken by higher id first; e.g. rows
        // (ranking 2, id 5), (2, 9), (5, 1) come back as ids 1, 9, 5.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where parent_project_id=? order by ranking DESC, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        _statement.bindLong(_argIndex, parentFolderId);

        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_path");

            // Same row-to-summary mapping as findByTitleLike; a parent with no children gives an
            // empty list.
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
            _statement.release();
        }
    }

    @Override
    public ProjectSummary findById(final int id) {
        // Looks up a single id; only the first row of the cursor is used.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where id=? order by ranking DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);

        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Resolves the same nine columns as the other summary lookups.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_path");

            final ProjectSummary _result;

            // moveToFirst is false on an empty cursor, so an unknown id returns null rather than
            // an empty summary, and callers must check for null.
            if(_cursor.moveToFirst()){

                _result = new ProjectSummary();


                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                _cursor.getInt(_cursorIndexOfParentProjectId);
                _cursor.getInt(_cursorIndexOfFolderLevel);
                // size is read as a long to match the summary's field.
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
            _statement.release();
        }
    }

    @Override
    public ProjectSummary findLatest() {
        // Latest means largest id, not latest date; LIMIT 1 keeps the cursor to one row.
        final String _sql = "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project order by id DESC LIMIT 1";
        // No arguments, so the query is acquired with zero bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
            final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_project_id");
            final int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_name");
            final int _cursorIndexOfBgImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_path");

            final ProjectSummary _result;

            // An empty table makes moveToFirst false and the method returns null.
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
            _statement.release();
        }
    }

    @Override
    public Project findFullById(final int id) {
        // select * returns every column; == is SQLite's equality operator, the same as =.
        final String _sql = "select * from project where id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by column name, so the column order in the table does not
            // matter, but every name listed must exist or this throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfThumbName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_name");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_color");
            final int _cursorIndexOfBgImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_path");
            final int _cursorIndexOfViewportW = CursorUtil.getColumnIndexOrThrow(_cursor, "view_port_w");
            final int _cursorIndexOfViewportH = CursorUtil.getColumnIndexOrThrow(_cursor, "view_port_h");
            final int _cursorIndexOfPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "paths");
            final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_project_id");
            final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final Project _result;
            // No matching row gives null.
            if (_cursor.moveToFirst()) {
                _result = new Project();

                // Unlike the summary readers, every Project field is filled, including paths,
                // viewport size and ranking.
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

                // paths may be NULL in the table and then stays null.
                if (_cursor.isNull(_cursorIndexOfPaths)) {
                    _result.paths = null;
                } else {
                    _result.paths = _cursor.getString(_cursorIndexOfPaths);
                }
                // parentProjectId, ranking and folderLevel are read as ints, size and date as
                // longs, matching how the adapters bind them.
                _result.parentProjectId = _cursor.getInt(_cursorIndexOfParentProjectId);
                _result.ranking = _cursor.getInt(_cursorIndexOfRanking);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _result.folderLevel = _cursor.getInt(_cursorIndexOfFolderLevel);
                // Replaces the construction-time default date with the stored value.
                _result.date = _cursor.getLong(_cursorIndexOfDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
