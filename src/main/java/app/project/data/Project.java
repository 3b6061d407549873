/*
 * Full project record holding every stored column, plus a parser that fills the display fields
 * from one delimited string.
 */
package app.project.data;

import java.util.Date;

public final class Project {

    public int id;
    public String title;
    public String thumbName;
    public int bgColor;
    public String bgImagePath;

    public int viewPortWidth;

    public int viewPortHeight;

    public String paths;
    public int parentProjectId;
    // higher number higher in the ranking
    public int ranking;
    public long size;
    public int folderLevel;
    /**
     * Defaults to the construction time in epoch milliseconds; a database read overwrites it.
     */
    public long date = new Date().getTime();

    // fields are populated from a string
    // syntax: fields should be separated with '@%#'
    public void parseFields(String string) {
        // Limit -1 keeps empty trailing fields; e.g. "7@%#null@%#t.png@%#A@%#p@%#800@%#600" sets
        // bgColor 7, bgImagePath null, title "A", viewport 800 by 600, and fewer than seven items
        // throws.
        String[] items = string.split("@%#", -1);
        this.bgColor = Integer.parseInt(items[0]);
        this.bgImagePath = items[1].equals("null") ? null : items[1];
        this.thumbName = items[2].equals("null") ? null : items[2];
        this.title = items[3].equals("null") ? null : items[3];
        this.paths = items[4].equals("null") ? null : items[4];
        this.viewPortWidth = Integer.parseInt(items[5]);
        this.viewPortHeight = Integer.parseInt(items[6]);
    }
}
