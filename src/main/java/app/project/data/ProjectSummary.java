/*
 * Lightweight project view returned by the summary queries, with a parser for a five-field
 * delimited string.
 */
package app.project.data;

public final class ProjectSummary {
    public int id;
    public String title;
    public String thumbName;
    public int bgColor;

    public String bgImagePath;

    public long size;

    public boolean flag;

    // fields are populated from a string
    // syntax: fields should be separated with '@%#'
    public void parseFields(String string) {
        String[] items = string.split("@%#", -1);
        this.id = Integer.parseInt(items[0]);
        this.bgColor = Integer.parseInt(items[1]);
        this.bgImagePath = items[2].equals("null") ? null : items[2];
        this.thumbName = items[3].equals("null") ? null : items[3];
        this.title = items[4].equals("null") ? null : items[4];
    }

    public ProjectSummary() {
    }
}
