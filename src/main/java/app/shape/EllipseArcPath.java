/*
 * An editable elliptical arc held as four points: indices 0 and 3 are the arc's endpoints, and 1
 * and 2 are opposite corners of the ellipse's box before rotation. Moving an endpoint rebuilds the
 * corners from the endpoints, the base radii and the two arc flags (recomputeEndpoints). Moving a
 * corner places the endpoints back at fractional positions stored by reset or setAnchors.
 * onPathChanged draws the arc in the unrotated box and then rotates the Path. getTightBoxInto
 * bounds either the whole ellipse or just the arc, and it must fill startPointAngle and
 * endPointAngle before computeHandleCoordinate reads them.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.util.AppUtilsKt;
import kotlin.Pair;

import java.util.List;
import java.util.Objects;

/**
 * EllipseArcPath: An arc segment of an ellipse.
 */
public final class EllipseArcPath extends EditablePath {
    // Constant.
    private final float MIN_IS_SPECIAL = 1.0e-05f;
    // Half the width and height of the unrotated bounding box.
    public float baseRadiusX = 0.2f;
    /**
     * The base radii are the requested half-axes. recomputeEndpoints may enlarge only
     * radiusX/radiusY, so these keep the smaller request for later moves.
     */
    public float baseRadiusY = 0.3f;
    // For arc.
    public float radiusX;
    /**
     * Actual half-axes after recomputeEndpoints, at least the base radii; toString and deserialize
     * carry them.
     */
    public float radiusY;
    /**
     * Path.arcTo start angle and sweep in degrees, rebuilt by each onPathChanged call.
     */
    public float arcStart;
    public float arcSweep;
    /**
     * Together with sweepClockwise this picks which of the two possible centers recomputeEndpoints
     * uses.
     */
    public boolean largeArc = true;
    public boolean sweepClockwise = true;
    /**
     * When set, drawShape adds a full-ellipse outline and getTightBoxInto bounds the whole ellipse
     * instead of the arc.
     */
    public boolean guideVisible;
    /**
     * Scratch matrix reset before each use in onPathChanged.
     */
    public final Matrix rotationMatrix = new Matrix();
    /**
     * Endpoint positions as fractions of the unrotated box, measured from corner 1; for corners
     * (0,0),(4,2), start (4,1) gives (1, 0.5).
     */
    public final PointF startRatio = new PointF();
    public final PointF endRatio = new PointF();
    /**
     * Screen-orientation endpoint angles cached by getTightBoxInto for computeHandleCoordinate.
     */
    public float startPointAngle;
    public float endPointAngle;

    /**
     * Allocates the four anchor points that onPathChanged overwrites on every call.
     */
    public EllipseArcPath() {
        super(5);
        PointF[] newAnchors = new PointF[4];
        for (int i = 0; i < newAnchors.length; i++) {
            newAnchors[i] = new PointF();
        }
        anchors = newAnchors;
    }

    /**
     * Remeasures the base radii and endpoint ratios from the current four points, undoing rotation
     * first so both are in the ellipse's own axes.
     */
    @Override
    public void reset() {
        // Figure out base width and height.
        float cx = (points.get(1).x + points.get(2).x) / 2f;
        float cy = (points.get(1).y + points.get(2).y) / 2f;
        PointF pointFp1 = new PointF();
        pointFp1.set(points.get(1));
        // Corners rotate about their own midpoint, so the midpoint stays fixed and width and
        // height come out along the ellipse's axes.
        AppUtilsKt.rotatePoint(pointFp1, cx, cy, -rotation);
        PointF pointFp2 = new PointF();
        pointFp2.set(points.get(2));
        AppUtilsKt.rotatePoint(pointFp2, cx, cy, -rotation);
        float baseWidth = pointFp2.x - pointFp1.x;
        float baseHeight = pointFp2.y - pointFp1.y;
        // Figure out *relative* ratios for the endpoints against our newly
        // chosen base width/height.
        PointF pointFp0 = new PointF();
        pointFp0.set(points.get(0));
        AppUtilsKt.rotatePoint(pointFp0, cx, cy, -rotation);
        PointF pointFp3 = new PointF();
        pointFp3.set(points.get(3));
        AppUtilsKt.rotatePoint(pointFp3, cx, cy, -rotation);
        // A zero base width or height gives an infinite or NaN ratio here rather than an
        // exception, because this is float division.
        float startXRatio = (pointFp0.x - pointFp1.x) / baseWidth;
        float startYRatio = (pointFp0.y - pointFp1.y) / baseHeight;
        startRatio.set(startXRatio, startYRatio);
        float endXRatio = (pointFp3.x - pointFp1.x) / baseWidth;
        float endYRatio = (pointFp3.y - pointFp1.y) / baseHeight;
        endRatio.set(endXRatio, endYRatio);
        // Figure out base radiusX and radiusY.
        float diffX = Math.abs(pointFp1.x - pointFp2.x);
        float diffY = Math.abs(pointFp1.y - pointFp2.y);
        // Same values that measureRadii returns for these corners.
        baseRadiusX = diffX / 2f;
        baseRadiusY = diffY / 2f;
    }

