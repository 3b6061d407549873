/*
 * Joins two editable paths, each possibly composed itself, into one binary tree and forwards
 * edits, transforms and queries to both operands. Points are numbered across the operands, and the
 * left's last point is shared as the right's first. A global index at or past the left's count
 * therefore maps into the right by subtracting that count minus one. Mutators pass notifyOnChanged
 * false to the children and then rebuild once at this level. Both operands must be set first,
 * because most methods dereference them with !!.
 */
package app.shape

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import app.util.centerInto
import app.util.centerOf
import app.util.resetRect

class ComposedPath : EditablePath(8) {

    override fun reset() {
        leftOperand!!.reset()
        rightOperand!!.reset()
    }

    override fun saveRotation() {
        leftOperand!!.saveRotation()
        rightOperand!!.saveRotation()
        // Rotation is read only after both children have saved theirs, so the next rotate starts
        // from this value.
        rotationBase = rotation
    }

    override fun isGroup(): Boolean {
        return leftOperand!!.isGroup() || rightOperand!!.isGroup()
    }

    override fun isEndpoint(pointIndex: Int): Boolean {
        val leftPointCount = leftOperand!!.pointCount()
        return if (pointIndex >= leftPointCount) {
            // With a left count of 4, index 4 becomes right index 1; the shared index 3 is
            // answered by the left.
            rightOperand!!.isEndpoint(pointIndex - (leftPointCount - 1))
        } else {
            leftOperand!!.isEndpoint(pointIndex)
        }
    }

    override fun translate(dx: Float, dy: Float, notifyOnChanged: Boolean) {
        leftOperand!!.translate(dx, dy, false)
        rightOperand!!.translate(dx, dy, false)
        // A translation only moves the box without changing its size, so the box is offset
        // directly rather than rebuilt from the children.
        tightBox.offset(dx, dy)
        if (notifyOnChanged) {
            rebuildPath()
        }
    }

    override fun setPoint(pointIndex: Int, to: PointF, notifyOnChanged: Boolean) {
        val leftPointCount = leftOperand!!.pointCount()
        // The join point is shared by both operands, so both are updated.
        if (pointIndex == leftPointCount - 1) {
            leftOperand!!.setPoint(pointIndex, to, false)
            rightOperand!!.setPoint(0, to, false)
        } else if (pointIndex >= leftPointCount) {
            rightOperand!!.setPoint(pointIndex - (leftPointCount - 1), to, false)
        } else {
            leftOperand!!.setPoint(pointIndex, to, false)
        }
        // Rebuilds on every call regardless of notifyOnChanged, then reports the move.
        rebuildPath()
        onPointMoved()
    }

    /**
     * Unlike the other methods, this one checks for null, so it also works on a node with missing
     * operands; clearing the fields makes a second call do nothing.
     */
    override fun releaseCopies() {
        if (leftOperand != null) leftOperand!!.releaseCopies()
        if (rightOperand != null) rightOperand!!.releaseCopies()
        if (rotationCopy != null) rotationCopy!!.release()
        rotationCopy = null
        if (tightCopy != null) tightCopy!!.release()
        tightCopy = null
    }

    override fun reversePoints(notifyOnChanged: Boolean) {
        // Writes each point back through updatePoint first, so both copies of the shared join
        // point agree before the tree is rearranged.
        resetPoints()
        val children: MutableList<EditablePath?> = ArrayList()
        collectInto(children)
        counter = children.size - 1
        collectLeaves(children)
        if (notifyOnChanged) {
            rebuildPath()
        }
    }

    /**
     * Refills leaf slots from the list, counting down from counter, so leaves go back in reverse
     * order, each reversed itself. For a flat pair with list [x, y] and counter 1, the left
     * becomes y and the right becomes x.
     */
    fun collectLeaves(sortedChildren: MutableList<EditablePath?>) {
        if (leftOperand is ComposedPath) {
            (leftOperand as ComposedPath).collectLeaves(sortedChildren)
        } else {
            leftOperand = sortedChildren[counter]
            leftOperand!!.reversePoints(false)
            counter--
        }
        if (rightOperand is ComposedPath) {
            (rightOperand as ComposedPath).collectLeaves(sortedChildren)
        } else {
            rightOperand = sortedChildren[counter]
            rightOperand!!.reversePoints(false)
            counter--
        }
    }

