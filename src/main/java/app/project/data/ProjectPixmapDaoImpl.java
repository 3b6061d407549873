/*
 * Stores and queries the rows linking projects to pixmaps through Room. Inserts go through an
 * adapter using INSERT OR IGNORE, deletes through one shared statement, and each write runs in its
 * own transaction ended in a finally block. The two lookups bind a long id, read project_id and
 * pixmap_id by name into new ProjectPixmap objects, and close the cursor and release the query
 * afterwards.
 */
package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProjectPixmapDaoImpl implements ProjectPixmapDao {
    public final RoomDatabase __db;

    /**
     * Insertion adapter binding one ProjectPixmap per call.
     */
    public final EntityInsertionAdapter<ProjectPixmap> __insertionAdapterOfProjectPixmap;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

    public ProjectPixmapDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProjectPixmap = new EntityInsertionAdapter<ProjectPixmap>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips, without an exception, any row that would violate a table
                // constraint; insert then returns normally having written nothing.
                return "INSERT OR IGNORE INTO `ProjectPixmap` (`project_id`,`pixmap_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectPixmap value) {
                // Position 1 is project_id and 2 is pixmap_id, matching the column list.
                stmt.bindLong(1,value.projectId);
                stmt.bindLong(2,value.pixmapId);
            }
        };
        final AtomicBoolean __stmtAcquired = new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every link of one project; this statement touches only the projectpixmap
                // table.
                final String _query = "DELETE FROM projectpixmap  WHERE project_id = ?";
                return _query;
            }
        };
        final AtomicBoolean __stmtAcquired_1 = new AtomicBoolean(false);
    }

    @Override
    public void insert(final ProjectPixmap projectPixmap) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The row id is discarded, so an ignored row looks the same as a successful insert
            // here.
            this.__insertionAdapterOfProjectPixmap.insert(projectPixmap);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByProjectId(final long projectId) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByProjectId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, projectId);
        // Deletion runs in its own transaction and is rolled back if executeUpdateDelete throws; a
        // project with no links deletes zero rows.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // release the shared statement
            this.__preparedStmtOfDeleteByProjectId.release(_stmt);
        }
    }

    @Override
    public List<ProjectPixmap> findByProjectId(final long projectId) {
        // Returns every link of the project, an empty list when it has none.
        final String _sql = "SELECT * FROM projectpixmap WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        // The long id is bound as is, but results are read back with getInt into int fields.
        _statement.bindLong(_argIndex, projectId);

        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfPixmapId = CursorUtil.getColumnIndexOrThrow(_cursor, "pixmap_id");

            final List<ProjectPixmap> _result = new ArrayList<ProjectPixmap>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ProjectPixmap _item;

                _item = new ProjectPixmap();

                _item.projectId = _cursor.getInt(_cursorIndexOfProjectId);
                _item.pixmapId = _cursor.getInt(_cursorIndexOfPixmapId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProjectPixmap> findByPixmapId(final long pixmapId) {
        // LIMIT 2 caps the list at two links, so a size of 2 means at least two links reference
        // the pixmap, 1 exactly one and 0 none.
        final String _sql = "SELECT * FROM projectpixmap WHERE pixmap_id = ? LIMIT 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        _statement.bindLong(_argIndex, pixmapId);

        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfPixmapId = CursorUtil.getColumnIndexOrThrow(_cursor, "pixmap_id");

            // Presized to the row count, at most two entries.
            final List<ProjectPixmap> _result = new ArrayList<ProjectPixmap>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final ProjectPixmap _item;

                _item = new ProjectPixmap();

                _item.projectId = _cursor.getInt(_cursorIndexOfProjectId);
                _item.pixmapId = _cursor.getInt(_cursorIndexOfPixmapId);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