    /**
     * Moves one point and keeps the other points consistent with it, then refreshes the box and
     * calls scratchBox.
     */
    @Override
    public void setPoint(int index, PointF to, boolean updateBoundingBox) {
        float x = to.x;
        float y = to.y;
        PointF pointF;
        if (index == 0 || index == 3) {
            // While startCapped is set, an endpoint move is dropped, though the box update and
            // scratchBox below still run.
            if (!startCapped) {
                pointF = points.get(index);
                pointF.x = x;
                pointF.y = y;
                // Recompute the ellipse from the endpoints.
                recomputeEndpoints();
            }
        } else {
            // Corner move: the endpoints follow the box by keeping their stored ratios, so the arc
            // stretches with the ellipse.
            pointF = points.get(index);
            pointF.x = x;
            pointF.y = y;
            // Figure out base width and height.
            float cx = (points.get(2).x + points.get(1).x) / 2;
            float cy = (points.get(2).y + points.get(1).y) / 2f;
            PointF pointFp1 = new PointF();
            pointFp1.set(points.get(1));
            AppUtilsKt.rotatePoint(pointFp1, cx, cy, -rotation);
            PointF pointFp2 = new PointF();
            pointFp2.set(points.get(2));
            AppUtilsKt.rotatePoint(pointFp2, cx, cy, -rotation);
            float baseWidth = pointFp2.x - pointFp1.x;
            float baseHeight = pointFp2.y - pointFp1.y;
            // Now figure out new endpoints.
            float startX = pointFp1.x + baseWidth * startRatio.x;
            float startY = pointFp1.y + baseHeight * startRatio.y;
            points.get(0).set(startX, startY);
            // The endpoint is built in the unrotated frame, then rotated about the new center into
            // place.
            AppUtilsKt.rotatePoint(points.get(0), cx, cy, rotation);
            float endX = pointFp1.x + baseWidth * endRatio.x;
            float endY = pointFp1.y + baseHeight * endRatio.y;
            points.get(3).set(endX, endY);
            AppUtilsKt.rotatePoint(points.get(3), cx, cy, rotation);
            // Compute tight bounding box of new ellipse.
            computeTightBox(tightBox);
        }
        if (updateBoundingBox) {
            updateTightBox();
        }
        // setAnchors, updatePoint and copy end with this same scratchBox call.
        scratchBox(this, null, false, false, 7, null);
    }

    /**
     * Reverses drawing direction while keeping the same arc on screen.
     */
    @Override
    public void reversePoints(boolean updateStartEndSlopeOnly) {
        // Base radii are remeasured first because recomputeEndpoints below rebuilds the corners
        // from them.
        Pair<Float, Float> baseWidthAndHeight = measureRadii();
        baseRadiusX = baseWidthAndHeight.getFirst();
        baseRadiusY = baseWidthAndHeight.getSecond();

        AppUtilsKt.reverseInPlace(points);
        // Swapping endpoints negates the half-difference vector, and flipping sweepClockwise flips
        // the center sign in recomputeEndpoints. Both changes cancel, so the center stays put.
        sweepClockwise = !sweepClockwise;
        recomputeEndpoints();
        // scratchBox runs only when the flag is set.
        if (updateStartEndSlopeOnly) {
            scratchBox(this, null, false, false, 7, null);
        }
    }