    /**
     * Because updatePoint writes the join index to both operands, this copies the left's end point
     * onto the right's start.
     */
    fun resetPoints() {
        val numPoints = pointCount()
        if (numPoints > 0) {
            for (i in 0 until numPoints) {
                updatePoint(i, getPoint(i))
            }
        }
    }

    override fun rotate(angle: Float, pivot: PointF, notifyOnChanged: Boolean, first: Boolean) {
        if (first) {
            rotationBase = rotation
        }
        leftOperand!!.rotate(angle, pivot, false, first)
        rightOperand!!.rotate(angle, pivot, false, first)
        // Only the left's delta is read, so both operands are expected to rotate alike; with a
        // base of 30 and a delta of 15, rotation becomes 45.
        lastRotationDelta = leftOperand!!.lastRotationDelta
        rotation = rotationBase + lastRotationDelta
        if (notifyOnChanged) {
            rebuildPath()
        }
    }

    override fun scale(sx: Float, sy: Float, refRectF: RectF, notifyOnChanged: Boolean) {
        // Both operands scale against the same reference rectangle, so they stay aligned with each
        // other.
        leftOperand!!.scale(sx, sy, refRectF, false)
        rightOperand!!.scale(sx, sy, refRectF, false)
        if (notifyOnChanged) {
            rebuildPath()
        }
    }

    override fun setPointAt(pointIndex: Int, pointF: PointF) {
        val leftPointCount = leftOperand!!.pointCount()
        // The join point is shared by both operands, so both are updated.
        if (pointIndex == leftPointCount - 1) {
            leftOperand!!.setPointAt(pointIndex, pointF)
            rightOperand!!.setPointAt(0, pointF)
        } else if (pointIndex >= leftPointCount) {
            rightOperand!!.setPointAt(pointIndex - (leftPointCount - 1), pointF)
        } else {
            leftOperand!!.setPointAt(pointIndex, pointF)
        }
        // Like setPoint, this rebuilds every time but does not report a point move.
        rebuildPath()
    }

    override fun notifyChanged() {
        leftOperand!!.notifyChanged()
        rightOperand!!.notifyChanged()
    }

    /**
     * Both operands append to the same bezierPath. The first pass draws left then right, a later
     * pass draws right then left, and only the child drawn first receives notifyOnChanged.
     */
    override fun onPathChanged(bezierPath: Path, notifyOnChanged: Boolean, first: Boolean) {
        if (first) {
            leftOperand!!.onPathChanged(bezierPath, notifyOnChanged, first)
            rightOperand!!.onPathChanged(bezierPath, false, first)
        } else {
            rightOperand!!.onPathChanged(bezierPath, notifyOnChanged, first)
            leftOperand!!.onPathChanged(bezierPath, false, first)
        }
        if (hitDisabled) {
            bezierPath.close()
        }
    }

    /**
     * Unlike setPoint and setPointAt, this neither rebuilds nor notifies, so callers such as
     * resetPoints have to rebuild afterwards.
     */
    override fun updatePoint(pointIndex: Int, pointF: PointF) {
        val leftPointCount = leftOperand!!.pointCount()
        if (pointIndex == leftPointCount - 1) {
            leftOperand!!.updatePoint(pointIndex, pointF)
            rightOperand!!.updatePoint(0, pointF)
        } else if (pointIndex >= leftPointCount) {
            rightOperand!!.updatePoint(pointIndex - (leftPointCount - 1), pointF)
        } else {
            leftOperand!!.updatePoint(pointIndex, pointF)
        }
    }

