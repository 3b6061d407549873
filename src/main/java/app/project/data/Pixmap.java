/*
 * Plain holder for one stored image record's columns, including its raw bytes.
 */
package app.project.data;

public final class Pixmap {
    public int type;
    public int id;
    public int projectId = -1;
    public byte[] bytes;
    public Pixmap() {
    }
}