    /**
     * Base radii are scaled by the same factors so a later recomputeEndpoints rebuilds a box of
     * matching size; scaleX 2 turns 0.2 into 0.4.
     */
    @Override
    public void scale(float scaleX, float scaleY, RectF refRectF, boolean isPreview) {
        super.scale(scaleX, scaleY, refRectF, isPreview);

        baseRadiusX = baseRadiusX * scaleX;
        baseRadiusY = baseRadiusY * scaleY;
    }

    /**
     * Appends the four anchors in order: start, corner, corner, end. The indices below assume the
     * list held nothing before.
     */
    @Override
    public void setAnchors(PointF... anchors) {
        points.add(anchors[0]);
        points.add(anchors[1]);
        points.add(anchors[2]);
        points.add(anchors[3]);

        // Figure out *relative* ratios for the endpoints against our newly
        // chosen base width/height.
        PointF pointFp1 = points.get(1);
        PointF pointFp2 = points.get(2);
        // Unlike reset, ratios here are taken straight from world coordinates, without undoing
        // rotation.
        float baseWidth = pointFp2.x - pointFp1.x;
        float baseHeight = pointFp2.y - pointFp1.y;
        PointF pointFp0 = points.get(0);
        PointF pointFp3 = points.get(3);
        float startXRatio = (pointFp0.x - pointFp1.x) / baseWidth;
        float startYRatio = (pointFp0.y - pointFp1.y) / baseHeight;
        startRatio.set(startXRatio, startYRatio);
        float endXRatio = (pointFp3.x - pointFp1.x) / baseWidth;
        float endYRatio = (pointFp3.y - pointFp1.y) / baseHeight;
        endRatio.set(endXRatio, endYRatio);
        computeTightBox(tightBox);
        scratchBox(this, null, false, false, 7, null);
    }

    /**
     * Reads the four values toString appends last: radii, then largeArc, then sweepClockwise.
     */
    @Override
    public void deserialize(List<String> gpString) {
        super.deserialize(gpString);

        // With fewer than four entries the index goes negative and get throws. Bad numbers throw
        // NumberFormatException, and parseBoolean yields false for anything but "true". Base radii
        // are not restored here.
        int baseLen = gpString.size() - 4;
        radiusX = Float.parseFloat(gpString.get(baseLen));
        radiusY = Float.parseFloat(gpString.get(baseLen + 1));
        largeArc = Boolean.parseBoolean(gpString.get(baseLen + 2));
        sweepClockwise = Boolean.parseBoolean(gpString.get(baseLen + 3));
    }

    /**
     * The box depends only on corners 1 and 2; endpoints do not affect it.
     */
    @Override
    public void computeTightBox(RectF outRectF) {
        computeRect(points.get(1), points.get(2), outRectF);
    }

