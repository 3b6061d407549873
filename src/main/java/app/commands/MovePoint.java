/*
 * Moves one point of a target path, together with the whole point lists of other affected paths,
 * and can undo the move. newPoint and originalPoint start as zeroed PointF objects and are only
 * read here, so apply and revert write whatever coordinates the caller has stored in them. apply
 * puts newPoint at index and gives each pointMap key the second list of its pair; revert uses
 * originalPoint and the first lists. After that, each step mirrors the endpoint of a capped path
 * and refreshes the target's bounds and tight box.
 */
package app.commands;

import android.graphics.PointF;

import app.shape.EditablePath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class MovePoint extends PathAction {
    public final int index;
    /**
     * For each other affected path, the pair holds its points before the move (first) and after
     * the move (second). A null map means no other path changes, and clear() empties the map.
     */
    public final HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> pointMap;
    public final PointF newPoint;
    public final PointF originalPoint;

    public MovePoint(EditablePath targetPath, int index, HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> pointMap) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        this.index = index;
        this.pointMap = pointMap;
        this.originalPoint = new PointF();
        this.newPoint = new PointF();
    }

    /**
     * When the target is startCapped, its first and last points are kept equal. With 5 points,
     * moving index 0 also writes index 4, moving index 4 also writes index 0, and moving index 2
     * writes nothing more. An uncapped path is never touched here.
     */
    public final void adjustEndpoint(PointF pointF) {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        if (editablePath.startCapped) {
            if (this.index == 0) {
                EditablePath editablePath2 = this.targetPath;
                Intrinsics.checkNotNull(editablePath2);
                // With a single point, index 0 is also the last index, so the same slot is simply
                // written again.
                editablePath2.setPointAt(editablePath2.pointCount() - 1, pointF);
                return;
            }
            EditablePath editablePath3 = this.targetPath;
            Intrinsics.checkNotNull(editablePath3);
            if (this.index == editablePath3.pointCount() - 1) {
                EditablePath editablePath4 = this.targetPath;
                Intrinsics.checkNotNull(editablePath4);
                editablePath4.setPointAt(0, pointF);
            }
        }
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.setPointAt(this.index, this.newPoint);
        HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> hashMap = this.pointMap;
        if (hashMap != null) {
            for (Map.Entry<EditablePath, Pair<List<PointF>, List<PointF>>> entry : hashMap.entrySet()) {
                EditablePath key = entry.getKey();
                key.setPoints(entry.getValue().getSecond());
                // The recomputed box is written into the key's own tightBox.
                key.computeTightBox(key.tightBox);
            }
        }
        // This runs after setPointAt, so both ends hold newPoint before the bounds are refreshed.
        adjustEndpoint(this.newPoint);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        EditablePath.refreshBounds(editablePath2, null, false, false, 7, null);
        EditablePath editablePath3 = this.targetPath;
        Intrinsics.checkNotNull(editablePath3);
        editablePath3.resetTightBox();
    }

    @Override // app.commands.PathAction
    public void clear() {
        HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> hashMap = this.pointMap;
        if (hashMap != null) {
            // Only the map's entries are dropped; targetPath is kept because super.clear() is not
            // called. Afterwards, apply and revert move only the target's point.
            hashMap.clear();
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.setPointAt(this.index, this.originalPoint);
        HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> hashMap = this.pointMap;
        if (hashMap != null) {
            for (Map.Entry<EditablePath, Pair<List<PointF>, List<PointF>>> entry : hashMap.entrySet()) {
                EditablePath key = entry.getKey();
                key.setPoints(entry.getValue().getFirst());
                key.computeTightBox(key.tightBox);
            }
        }
        adjustEndpoint(this.originalPoint);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        EditablePath.refreshBounds(editablePath2, null, false, false, 7, null);
        EditablePath editablePath3 = this.targetPath;
        Intrinsics.checkNotNull(editablePath3);
        editablePath3.resetTightBox();
    }
}
