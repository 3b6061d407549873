/*
 * Declares project table access: insert returning the row id, summary and full lookups, update,
 * and delete by id.
 */
package app.project.data;

import java.util.List;

public interface ProjectDao {
    long insert(final Project project);

    /**
     * summary is light weighted, not including 'paths'
     */
    List<ProjectSummary> findByTitleLike(String searchTerm);

    List<ProjectSummary> findByParentId(int parentFolderId);

    ProjectSummary findById(int id);

    ProjectSummary findLatest();

    /**
     * Unlike the summary lookups, returns every column.
     */
    Project findFullById(int id);

    void update(final Project project);

    void deleteById(int id);
}
