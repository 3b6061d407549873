package app.project.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import p.v.k;
import p.v.m_2;
import p.v.o_2;

/**
 * Stores project-to-pixmap links. Inserts skip conflicting rows, and queries return raw id pairs.
 */
public final class ProjectPixmapDaoImpl implements ProjectPixmapDao {
    public final k __db;

    public final p.v.f<ProjectPixmap> __insertionAdapterOfProjectPixmap;

    public final o_2 __preparedStmtOfDeleteByProjectId;

    public ProjectPixmapDaoImpl(final k __db) {
        this.__db = __db;
        this.__insertionAdapterOfProjectPixmap = new p.v.f<ProjectPixmap>(__db) {
            @Override
            public String c() {
                // OR IGNORE skips a row that would break a constraint, so a conflicting insert
                // quietly does nothing instead of throwing.
                return "INSERT OR IGNORE INTO `ProjectPixmap` (`project_id`,`pixmap_id`) VALUES (?,?)";
            }

            @Override
            public void e(p.x.a.f stmt, ProjectPixmap value) {
                // projectId goes to placeholder 1 and pixmapId to placeholder 2, matching the
                // column list.
                stmt.v(1,value.projectId);
                stmt.v(2,value.pixmapId);
            }
        };
        final AtomicBoolean __stmtAcquired = new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByProjectId = new o_2(__db) {
            @Override
            public String c() {
                // Removes every link of the project; the pixmap rows themselves remain.
                final String _query = "DELETE FROM projectpixmap  WHERE project_id = ?";
                return _query;
            }
        };
        final AtomicBoolean __stmtAcquired_1 = new AtomicBoolean(false);
    }

    @Override
    public void insert(final ProjectPixmap projectPixmap) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfProjectPixmap.f(projectPixmap);
            this.__db.n();
        } finally {
            this.__db.f();
        }
    }

    @Override
    public void deleteByProjectId(final long projectId) {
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
            // release the shared statement
            if (_stmt == this.__preparedStmtOfDeleteByProjectId.c) {
                this.__preparedStmtOfDeleteByProjectId.a.set(false);
            }
        }
    }

    @Override
    public List<ProjectPixmap> findByProjectId(final long projectId) {
        // There is no ORDER BY, so the link order is not fixed.
        final String _sql = "SELECT * FROM projectpixmap WHERE project_id = ?";
        final m_2 _statement = m_2.f(_sql, 1);

        int _argIndex = 1;
        _statement.v(_argIndex, projectId);

        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = p.t.b.j(_cursor, "project_id");
            final int _cursorIndexOfPixmapId = p.t.b.j(_cursor, "pixmap_id");

            final List<ProjectPixmap> _result = new ArrayList<ProjectPixmap>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ProjectPixmap _item;

                _item = new ProjectPixmap();

                // Ids are read as int even though the lookup arguments are long.
                _item.projectId = _cursor.getInt(_cursorIndexOfProjectId);
                _item.pixmapId = _cursor.getInt(_cursorIndexOfPixmapId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public List<ProjectPixmap> findByPixmapId(final long pixmapId) {
        // LIMIT 2 caps the result: an empty list means no link, one entry means a single project,
        // and two means two or more.
        final String _sql = "SELECT * FROM projectpixmap WHERE pixmap_id = ? LIMIT 2";
        final m_2 _statement = m_2.f(_sql, 1);

        int _argIndex = 1;
        _statement.v(_argIndex, pixmapId);

        this.__db.b();
        final Cursor _cursor = p.v.q.b.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = p.t.b.j(_cursor, "project_id");
            final int _cursorIndexOfPixmapId = p.t.b.j(_cursor, "pixmap_id");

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
            _statement.i();
        }
    }
}
