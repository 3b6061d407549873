/*
 * Value type pairing a color int with an optional GradientSettings. Equality, hash and text form
 * all use both fields, so two instances with the same color but different gradients are unequal.
 */
package app.editor.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AdvanceColor {
    public final int color;
    public final GradientSettings gradient;

    public AdvanceColor(int i, GradientSettings gradientSettings) {
        this.color = i;
        this.gradient = gradientSettings;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdvanceColor)) {
            return false;
        }
        AdvanceColor advanceColor = (AdvanceColor) obj;
        if (this.color != advanceColor.color) {
            return false;
        }
        // The XOR with true inverts areEqual and the ternary inverts it back, so this returns
        // whether the gradients are equal; two null gradients count as equal.
        return Intrinsics.areEqual(this.gradient, advanceColor.gradient) ^ true ? false : true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 * color plus the gradient's hash, or plus 0 when there is no gradient;
        // for example, color 2 with no gradient gives 62.
        int i = this.color * 31;
        GradientSettings gradientSettings = this.gradient;
        return i + (gradientSettings == null ? 0 : gradientSettings.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdvanceColor(color=");
        sb.append(this.color);
        sb.append(", gradient=");
        sb.append(this.gradient);
        sb.append(')');
        return sb.toString();
    }
}
