/*
 * Link row pairing one project id with one pixmap id.
 */
package app.project.data;

public final class ProjectPixmap {
    public int projectId;

    public int pixmapId;
}