    override fun copy(notifyOnChanged: Boolean): EditablePath {
        // The operands are deep-copied first so that copyPointsTo and copyStateTo have a complete
        // tree to write into before the rebuild.
        val composedPath: EditablePath = ComposedPath()
        val left = leftOperand!!.copy(notifyOnChanged)
        val right = rightOperand!!.copy(notifyOnChanged)
        composedPath.leftOperand = left
        composedPath.rightOperand = right
        copyPointsTo(composedPath, notifyOnChanged)
        copyStateTo(composedPath)
        composedPath.rebuildPath()
        return composedPath
    }

    override fun expandTo(prevTightBox: RectF) {
        leftOperand!!.expandTo(prevTightBox)
        rightOperand!!.expandTo(prevTightBox)
    }

    override fun copyPointsFrom(path: EditablePath) {
        // The source must also have both operands, or the !! on them throws.
        leftOperand!!.copyPointsFrom(path.leftOperand!!)
        rightOperand!!.copyPointsFrom(path.rightOperand!!)
    }

    override fun getChild(pointIndex: Int): EditablePath? {
        val leftPointCount = leftOperand!!.pointCount()
        return if (pointIndex >= leftPointCount) {
            // The shared join index resolves to the left operand, as in isEndpoint.
            rightOperand!!.getChild(pointIndex - (leftPointCount - 1))
        } else {
            leftOperand!!.getChild(pointIndex)
        }
    }

    override fun pairWith(pointIndex: Int): Pair<EditablePath, Int> {
        val leftPointCount = leftOperand!!.pointCount()
        return if (pointIndex >= leftPointCount) {
            rightOperand!!.pairWith(pointIndex - (leftPointCount - 1))
        } else {
            leftOperand!!.pairWith(pointIndex)
        }
    }

    override fun getPoint(index: Int): PointF {
        val leftPointCount = leftOperand!!.pointCount()
        // Special indices: -2 is the center of the tight box, -3 the handle position.
        if (index == -2) {
            return tightBox.centerOf()
        }
        if (index == -3) {
            val p = PointF()
            computeHandlePosition(p)
            return p
        }
        // Negative indices other than -2 and -3 fall through to the left operand.
        return if (index >= leftPointCount) {
            rightOperand!!.getPoint(index - (leftPointCount - 1))
        } else {
            leftOperand!!.getPoint(index)
        }
    }

    override fun getPointInto(index: Int, outPointF: PointF) {
        val leftPointCount = leftOperand!!.pointCount()
        // Special indices are written straight into outPointF; regular ones are copied from a
        // fresh getPoint result.
        if (index == -2) {
            tightBox.centerInto(outPointF)
            return
        }
        if (index == -3) {
            computeHandlePosition(outPointF)
            return
        }
        if (index >= leftPointCount) {
            outPointF.set(rightOperand!!.getPoint(index - (leftPointCount - 1)))
        } else {
            outPointF.set(leftOperand!!.getPoint(index))
        }
    }

    /**
     * Turns a global index into one local to child. With a left count of 4, index 5 and child as
     * the right operand, it returns 2. Deeper children are resolved recursively.
     */
    override fun indexOfChild(child: EditablePath, pointIndex: Int): Int {
        var index = pointIndex
        val leftPointCount = leftOperand!!.pointCount()
        if (index >= leftPointCount) {
            index -= (leftPointCount - 1)
            if (rightOperand != child) {
                index = rightOperand!!.indexOfChild(child, index)
            }
        } else if (leftOperand != child) {
            index = leftOperand!!.indexOfChild(child, index)
        }
        return index
    }

    override fun collectInto(sortedChildren: MutableList<EditablePath?>) {
        // Left subtree before right gives the left-to-right order that reversePoints then fills in
        // reverse.
        leftOperand!!.collectInto(sortedChildren)
        rightOperand!!.collectInto(sortedChildren)
    }

    override fun getTightBoxInto(outRectF: RectF) {
        // Starts from resetRect's state and grows the box by each operand, so it covers both.
        resetRect(outRectF)
        leftOperand!!.expandTo(outRectF)
        rightOperand!!.expandTo(outRectF)
    }

    override fun pointCount(): Int {
        // The shared join point is counted once: left 4 and right 3 give 6.
        return leftOperand!!.pointCount() + rightOperand!!.pointCount() - 1
    }
}
