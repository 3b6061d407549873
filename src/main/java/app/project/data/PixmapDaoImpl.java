/*
 * Runs the pixmap table's SQL through a Room database. The update and the two deletes each use a
 * statement compiled once and shared, which a call acquires, binds, runs inside its own
 * transaction and hands back in a finally block. The id lookup instead builds a fresh query sized
 * to its input, binds the ids into an IN list, copies each cursor row into a new Pixmap, and
 * closes the cursor and releases the query whatever happens.
 */
package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PixmapDaoImpl implements PixmapDao {
    public final RoomDatabase __db;

    /**
     * Shared compiled statement for the projectId update; each acquire must be paired with a
     * release so later calls can reuse it, as with the two delete statements below.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateProjectId;

    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

    public PixmapDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        final AtomicBoolean __stmtAcquired = new AtomicBoolean(false);
        final AtomicBoolean __stmtAcquired_1 = new AtomicBoolean(false);
        final AtomicBoolean __stmtAcquired_2 = new AtomicBoolean(false);
        this.__preparedStmtOfUpdateProjectId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // First placeholder is the new projectId, second the pixmap id.
                final String _query = "UPDATE pixmap set projectId=? where id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pixmap WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pixmap WHERE projectId = ?";
                return _query;
            }
        };
    }

    @Override
    public void updateProjectId(final int pixmapId, final long projectId) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateProjectId.acquire();
        // Index 1 gets projectId because it comes first in the SQL; swapping the binds would write
        // the pixmap id as projectId and match rows by the project's id.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, projectId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pixmapId);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back; an id with no row just changes zero rows, and that count is discarded.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // release the shared statement
            this.__preparedStmtOfUpdateProjectId.release(_stmt);
        }
    }

    @Override
    public List<Pixmap> findByIds(final List<Integer> ids) {
        // One placeholder per id, e.g. ids [3, 7] give SELECT * FROM pixmap WHERE id IN (?,?); an
        // empty list appends none, leaving an empty IN list.
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM pixmap WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");

        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;
        // Binds left to right from index 1; a null element binds NULL, which equals no id under
        // SQL rules and so adds no row.
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();

        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
            final int _cursorIndexOfBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes");
            final List<Pixmap> _result = new ArrayList<Pixmap>(_cursor.getCount());
            // Rows arrive in SQLite's order, not the order of ids; an id repeated in the input
            // still yields its row once, and ids with no row are simply absent.
            while (_cursor.moveToNext()) {
                final Pixmap _item_1 = new Pixmap();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.type = _cursor.getInt(_cursorIndexOfType);
                _item_1.projectId = _cursor.getInt(_cursorIndexOfProjectId);

                // A NULL bytes column stays null instead of becoming an empty array.
                if (_cursor.isNull(_cursorIndexOfBytes)) {
                    _item_1.bytes = null;
                } else {
                    _item_1.bytes = _cursor.getBlob(_cursorIndexOfBytes);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByProjectId(final int projectId) {
        // Removes every pixmap row carrying this projectId in one transaction; zero matches is not
        // an error.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByProjectId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, projectId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByProjectId.release(_stmt);
        }
    }

    @Override
    public void deleteById(final long id) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }
}
