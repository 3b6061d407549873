package app.drawing;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

import app.util.AppUtilsKt;

import kotlin.text.StringsKt;

/**
 * Used for serialization of multiline text parameter.
 * Each line is escaped for the separator character and the lines are joined with it;
 * the result and the font settings are joined with the bare separator.
 */
public final class DelimitedText {
    public String[] items = new String[0];
    public String fontName = "default.ttf";
    public int size = 2;
    public int count;
    public Paint.Align align = Paint.Align.LEFT;
    /**
     * Also true when items is empty.
     */
    public final boolean allBlank() {
        for (String it : items) {
            if (!StringsKt.isBlank(it)) return false;
        }
        return true;
    }

    public Typeface typeface;

    public final Context context;

    public DelimitedText(Context context) {
        this.context = context;
    }

    public final String bareSeparator = "~";

    public final String separator = "^";

    /** Separates the fields of the persisted text settings. */
    public final String fieldSeparator = bareSeparator;

    /** Separates the lines inside the first field. */
    public final String lineSeparator = separator;

    @Override
    public String toString() {
        ArrayList<String> escapedItems = new ArrayList<>();
        for (String item : items) {
            escapedItems.add(AppUtilsKt.escapeChar(item, separator.charAt(0)));
        }
        StringBuilder joined = new StringBuilder();
        int index = 0;
        for (String item : escapedItems) {
            // The separator goes only between lines, so no lines give empty text and one line
            // gives that line alone.
            if (++index > 1) {
                joined.append(separator);
            }
            joined.append(item);
        }
        // The joined text is escaped again for "~". Only the four "~" added below split the
        // fields: text, font, size, count, alignment. E.g. lines "a","b" with defaults give
        // "a^b~default.ttf~2~0~0".
        String escapedText = AppUtilsKt.escapeChar(joined.toString(), bareSeparator.charAt(0));
        int alignIndex;
        switch (align) {
            case LEFT:
                alignIndex = 0;
                break;
            case CENTER:
                alignIndex = 1;
                break;
            // RIGHT, the only remaining Paint.Align value, maps to 2.
            default:
                alignIndex = 2;
                break;
        }
        return escapedText + bareSeparator +
                fontName + bareSeparator +
                size + bareSeparator +
                count + bareSeparator +
                alignIndex;
    }
}