    /**
     * Builds the arc into bezierPath. When first is set it starts a new contour; otherwise it
     * appends. When tail is set it runs from point 0, otherwise from point 3.
     */
    @Override
    public void onPathChanged(Path bezierPath, boolean first, boolean tail) {
        PointF[] currentAnchors = anchors;
        float cx = (points.get(2).x + points.get(1).x) / 2f;
        float cy = (points.get(2).y + points.get(1).y) / 2f;
        // The anchors receive the points with rotation undone, so moveTo below starts in the same
        // frame as tightBox.
        AppUtilsKt.rotatePointCopy(points.get(1), currentAnchors[1], cx, cy, -rotation);
        AppUtilsKt.rotatePointCopy(points.get(2), currentAnchors[2], cx, cy, -rotation);
        AppUtilsKt.rotatePointCopy(points.get(0), currentAnchors[0], cx, cy, -rotation);
        AppUtilsKt.rotatePointCopy(points.get(3), currentAnchors[3], cx, cy, -rotation);
        // Draw the arc.
        float startAngle = angleAt(points.get(0).x, points.get(0).y, tightBox, true);
        float endAngle = angleAt(points.get(3).x, points.get(3).y, tightBox, true);
        if (tail) {
            // Path.arcTo measures angles clockwise on screen, so the start angle is negated. The
            // head case starts at the end point and negates the sweep to trace the same arc
            // backwards.
            arcStart = -AppUtilsKt.angleToDegrees(startAngle);
            arcSweep = sweepClockwise
                    ?  AppUtilsKt.angleToDegrees(startAngle - endAngle)
                    :  AppUtilsKt.angleToDegrees(endAngle - startAngle);
        } else {
            arcStart = -AppUtilsKt.angleToDegrees(endAngle);
            arcSweep = -(sweepClockwise
                    ?  AppUtilsKt.angleToDegrees(startAngle - endAngle)
                    :  AppUtilsKt.angleToDegrees(endAngle - startAngle));
        }
        currentAnchors = anchors;
        // Only the first segment resets the path; later segments append to what earlier calls
        // built.
        if (first) {
            bezierPath.reset();
            if (tail) {
                bezierPath.moveTo(currentAnchors[0].x, currentAnchors[0].y);
            } else {
                bezierPath.moveTo(currentAnchors[3].x, currentAnchors[3].y);
            }
        }
        // If starting and ending point are the same, that means this is a full ellipse.
        if (Objects.equals(points.get(0), points.get(3))) {
            float centerX = tightBox.centerX();
            float centerY = tightBox.centerY();
            bezierPath.reset();
            // Oval direction follows tail, matching the traversal direction of the arc case.
            bezierPath.addOval(tightBox, tail ? Path.Direction.CW : Path.Direction.CCW);
            rotationMatrix.reset();
            rotationMatrix.setRotate(-AppUtilsKt.angleToDegrees(rotation), centerX, centerY);
            bezierPath.transform(rotationMatrix);
        } else {
            // For a clockwise sweep, start 90° and end 0° give arcStart -90 and sweep 90:
            // clockwise from top to right.
            float sweep = (sweepClockwise ? 1 : -1) * arcSweep;
            float centerX = tightBox.centerX();
            float centerY = tightBox.centerY();
            // Rotation was applied to the whole path by the previous call, so it is undone here
            // before appending in tightBox's frame.
            if (!first) {
                // Undo the previous rotation before appending the arc.
                rotationMatrix.reset();
                rotationMatrix.setRotate(AppUtilsKt.angleToDegrees(rotation), centerX, centerY);
                bezierPath.transform(rotationMatrix);
            }
            bezierPath.arcTo(tightBox, arcStart, sweep);
            // With hitDisabled set, the current contour is closed back to its start.
            if (hitDisabled) {
                bezierPath.close();
            }
            // The finished path is rotated back by the shape's rotation about the box center.
            rotationMatrix.reset();
            rotationMatrix.setRotate(-AppUtilsKt.angleToDegrees(rotation), centerX, centerY);
            bezierPath.transform(rotationMatrix);
        }
    }

    /**
     * Sets one point, remeasures the base radii from the corners, then rebuilds the corners from
     * the endpoints. A corner change therefore acts only through the radii.
     */
    @Override
    public void updatePoint(int index, PointF pointF) {
        points.get(index).x = pointF.x;
        points.get(index).y = pointF.y;
        Pair<Float, Float> radius = measureRadii();
        baseRadiusX = radius.getFirst();
        baseRadiusY = radius.getSecond();
        recomputeEndpoints();
        scratchBox(this, null, false, false, 7, null);
    }

    /**
     * Builds a new arc carrying this one's points, state, radii and flags.
     */
    @Override
    public EditablePath copy(boolean update) {
        EllipseArcPath pathCopy = new EllipseArcPath();
        copyPointsTo(pathCopy, update);
        copyStateTo(pathCopy);
        // reset runs on this path, not the copy, so the base radii copied next are freshly
        // measured. Ratios and arc angles are not copied.
        reset();
        pathCopy.baseRadiusX = baseRadiusX;
        pathCopy.baseRadiusY = baseRadiusY;
        pathCopy.radiusX = radiusX;
        pathCopy.radiusY = radiusY;
        pathCopy.largeArc = largeArc;
        pathCopy.sweepClockwise = sweepClockwise;
        pathCopy.guideVisible = guideVisible;
        scratchBox(pathCopy, null, false, false, 7, null);
        return pathCopy;
    }

