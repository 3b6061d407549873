/*
 * Keeps a gradient's colors, stop offsets, mode and start and end points, and turns them into an
 * Android Shader. The constructor, setMode, adjustColors, loadFromString and copy all end in
 * rebuildShader. It creates a fresh linear, sweep or radial shader and resets the local matrix to
 * identity. applyTransform has to run after each rebuild to map the unit-space points onto a
 * destination rectangle. toString and loadFromString write and read one colon-separated text form,
 * and computeStopPoints gives destination positions for the stops using the same scale and offset
 * as applyTransform.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GradientSettings {
    /**
     * Colors and stops are parallel arrays passed together to the gradient constructors, which
     * need them to be the same length. Both start with three entries.
     */
    public int[] colors;
    public Shader shader;
    public float[] stops;
    public int mode;
    /**
     * Start and end are in unit coordinates of the gradient's box (the defaults lie between 0 and
     * 1). They become pixels only through matrix.
     */
    public PointF startPoint = new PointF();
    public PointF endPoint = new PointF();
    /**
     * Each flag stays true until the first switch to its mode, so setMode recenters at most once
     * per mode over the object's life.
     */
    public boolean radialCentered = true;
    public boolean sweepCentered = true;
    /**
     * Passed to the current shader as its local matrix. rebuildShader resets it and applyTransform
     * fills it.
     */
    public final Matrix matrix = new Matrix();

    public GradientSettings(int mode) {
        float[] defaultStops = new float[3];
        this.stops = defaultStops;
        this.colors = new int[3];
        this.mode = mode;
        defaultStops[0] = 0.0f;
        defaultStops[1] = 0.5f;
        defaultStops[2] = 1.0f;
        int[] defaultColors = this.colors;
        defaultColors[0] = -65536;
        defaultColors[1] = -16711936;
        defaultColors[2] = -16776961;
        // A linear gradient starts at the middle of the left edge and other modes start at the
        // center. With end at (1, 0.5), the default radial radius is 0.5.
        this.startPoint = this.mode == 1 ? new PointF(0.0f, 0.5f) : new PointF(0.5f, 0.5f);
        this.endPoint = new PointF(1.0f, 0.5f);
        rebuildShader();
    }

    // The first switch to radial or sweep mode moves the start point to the center.
    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            // Only start moves and end is kept, so a radial radius becomes the distance from the
            // center to the old end. Example: a linear gradient from (0, 0.5) to (1, 0.5) switched
            // to mode 2 gets radius 0.5.
            if (this.radialCentered) {
                this.radialCentered = false;
                this.startPoint.set(0.5f, 0.5f);
            }
        } else if (mode == 3 && this.sweepCentered) {
            this.sweepCentered = false;
            this.startPoint.set(0.5f, 0.5f);
        }
        rebuildShader();
    }

    // Derives this gradient's colors from the reference colors, shifting saturation down and value up.
    public final void adjustColors(GradientSettings refGradient, float amount) {
        // Walks refGradient.colors by index and writes the same index of this.colors, so this
        // array must be at least as long as the reference. The stops are left as they are.
        Intrinsics.checkNotNullParameter(refGradient, "refGradient");
        int index = 0;
        for (int refColor : refGradient.colors) {
            int next = index + 1;
            int[] targetColors = this.colors;
            float[] hsv = new float[3];
            Color.colorToHSV(refColor, hsv);
            // Saturation falls and value rises by the same amount, each clamped to 0..1. Example:
            // amount 0.2 turns saturation 0.9 into 0.7 and value 0.9 into 1.0 after clamping. A
            // negative amount works the other way round.
            hsv[1] = hsv[1] - amount;
            if (hsv[1] > 1.0f) {
                hsv[1] = 1.0f;
            } else if (hsv[1] < 0.0f) {
                hsv[1] = 0.0f;
            }
            hsv[2] = hsv[2] + amount;
            if (hsv[2] > 1.0f) {
                hsv[2] = 1.0f;
            } else if (hsv[2] < 0.0f) {
                hsv[2] = 0.0f;
            }
            // HSVToColor returns an opaque color, so its alpha byte is masked off and the
            // reference color's alpha is kept.
            targetColors[index] = (refColor & 0xFF000000) | (16777215 & Color.HSVToColor(hsv));
            index = next;
        }
        rebuildShader();
    }

    /**
     * Returns true only when isGrayColor holds for every color; an empty array also gives true.
     */
    public final boolean allColorsOpaque() {
        for (int color : this.colors) {
            if (!AppUtilsKt.isGrayColor(color)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        try {
            // Writes mode:start:end:[s0,s1,...]:[c0,c1,...], with stops and colors as JSON arrays,
            // so loadFromString can read the parts back by position.
            StringBuilder builder = new StringBuilder().append(this.mode).append(":")
                    .append(AppUtilsKt.pointToString(this.startPoint)).append(":")
                    .append(AppUtilsKt.pointToString(this.endPoint)).append(":");
            JSONArray stopsArray = new JSONArray();
            for (float stop : this.stops) {
                stopsArray.put(stop);
            }
            builder.append(stopsArray.toString()).append(":");
            JSONArray colorsArray = new JSONArray();
            for (int color : this.colors) {
                colorsArray.put(color);
            }
            return builder.append(colorsArray.toString()).toString();
        } catch (JSONException e) {
            // JSONException is a checked exception. sneakyThrow rethrows it unchanged without a
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean sameColor;
        boolean sameStop;
        // Compares mode, every stop, every color and both points. The shader, the matrix and the
        // recentering flags are ignored, so two equal objects may still draw with different
        // transforms.
        if (obj != null && (obj instanceof GradientSettings)) {
            if (this.mode != ((GradientSettings) obj).mode) {
                return false;
            }
            if (this.stops.length != ((GradientSettings) obj).stops.length) {
                return false;
            }
            int lastStop = this.stops.length - 1;
            if (lastStop >= 0) {
                int index = 0;
                while (true) {
                    int next = index + 1;
                    if (this.stops[index] == ((GradientSettings) obj).stops[index]) {
                        sameStop = true;
                    } else {
                        sameStop = false;
                    }
                    if (!sameStop) {
                        return false;
                    }
                    if (next > lastStop) {
                        break;
                    }
                    index = next;
                }
            }
            if (this.colors.length != ((GradientSettings) obj).colors.length) {
                return false;
            }
            int lastColor = this.colors.length - 1;
            if (lastColor >= 0) {
                int index = 0;
                while (true) {
                    int next = index + 1;
                    if (this.colors[index] == ((GradientSettings) obj).colors[index]) {
                        sameColor = true;
                    } else {
                        sameColor = false;
                    }
                    if (!sameColor) {
                        return false;
                    }
                    if (next > lastColor) {
                        break;
                    }
                    index = next;
                }
            }
            if (!Intrinsics.areEqual(this.startPoint, ((GradientSettings) obj).startPoint)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.endPoint, ((GradientSettings) obj).endPoint)) {
                return false;
            }
            return true;
        }
        return false;
    }

    // Parses the format written by toString(): mode:start:end:stops:colors.
    public final void loadFromString(String str) {
        try {
            Intrinsics.checkNotNullParameter(str, "string");
            // Needs at least five colon-separated parts in the order toString writes them. A
            // shorter string fails with an index error and a non-numeric mode with
            // NumberFormatException, and any fields already set before the failure stay changed.
            List parts = StringsKt.split(str, new String[]{":"}, false, 0);
            this.mode = Integer.parseInt((String) parts.get(0));
            this.startPoint.set(AppUtilsKt.parsePointF((String) parts.get(1)));
            this.endPoint.set(AppUtilsKt.parsePointF((String) parts.get(2)));
            JSONArray stopsArray = new JSONArray((String) parts.get(3));
            int stopCount = stopsArray.length();
            float[] newStops = new float[stopCount];
            for (int index = 0; index < stopCount; index++) {
                // Each entry is read as a string and then parsed. New arrays replace the old ones,
                // so copies made earlier keep their own values.
                newStops[index] = Float.parseFloat(stopsArray.getString(index));
            }
            this.stops = newStops;
            JSONArray colorsArray = new JSONArray((String) parts.get(4));
            int colorCount = colorsArray.length();
            int[] newColors = new int[colorCount];
            for (int index = 0; index < colorCount; index++) {
                newColors[index] = Integer.parseInt(colorsArray.getString(index));
            }
            this.colors = newColors;
            // Loading does not reset the recentering flags, so a later setMode behaves as it did
            // before the load.
            rebuildShader();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Returns x,y pairs in destination coordinates for each stop along the start-end line.
    public final float[] computeStopPoints(RectF dstRectF, RectF uRectF, float rotation) {
        Intrinsics.checkNotNullParameter(dstRectF, "dstRectF");
        Intrinsics.checkNotNullParameter(uRectF, "uRectF");
        float min = Math.min(dstRectF.width(), dstRectF.height());
        PointF start = new PointF(this.startPoint.x * uRectF.width(), this.startPoint.y * uRectF.height());
        PointF end = new PointF(this.endPoint.x * uRectF.width(), this.endPoint.y * uRectF.height());
        PointF center = new PointF(uRectF.width() / 2.0f, uRectF.height() / 2.0f);
        AppUtilsKt.rotatePoint(start, center.x, center.y, rotation);
        AppUtilsKt.rotatePoint(end, center.x, center.y, rotation);
        int length = this.stops.length;
        float[] points = new float[length * 2];
        // The first and last pairs are the start and end points themselves, whatever stops[0] and
        // the last stop hold. With a single stop both write index 0, and an empty stops array
        // fails here.
        points[0] = dstRectF.left + ((start.x + uRectF.left) * min);
        points[1] = dstRectF.top + ((start.y + uRectF.top) * min);
        int lastOffset = (length - 1) * 2;
        points[lastOffset] = dstRectF.left + ((end.x + uRectF.left) * min);
        points[lastOffset + 1] = dstRectF.top + ((end.y + uRectF.top) * min);
        int lastIndex = length - 1;
        // Middle stops lie on the start-to-end line at stops[i] times its length, for i from 1 to
        // length - 2. Example: unit box at the origin, destination 200 by 400 at the origin (min
        // 200), no rotation, start (0, 0.5), end (1, 0.5) and stops [0, 0.5, 1] give (0, 100),
        // (100, 100), (200, 100).
        if (1 < lastIndex) {
            int index = 1;
            while (true) {
                int next = index + 1;
                float angle = (float) Math.atan2(end.y - start.y, end.x - start.x);
                float distance = (float) Math.hypot(end.x - start.x, end.y - start.y);
                float offset = this.stops[index] * distance;
                float cos = ((float) Math.cos(angle)) * offset;
                float sin = offset * ((float) Math.sin(angle));
                float x = start.x + cos;
                float y = start.y + sin;
                int pointIndex = index * 2;
                points[pointIndex] = dstRectF.left + ((uRectF.left + x) * min);
                points[pointIndex + 1] = dstRectF.top + ((uRectF.top + y) * min);
                if (next >= lastIndex) {
                    break;
                }
                index = next;
            }
        }
        return points;
    }

    public final void rebuildShader() {
        Shader oldShader = this.shader;
        if (oldShader != null) {
            oldShader.setLocalMatrix(null);
        }
        int currentMode = this.mode;
        // The start-to-end distance serves as the radius and is used only by the radial branch.
        float radius = (float) Math.hypot(this.endPoint.x - this.startPoint.x, this.endPoint.y - this.startPoint.y);
        // RadialGradient requires a positive radius
        if (radius <= 0.0f) {
            radius = 0.0001f;
        }
        // Mode 1 builds a LinearGradient and mode 3 a SweepGradient centered on start. Any other
        // mode, including 0 and 2, falls through to a RadialGradient centered on start.
        this.shader = currentMode != 1 ? currentMode != 3 ? new RadialGradient(this.startPoint.x, this.startPoint.y, radius, this.colors, this.stops, Shader.TileMode.CLAMP) : new SweepGradient(this.startPoint.x, this.startPoint.y, this.colors, this.stops) : new LinearGradient(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.colors, this.stops, Shader.TileMode.CLAMP);
        // Resetting here drops any transform set earlier by applyTransform, which then has to be
        // applied again after every rebuild.
        this.matrix.reset();
        Shader newShader = this.shader;
        Intrinsics.checkNotNull(newShader);
        newShader.setLocalMatrix(this.matrix);
    }

    public final void applyTransform(RectF dstRectF, RectF uRectF, float pivotX, float pivotY, float angle) {
        Intrinsics.checkNotNullParameter(dstRectF, "dstRectF");
        Intrinsics.checkNotNullParameter(uRectF, "uRectF");
        // Rebuilt from identity on each call, so repeated calls replace the transform instead of
        // stacking on it.
        this.matrix.reset();
        float min = Math.min(dstRectF.width(), dstRectF.height());
        // Scales unit coordinates by the box size times min, shifts by the box offset inside the
        // destination, then rotates by the negated angle in degrees about the pivot, given in
        // units of min from the destination corner. Example: min 200, a unit box at the origin and
        // the destination at (10, 20) send (0.5, 0.5) to (110, 120) before rotation.
        this.matrix.setScale(uRectF.width() * min, uRectF.height() * min);
        this.matrix.postTranslate(dstRectF.left + (uRectF.left * min), dstRectF.top + (uRectF.top * min));
        this.matrix.postRotate(-AppUtilsKt.angleToDegrees(angle), dstRectF.left + (pivotX * min), dstRectF.top + (min * pivotY));
        Shader currentShader = this.shader;
        if (currentShader != null) {
            currentShader.setLocalMatrix(this.matrix);
        }
    }

    public final GradientSettings copy() {
        // The constructor's default arrays and shader are replaced at once. The arrays are copied
        // so the two objects never share them, while the recentering flags start again as true and
        // the matrix as identity.
        GradientSettings gradientSettings = new GradientSettings(this.mode);
        gradientSettings.mode = this.mode;
        gradientSettings.stops = Arrays.copyOf(this.stops, this.stops.length);
        gradientSettings.colors = Arrays.copyOf(this.colors, this.colors.length);
        gradientSettings.startPoint.set(this.startPoint);
        gradientSettings.endPoint.set(this.endPoint);
        gradientSettings.rebuildShader();
        return gradientSettings;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e) where the
        // compiler needs the method to end.
        throw (T) thrown;
    }
}
