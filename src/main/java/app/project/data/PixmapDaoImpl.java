package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import p.v.k;
import p.v.m_2;
import p.v.o_2;

/**
 * Each write method binds its arguments in the order the placeholders appear in its SQL text.
 */
public final class PixmapDaoImpl implements PixmapDao {
    public final k __db;

    public final o_2 __preparedStmtOfUpdateProjectId;

    public final o_2 __preparedStmtOfDeleteById;

    public final o_2 __preparedStmtOfDeleteByProjectId;

    public PixmapDaoImpl(final k __db) {
        this.__db = __db;
        final AtomicBoolean __stmtAcquired = new AtomicBoolean(false);
        final AtomicBoolean __stmtAcquired_1 = new AtomicBoolean(false);
        final AtomicBoolean __stmtAcquired_2 = new AtomicBoolean(false);
        this.__preparedStmtOfUpdateProjectId = new o_2(__db) {
            @Override
            public String c() {
                final String _query = "UPDATE pixmap set projectId=? where id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new o_2(__db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM pixmap WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByProjectId = new o_2(__db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM pixmap WHERE projectId = ?";
                return _query;
            }
        };
    }

    @Override
    public void updateProjectId(final int pixmapId, final long projectId) {
        this.__db.b();
        final p.x.a.f _stmt = this.__preparedStmtOfUpdateProjectId.a();
        // projectId is bound first because the SET placeholder comes before the WHERE one;
        // swapping them would write to the wrong row.
        int _argIndex = 1;
        _stmt.v(_argIndex, projectId);
        _argIndex = 2;
        _stmt.v(_argIndex, pixmapId);
        this.__db.c();
        try {
            _stmt.j();
            this.__db.n();
        } finally {
            this.__db.f();
            // release the shared statement
            if (_stmt == this.__preparedStmtOfUpdateProjectId.c) {
                this.__preparedStmtOfUpdateProjectId.a.set(false);
            }
        }
    }

    @Override
    public List<Pixmap> findByIds(final List<Integer> ids) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM pixmap WHERE id IN (");
        final int _inputSize = ids.size();
        p.v.q.c.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");

        final String _sql = _stringBuilder.toString();
        // One bound value per list entry; for example, ids [3, 7, 9] need three values.
        final int _argCount = 0 + _inputSize;
        final m_2 _statement = m_2.f(_sql, _argCount);

        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null entry is bound as NULL, and id IN (NULL) matches nothing, so null entries add
            // no rows.
            if (_item == null) {
                _statement.m(_argIndex);
            } else {
                _statement.v(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.b();

        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = p.t.b.j(_cursor, "id");
            final int _cursorIndexOfType = p.t.b.j(_cursor, "type");
            final int _cursorIndexOfProjectId = p.t.b.j(_cursor, "projectId");
            final int _cursorIndexOfBytes = p.t.b.j(_cursor, "bytes");
            // Duplicate ids still return each matching row once, so the result can be shorter than
            // the input list.
            final List<Pixmap> _result = new ArrayList<Pixmap>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Pixmap _item_1 = new Pixmap();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.type = _cursor.getInt(_cursorIndexOfType);
                // The stored value always replaces the -1 default set when the Pixmap is created.
                _item_1.projectId = _cursor.getInt(_cursorIndexOfProjectId);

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
            _statement.i();
        }
    }

    @Override
    public void deleteByProjectId(final int projectId) {
        this.__db.b();
        final p.x.a.f _stmt = this.__preparedStmtOfDeleteByProjectId.a();
        int _argIndex = 1;
        _stmt.v(_argIndex, projectId);
        this.__db.c();
        try {
            _stmt.j();
            this.__db.n();
        } finally {
            this.__db.f();
            if (_stmt == this.__preparedStmtOfDeleteByProjectId.c) {
                this.__preparedStmtOfDeleteByProjectId.a.set(false);
            }
        }
    }

    @Override
    public void deleteById(final long id) {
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
}