    @Override
    public void copyPointsFrom(EditablePath path) {
        super.copyPointsFrom(path);

        // Throws ClassCastException if the source is a different path type; largeArc is not
        // copied.
        EllipseArcPath pathStroke = (EllipseArcPath) path;
        baseRadiusX = pathStroke.baseRadiusX;
        baseRadiusY = pathStroke.baseRadiusY;
        sweepClockwise = pathStroke.sweepClockwise;
        rotation = pathStroke.rotation;
    }

    /**
     * Half the unrotated box extents: corners (0,0),(4,2) at rotation 0 give (2,1).
     */
    public final Pair<Float, Float> measureRadii() {
        float cx = (points.get(1).x + points.get(2).x) / 2f;
        float cy = (points.get(1).y + points.get(2).y) / 2f;

        PointF pFo1 = new PointF();
        pFo1.set(points.get(1));
        AppUtilsKt.rotatePoint(pFo1, cx, cy, -rotation);

        PointF pFo2 = new PointF();
        pFo2.set(points.get(2));
        AppUtilsKt.rotatePoint(pFo2, cx, cy, -rotation);

        float f = 2f;
        float radiusX = Math.abs(pFo1.x - pFo2.x) / f;
        return new Pair<>(radiusX, Math.abs(pFo1.y - pFo2.y) / f);
    }

    /**
     * Returns the parametric angle of a point on the ellipse bounded by rect, in (-π, π]. Example:
     * rect (0,0,4,2), rotation 0, point (2,0) stretches to (2,0) against a square centered at
     * (2,2). With correctOrientation set this gives atan2(2,0) = π/2.
     */
    public final float angleAt(float x, float y, RectF rect, boolean correctOrientation) {
        // tmpPoint is shared scratch, and any value held in it before this call is overwritten.
        tmpPoint.set(x, y);
        AppUtilsKt.rotatePoint(tmpPoint, rect.centerX(), rect.centerY(), -rotation);

        float a = tmpPoint.x - rect.left;
        float b = tmpPoint.y - rect.top;

        // Stretching the shorter side to the longer turns the ellipse into a circle, so atan2
        // yields the ellipse parameter. A zero-size side makes the scale infinite.
        float maxSide = Math.max(rect.width(), rect.height());

        float scaleFactorX = maxSide / rect.width();
        float scaleFactorY = maxSide / rect.height();

        tmpPoint.x = (a * scaleFactorX) + rect.left;
        tmpPoint.y = (b * scaleFactorY) + rect.top;

        // Without correctOrientation the angle uses screen y, growing clockwise; getTightBoxInto
        // and computeHandleCoordinate both use that form.
        return (float) Math.atan2(
                correctOrientation ? -(tmpPoint.y - (rect.top + maxSide / 2)) : tmpPoint.y - (rect.top + maxSide / 2),
                tmpPoint.x - (rect.left + maxSide / 2)
        );
    }

