/*
 * Declares access to project-pixmap links: insert, delete all links of a project, and lookup by
 * either side.
 */
package app.project.data;

import java.util.List;

public interface ProjectPixmapDao {
    void insert(final ProjectPixmap projectPixmap);

    void deleteByProjectId(long projectId);

    List<ProjectPixmap> findByProjectId(long projectId);

    List<ProjectPixmap> findByPixmapId(long pixmapId);
}
