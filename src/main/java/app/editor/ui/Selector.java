/*
 * Holds a selection as a starting rectangle, a current rectangle and a rotation, with equality and
 * hashing by value. box and initialBox point to the very same RectF objects as currentRect and
 * initialRect, so a change made through either name shows in both and counts in equals.
 */
package app.editor.ui;

import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class Selector {
    public final RectF currentRect;
    public final RectF initialRect;
    public float rotation;
    /** The same rect objects under the names the selection code uses. */
    public final RectF box;
    public final RectF initialBox;

    public Selector() {
        // Mask 7 sets all three bits, so both rects are new empty RectF objects and rotation is 0.
        this(null, null, 0.0f, 7);
    }

    // Bits of mask select defaults: 1 = initial rect, 2 = current rect, 4 = rotation.
    public Selector(RectF initialRect, RectF currentRect, float rotation, int mask) {
        RectF newInitialRect;
        if ((mask & 1) != 0) {
            newInitialRect = new RectF();
        } else {
            newInitialRect = initialRect;
        }
        RectF newCurrentRect = currentRect;
        if ((mask & 2) != 0) {
            newCurrentRect = new RectF();
        }
        rotation = (mask & 4) != 0 ? 0.0f : rotation;
        // A rect passed as null with its mask bit clear fails this check, so callers must either
        // supply the rect or set its bit.
        Intrinsics.checkNotNullParameter(newInitialRect, "iniRectF");
        Intrinsics.checkNotNullParameter(newCurrentRect, "currRectF");
        this.initialRect = newInitialRect;
        this.currentRect = newCurrentRect;
        this.initialBox = newInitialRect;
        this.box = newCurrentRect;
        this.rotation = rotation;
    }

    public RectF getRect() {
        return currentRect;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Selector)) {
            return false;
        }
        Selector selector = (Selector) obj;
        if (!Intrinsics.areEqual(this.initialRect, selector.initialRect)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentRect, selector.currentRect)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches floatToIntBits in hashCode.
        if (Float.compare(this.rotation, selector.rotation) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, combined with factor 31, so equal selectors
        // hash alike.
        return Float.floatToIntBits(this.rotation) + ((this.currentRect.hashCode() + (this.initialRect.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Selector(iniRectF=");
        builder.append(this.initialRect);
        builder.append(", currRectF=");
        builder.append(this.currentRect);
        builder.append(", rotation=");
        builder.append(this.rotation);
        builder.append(')');
        return builder.toString();
    }
}