    /**
     * Returns one side of the bounding box: the extreme point of the ellipse
     * (given as an offset from the box center) if it lies on the drawn arc,
     * otherwise the outermost endpoint coordinate.
     */
    public final float computeHandleCoordinate(int handleIndex, float x, float y) {
        // x and y are an extreme point's offset from the box center, as produced by
        // getTightBoxInto.
        float f = tightBox.centerX();
        float cx = f + x;
        float cy = tightBox.centerY() + y;

        float angle = angleAt(cx, cy, tightBox, false);
        float endPointAngle = this.endPointAngle;
        float startPointAngle = this.startPointAngle;

        // When end < start the arc wraps past ±π, so membership is angle >= start or angle < end.
        // Start is included and end excluded.
        boolean test = endPointAngle < startPointAngle ? !(angle >= endPointAngle) || !(angle < startPointAngle) : angle >= startPointAngle && angle < endPointAngle;

        // A counterclockwise arc covers the complement of the clockwise interval.
        if (!sweepClockwise) {
            test = !test;
        }

        PointF pF0 = points.get(0);
        PointF pF3 = points.get(3);

        // Handle 0 is left, 1 top, 2 right, and anything else bottom. An extreme missing from the
        // arc must lie at an endpoint. Example, clockwise from top (-π/2) to bottom (π/2): right
        // extreme at 0 is inside, so right = cx. Left extreme at π is outside, so left = the
        // smaller endpoint x.
        if (handleIndex != 0) {
            if (handleIndex != 1) {
                if (handleIndex == 2) {
                    if (test) return cx;
                    else return Math.max(pF0.x, pF3.x);
                } else if (test) return cy;
                else return Math.max(pF0.y, pF3.y);
            }
            if (test) return cy;
            else return Math.min(pF0.y, pF3.y);
        }
        if (test) return cx;
        return Math.min(pF0.x, pF3.x);
    }

    /**
     * Finds the ellipse center from the two endpoints, radii and flags, using the SVG
     * endpoint-to-center arc conversion, then rewrites corners 1 and 2 and the box.
     */
    public final void recomputeEndpoints() {
        // Compute the ellipse center and corners from the endpoints.
        PointF midPoint = tmpPoint;
        float negRotatedAngle = -rotation;
        float pF0x = points.get(0).x;
        float pF0y = points.get(0).y;
        float pF3x = points.get(3).x;
        float pF3y = points.get(3).y;

        // Coincident endpoints would make the divisor in cache7 zero and the center NaN. pF3x is
        // nudged locally only, and point 3 is unchanged.
        float x = Math.abs(pF0x - pF3x);
        float y = Math.abs(pF0y - pF3y);
        // Keep coincident endpoints apart.
        if (x < MIN_IS_SPECIAL && y < MIN_IS_SPECIAL) {
            pF3x = pF0x + MIN_IS_SPECIAL;
        }

        // Step 1: Prime (x1, y1).
        float cosCache = (float) Math.cos(negRotatedAngle);
        float sinCache = (float) Math.sin(negRotatedAngle);
        float sinCache2 = -((float) Math.sin(negRotatedAngle));
        float cosCache2 = (float) Math.cos(negRotatedAngle);
        // Half the endpoint difference expressed in the ellipse's own axes.
        double cosSinCache = ((cosCache * ((pF0x - pF3x) / 2.0))) + (sinCache * ((pF0y - pF3y) / 2.0));
        double sinCosCache = (sinCache2 * ((pF0x - pF3x) / 2.0)) + (cosCache2 * ((pF0y - pF3y) / 2.0));

        // Step 2: Radii check
        radiusX = Math.abs(baseRadiusX);
        radiusY = Math.abs(baseRadiusY);
        // A value above 1 means the radii cannot reach both endpoints, so both grow by its square
        // root. Example: base radii 1,1, endpoints (0,0),(4,0): value 4, radii become 2,2.
        double cache6 = ((cosSinCache * cosSinCache)) / ((radiusX * radiusX)) + (((sinCosCache * sinCosCache)) / ((radiusY * radiusY)));
        if (cache6 > 1) {
            radiusX = radiusX * ((float) Math.sqrt(cache6));
            radiusY = radiusY * ((float) Math.sqrt(cache6));
        }

        // Step 3: Compute coordinates.
        int positiveOrNegative = largeArc == sweepClockwise ? -1 : 1;
        float radiusXSq = radiusX * radiusX;
        double radiiProduct = radiusXSq * radiusY * radiusY;
        double radiusXTerm = radiusXSq * sinCosCache * sinCosCache;
        double radiusYSq = radiusY * radiusY;
        double radiusYTerm = radiusYSq * cosSinCache * cosSinCache;
        double cache7 = (radiiProduct - radiusXTerm - radiusYTerm) / (radiusYTerm + radiusXTerm);
        double cache8;
        // Rounding after enlargement can push this slightly negative, which would make sqrt NaN,
        // so tiny values clamp to zero. In the example above the value is exactly 0, so the center
        // is the midpoint (2,0).
        if (cache7 < 1e-07) {
            cache8 = 0.0;
        } else {
            cache8 = Math.sqrt(cache7) * positiveOrNegative;
        }
        // Center offset in ellipse axes, scaled by the signed root.
        double cx1 = sinCosCache * radiusX / radiusY * cache8;
        double cy1 = -radiusY * cosSinCache / radiusX * cache8;
        float cosCache3 = (float) Math.cos(negRotatedAngle);
        float sinCache3 = -((float) Math.sin(negRotatedAngle));
        float sinCache4 = (float) Math.sin(negRotatedAngle);
        float cosCache4 = (float) Math.cos(negRotatedAngle);

        // Rotated back and added to the endpoint midpoint to give the world-space center.
        double midPointX = cx1 * cosCache3 + cy1 * sinCache3 + ((pF0x + pF3x) / 2.0);
        double midPointY = cx1 * sinCache4 + cy1 * cosCache4 + ((pF0y + pF3y) / 2.0);
        midPoint.set((float) midPointX, (float) midPointY);

        // Recompute tight box.
        points.get(1).x = midPoint.x - radiusX;
        points.get(1).y = midPoint.y - radiusY;
        points.get(2).x = midPoint.x + radiusX;
        points.get(2).y = midPoint.y + radiusY;
        // Corners are placed at center ± radii and then rotated about the center; the example
        // yields (0,-2) and (4,2).
        AppUtilsKt.rotatePoint(points.get(1), midPoint.x, midPoint.y, rotation);
        AppUtilsKt.rotatePoint(points.get(2), midPoint.x, midPoint.y, rotation);
        computeTightBox(tightBox);
    }

