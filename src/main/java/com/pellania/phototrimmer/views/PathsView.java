/*
 * Draws each EditablePath in paths as an outline preview over the part of the canvas chosen by
 * visibleArea. For every path, onDraw takes a snapshot of its style fields and substitutes a fixed
 * opaque stroke color, no fill and no gradients, a thin stroke and an opacity of at least 64. It
 * then builds the path's outline at the scaled size, draws it with drawShape clipped to the scaled
 * rectangle, and writes the saved fields back. A child path borrows its parent's cap and join
 * while it is drawn.
 */
package com.pellania.phototrimmer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellania.phototrimmer.R;

import java.util.ArrayList;
import java.util.List;

import app.drawing.EditorViewModel;
import app.editor.ui.GradientSettings;
import app.shape.EditablePath;

public final class PathsView extends View {

    public final List<EditablePath> paths = new ArrayList<>();

    /**
     * The preview stroke is dp1 in pixels, capped at 2. For example, dp1 = 3 gives 2 and dp1 = 1
     * gives 1.
     */
    public final int strokeLimit = getResources().getDimensionPixelSize(R.dimen.dp1) > 2 ?
            2 : getResources().getDimensionPixelSize(R.dimen.dp1);

    public RectF visibleArea = new RectF();
    public boolean drawRealColors;

    public final RectF scaledRect = new RectF();

    public PathsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float widthHeightRatio = EditorViewModel.canvasWidth / EditorViewModel.canvasHeight;
        // visibleArea is in fractions of the canvas. A view height of 500 and a visible height of
        // 0.5 make the full canvas 1000 px high, with width following the canvas aspect ratio. A
        // top of 0.25 then shifts it up by 250 px.
        float width = getHeight() * widthHeightRatio * (1 / visibleArea.height());
        float height = getHeight() * (1 / visibleArea.height());
        float dx = -visibleArea.left * width;
        float dy = -visibleArea.top * height;
        scaledRect.set(0, 0, width, height);
        scaledRect.offset(dx, dy);
        for (EditablePath path : paths) {
            float size = Math.min(scaledRect.width(), scaledRect.height());
            int alpha = path.opacity;
            path.opacity = Math.max(alpha, 64);
            float sw = path.strokeWidthRatio;
            int sc = path.strokeColor;
            GradientSettings ss = path.strokeGradient;
            GradientSettings fs = path.fillGradient;
            int fc = path.fillColor;
            // The stroke-width ratio is strokeLimit divided by the scaled rectangle's shorter
            // side, for example 2 / 1000 = 0.002.
            float visibailiy = strokeLimit / size;
            path.strokeWidthRatio = visibailiy;
            path.strokeColor = 0xFF007785;
            path.strokeGradient = null;
            path.fillGradient = null;
            path.fillColor = 0x00000000;
            RectF dstRectF = scaledRect;
            // This second snapshot captures the substituted values, plus cap and join before the
            // parent copy. It is written back first, and the first snapshot then overwrites the
            // overlapping fields, so every field ends as it was before the path was drawn.
            int c0 = path.strokeColor;
            GradientSettings s0 = path.strokeGradient;
            int c1 = path.fillColor;
            GradientSettings s1 = path.fillGradient;
            float sw2 = path.strokeWidthRatio;
            Paint.Cap sc2 = path.strokeCap;
            Paint.Join sj = path.strokeJoin;
            int a = path.opacity;
            path.opacity = Math.max(64, a);
            // A child path takes its parent's cap and join (not its colours). It takes the parent's
            // stroke width only when that width exceeds 0.01.
            if (path.hasParent()) {
                if (path.parent.strokeWidthRatio > 0.01f) {
                    path.strokeWidthRatio = path.parent.strokeWidthRatio;
                }
                path.strokeCap = path.parent.strokeCap;
                path.strokeJoin = path.parent.strokeJoin;
            }
            float scale = Math.min(dstRectF.width(), dstRectF.height());
            canvas.save();
            canvas.clipRect(dstRectF);
            // Above defaultSize, the outline is built at defaultSize and the canvas is scaled up
            // by scale / defaultSize. Below it, the path matrix scales straight to the rectangle.
            // For example, scale 2000 with defaultSize 500 gives a factor of 4.
            if (scale > EditorViewModel.defaultSize) {
                path.matrix.reset();
                path.matrix.setScale(EditorViewModel.defaultSize, EditorViewModel.defaultSize);
                path.outline.reset();
                path.outline.setFillType(path.fillType);
                path.outline.addPath(path.path, path.matrix);
                float factor1 = scale / EditorViewModel.defaultSize;
                float factor2 = scale / EditorViewModel.defaultSize;
                canvas.save();
                canvas.scale(factor1, factor2);
                // The translation comes after the scale, so the offset is divided by the factor to
                // land at the rectangle's pixel position.
                canvas.translate(dstRectF.left / factor1, dstRectF.top / factor2);
                path.pathBounds.set(0, 0, EditorViewModel.defaultSize, EditorViewModel.defaultSize);
                path.drawShape(canvas, path.pathBounds);
                canvas.restore();
            } else {
                path.matrix.reset();
                path.matrix.setScale(scale, scale);
                path.matrix.postTranslate(dstRectF.left, dstRectF.top);
                path.outline.reset();
                path.outline.setFillType(path.fillType);
                path.outline.addPath(path.path, path.matrix);
                path.drawShape(canvas, dstRectF);
            }
            // This restore matches the save before the clip, removing the clip before the next
            // path.
            canvas.restore();
            path.strokeColor = c0;
            path.strokeGradient = s0;
            path.fillColor = c1;
            path.fillGradient = s1;
            path.strokeWidthRatio = sw2;
            path.strokeCap = sc2;
            path.strokeJoin = sj;
            path.opacity = a;
            path.strokeWidthRatio = sw;
            path.strokeColor = sc;
            path.strokeGradient = ss;
            path.fillGradient = fs;
            path.fillColor = fc;
            path.opacity = alpha;
        }
    }

    public final List<EditablePath> getPaths() {
        return paths;
    }

    public final boolean getDrawRealColors() {
        return drawRealColors;
    }

    public final void setDrawRealColors(boolean drawRealColors) {
        this.drawRealColors = drawRealColors;
    }

    public final RectF getVisibleArea() {
        return visibleArea;
    }

    public final void setVisibleArea(RectF visibleArea) {
        this.visibleArea = visibleArea;
    }
}
