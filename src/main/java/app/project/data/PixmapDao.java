/*
 * Declares the pixmap table operations: moving a pixmap to a project, batch lookup by ids, and
 * deletes.
 */
package app.project.data;

import java.util.List;

public interface PixmapDao {
    void updateProjectId(int pixmapId, long projectId);

    List<Pixmap> findByIds(List<Integer> ids);

    void deleteByProjectId(int projectId);

    void deleteById(long id);
}