    /**
     * With guideVisible set, outlines the full ellipse under the normal drawing.
     */
    @Override
    public void drawShape(Canvas canvas, RectF dstRectF) {
        if (guideVisible) {
            // Draw ellipse guide.
            float shortSide = Math.min(dstRectF.width(), dstRectF.height());
            tmpRect.set(
                    dstRectF.left + tightBox.left * shortSide,
                    dstRectF.top + tightBox.top * shortSide,
                    dstRectF.left + tightBox.right * shortSide,
                    dstRectF.top + tightBox.bottom * shortSide
            );
            paint.setStyle(Paint.Style.STROKE);
            // save/restore keeps the rotation away from super.drawShape.
            canvas.save();
            canvas.rotate(
                    -AppUtilsKt.angleToDegrees(rotation),
                    tmpRect.centerX(),
                    tmpRect.centerY()
            );
            // A 3px black stroke under a 1px magenta one. setColor replaces alpha, so opacity is
            // applied after each color change.
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(3.0f);
            paint.setAlpha(opacity);
            canvas.drawOval(tmpRect, paint);
            paint.setColor(Color.MAGENTA);
            paint.setAlpha(opacity);
            paint.setStrokeWidth(1.0f);
            canvas.drawOval(tmpRect, paint);
            canvas.restore();
        }
        // The arc itself is drawn by the superclass after the guide.
        super.drawShape(canvas, dstRectF);
    }

    /**
     * Appends four lines after the superclass form, in the order deserialize reads them from the
     * tail.
     */
    @Override
    public String toString() {
        return super.toString() + "\n" + "" + radiusX + "\n" + radiusY + "\n" + largeArc + "\n" + sweepClockwise;
    }

    /**
     * Writes axis-aligned bounds of the rotated ellipse, or of just the arc when neither
     * guideVisible nor startCapped is set.
     */
    @Override
    public void getTightBoxInto(RectF outRectF) {
        double radianRotated = rotation;
        // Step 1: Extreme points of the rotated ellipse, relative to its center.
        float a = tightBox.width() / 2;
        float b = tightBox.height() / 2;
        // With x(t) = a·cosθ·cos t − b·sinθ·sin t and θ = −rotation, dx/dt = 0 gives this t, and
        // adding π gives the opposite side. Example: a=2, b=1, rotation 0 gives (2,0) and (−2,0).
        double tAngleOne = Math.atan(-(Math.sin(-radianRotated) * b) / (Math.cos(-radianRotated) * a));
        double p1x = ((a * Math.cos(-radianRotated)) * Math.cos(tAngleOne)) - ((b * Math.sin(-radianRotated)) * Math.sin(tAngleOne));
        double p1y = ((a * Math.sin(-radianRotated)) * Math.cos(tAngleOne)) + ((b * Math.cos(-radianRotated)) * Math.sin(tAngleOne));
        double tAngleTwo = tAngleOne + 3.1415927F;
        double p2x = ((a * Math.cos(-radianRotated)) * Math.cos(tAngleTwo)) - ((b * Math.sin(-radianRotated)) * Math.sin(tAngleTwo));
        double p2y = ((a * Math.sin(-radianRotated)) * Math.cos(tAngleTwo)) + ((b * Math.cos(-radianRotated)) * Math.sin(tAngleTwo));
        // dy/dt = 0 gives the top and bottom points. At rotation 0 the denominator is zero; double
        // division yields an infinity and atan returns ±π/2, so the points are (0,±b).
        double tAngleThree = Math.atan((b * Math.cos(-radianRotated)) / (a * Math.sin(-radianRotated)));
        double p3x = ((a * Math.cos(-radianRotated)) * Math.cos(tAngleThree)) - ((b * Math.sin(-radianRotated)) * Math.sin(tAngleThree));
        double p3y = ((a * Math.sin(-radianRotated)) * Math.cos(tAngleThree)) + ((b * Math.cos(-radianRotated)) * Math.sin(tAngleThree));
        double tAngleFour = tAngleThree + 3.1415927F;
        double p4x = ((a * Math.cos(-radianRotated)) * Math.cos(tAngleFour)) - ((b * Math.sin(-radianRotated)) * Math.sin(tAngleFour));
        double p4y = ((a * Math.sin(-radianRotated)) * Math.cos(tAngleFour)) + ((b * Math.cos(-radianRotated)) * Math.sin(tAngleFour));
        float tltx;
        float tlty;
        float brtx;
        float brty;
        // Sorting by x makes tlt the leftmost point; the p3/p4 test below likewise finds the
        // topmost.
        if (p1x < p2x) {
            tltx = (float) p1x;
            tlty = (float) p1y;
            brtx = (float) p2x;
            brty = (float) p2y;
        } else {
            tltx = (float) p2x;
            tlty = (float) p2y;
            brtx = (float) p1x;
            brty = (float) p1y;
        }
        float tlmx /* topmost point */;
        float tlmy;
        float brmx /* bottommost point */;
        float brmy;
        if (p3y < p4y) {
            tlmx = (float) p3x;
            tlmy = (float) p3y;
            brmx = (float) p4x;
            brmy = (float) p4y;
        } else {
            tlmx = (float) p4x;
            tlmy = (float) p4y;
            brmx = (float) p3x;
            brmy = (float) p3y;
        }
        // Step 2: Compute the bounds.
        float mpx, mpy;
        float left, top, right, bottom;
        // The full-ellipse bounds are centered on the corner midpoint; the example gives cx−2,
        // cy−1, cx+2, cy+1.
        if (guideVisible || startCapped) {
            mpx = (points.get(2).x + points.get(1).x) / 2;
            mpy = (points.get(2).y + points.get(1).y) / 2;
            left = tltx + mpx;
            right = brtx + mpx;
            top = mpy + tlmy;
            bottom = mpy + brmy;
        } else {
            // These fields must be set before the calls below, which read them in
            // computeHandleCoordinate.
            startPointAngle = angleAt(points.get(0).x, points.get(0).y, tightBox, false);
            endPointAngle = angleAt(points.get(3).x, points.get(3).y, tightBox, false);
            left = computeHandleCoordinate(0, tltx, tlty);
            top = computeHandleCoordinate(1, tlmx, tlmy);
            right = computeHandleCoordinate(2, brtx, brty);
            bottom = computeHandleCoordinate(3, brmx, brmy);
        }
        outRectF.set(left, top, right, bottom);
    }
}
