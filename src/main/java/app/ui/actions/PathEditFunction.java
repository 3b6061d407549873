/*
 * Handles the choice from a point's menu in the path editor. The argument is the chosen menu item
 * id, and only remove_point and split_path have an effect. Removing deletes one point from the
 * target path, refreshes the target and its containing path, and queues a RemovePoint command.
 * Splitting either clears a start cap through a TogglePathFlags command or cuts the selected path
 * into two paths and queues a MergePaths command. The remove branch reads paths from shared Ref
 * holders, and the split branch reads the fragment's selection, so both must be set before the
 * menu fires.
 */
package app.ui.actions;

import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.commands.MergePaths;
import app.commands.RemovePoint;
import app.commands.TogglePathFlags;
import app.shape.EditablePath;
import app.shape.PolylinePath;
import app.shape.SmoothCurveShape;
import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PathEditFunction extends Lambda implements Function1 {
    /**
     * The holders are read at invoke time, so whatever the fragment stored in them after creating
     * this function is what gets edited; path is the container and targetPath the path that loses
     * a point.
     */
    public final Ref.ObjectRef<EditablePath> path;
    public final Ref.ObjectRef<EditablePath> targetPath;
    /**
     * Point index across the whole path; indexOfChild converts it to an index inside one child's
     * own points.
     */
    public final int targetIndex;
    public final MainFragment fragment;

    public PathEditFunction(Ref.ObjectRef<EditablePath> path, Ref.ObjectRef<EditablePath> targetPath, int targetIndex, MainFragment fragment) {
        super(1);
        this.path = path;
        this.targetPath = targetPath;
        this.targetIndex = targetIndex;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        // Menu item ids arrive boxed; any id other than the two handled ones falls through to
        // returning Unit with nothing changed.
        int itemId = ((Number) value).intValue();
        if (itemId != com.pellania.phototrimmer.R.id.remove_point) {
            if (itemId == com.pellania.phototrimmer.R.id.split_path) {
                MainFragment owner = this.fragment;
                // The split works on the current selection, not on the Ref holders, and a null
                // selection throws here.
                EditablePath selected = owner.getViewModel3().selected;
                Intrinsics.checkNotNull(selected);
                List<EditablePath> paths = this.fragment.getActivePaths();
                int index = this.targetIndex;
                // On a start-capped path, picking an endpoint index only clears the cap and hit
                // flags instead of splitting, and that change is queued as its own command.
                if (selected.startCapped && selected.isEndpointIndex(index)) {
                    selected.startCapped = false;
                    selected.hitDisabled = false;
                    EditorViewModel viewModel = owner.getMainActivity().getViewModel();
                    TogglePathFlags toggle = new TogglePathFlags(selected);
                    EditorViewModel.Companion companion = EditorViewModel.companion;
                    viewModel.enqueueTask(toggle, false);
                } else {
                    int splitType;
                    // splitType starts at 2 for index -2 and at 3 otherwise; the checks below set
                    // 0 for a child endpoint and 1 for an interior point of a smooth curve or
                    // polyline child.
                    if (index == -2) {
                        splitType = 2;
                    } else {
                        splitType = 3;
                    }
                    Intrinsics.checkNotNullParameter(selected, "p");
                    EditablePath target;
                    // Only a non-negative index that is not an endpoint index names a child to cut
                    // at; any other index leaves target null.
                    if (index >= 0 && !selected.isEndpointIndex(index)) {
                        target = selected.getChild(index);
                        if (selected.isEndpoint(index)) {
                            splitType = 0;
                        } else {
                            if (target == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                                throw null;
                            }
                            // For a smooth curve or polyline child, the index is mapped into that
                            // child, and a point that is not the child's own endpoint marks an
                            // interior cut.
                            if ((target instanceof SmoothCurveShape || target instanceof PolylinePath)
                                    && !target.isEndpointIndex(selected.indexOfChild(target, index))) {
                                splitType = 1;
                            }
                        }
                    } else {
                        target = null;
                    }
                    // While the type is still 3, the same check is repeated at most once per
                    // child, so the loop always ends within children.size() passes.
                    if (splitType == 3) {
                        int size = selected.children.size();
                        if (size > 0) {
                            int attempt = 0;
                            do {
                                attempt++;
                                Intrinsics.checkNotNullParameter(selected, "p");
                                if (index >= 0 && !selected.isEndpointIndex(index)) {
                                    target = selected.getChild(index);
                                    if (selected.isEndpoint(index)) {
                                        splitType = 0;
                                    } else {
                                        if (target == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                                            throw null;
                                        }
                                        if ((target instanceof SmoothCurveShape || target instanceof PolylinePath)
                                                && !target.isEndpointIndex(selected.indexOfChild(target, index))) {
                                            splitType = 1;
                                        }
                                    }
                                }
                            } while (splitType == 3 && attempt < size);
                        }
                    }
                    selected.updatePoint(index, selected.getPoint(index));
                    ArrayList<EditablePath> pieces = new ArrayList<>();
                    // Gathers the selected path's pieces, in order, into the list that the split
                    // then divides.
                    selected.collectInto(pieces);
                    // If no target was found above, the split cannot proceed and this throws.
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                        throw null;
                    }
                    // Example: pieces A, B, C, D with target B give splitAt 2, so first merges
                    // pieces 0 to 2 (A, B) and second merges 2 to 4 (C, D); a target missing from
                    // the list gives splitAt 0.
                    int splitAt = pieces.indexOf(target) + 1;
                    EditablePath first = MainFragment.mergeRange(pieces, 0, splitAt);
                    // Both halves take on the selected path's state, but neither keeps its overlay
                    // path.
                    selected.copyStateTo(first);
                    first.overlayPath = null;
                    EditablePath second = MainFragment.mergeRange(pieces, splitAt, pieces.size());
                    selected.copyStateTo(second);
                    second.overlayPath = null;
                    RectF childBox = new RectF();
                    RectF firstBox = new RectF();
                    RectF secondBox = new RectF();
                    first.getTightBoxInto(firstBox);
                    second.getTightBoxInto(secondBox);
                    // Children not taken by either half go to the half whose box contains them
                    for (EditablePath child : selected.children) {
                        if (!first.children.contains(child) && !second.children.contains(child)) {
                            child.getTightBoxInto(childBox);
                            // Only a child whose tight box lies wholly inside the first half's box
                            // joins it; partial overlaps and children outside both go to the
                            // second half.
                            if (firstBox.contains(childBox)) {
                                first.addChild(child);
                                continue;
                            }
                            second.addChild(child);
                        }
                    }
                    // Children are re-pointed to their new owner so none still names the removed
                    // selected path as its parent.
                    Iterator<EditablePath> firstChildren = first.children.iterator();
                    while (firstChildren.hasNext()) {
                        firstChildren.next().parent = first;
                    }
                    Iterator<EditablePath> secondChildren = second.children.iterator();
                    while (secondChildren.hasNext()) {
                        secondChildren.next().parent = second;
                    }
                    // Each half is refreshed only after its children are settled, so its reset box
                    // and change notice come after the final membership.
                    first.releaseCopies();
                    first.resetTightBox();
                    EditablePath.onPathChanged$default(first, null, false, false, 7, null);
                    second.releaseCopies();
                    second.resetTightBox();
                    EditablePath.onPathChanged$default(second, null, false, false, 7, null);
                    // The halves inherit the selected path's parent only when it has one;
                    // otherwise their parent fields are left as they are.
                    EditablePath parent = selected.parent;
                    if (parent != null) {
                        first.parent = parent;
                        second.parent = selected.parent;
                    }
                    // The index is taken before removal so the command records where the original
                    // path sat; the halves themselves are appended at the end of the list.
                    int selectedIndex = paths.indexOf(selected);
                    paths.remove(selected);
                    paths.add(first);
                    paths.add(second);
                    // The second half becomes the selection, so further edits apply to the later
                    // part of the cut.
                    owner.getViewModel3().selected = second;
                    MyApp app = owner.getMainActivity().getMyApp();
                    // The command receives both halves, the original path, its old index and the
                    // live list, so it holds the list's state from before and after the split.
                    MergePaths command = new MergePaths(app, first, second, selected, selectedIndex, paths);
                    EditorViewModel viewModel = owner.getMainActivity().getViewModel();
                    EditorViewModel.Companion companion = EditorViewModel.companion;
                    viewModel.enqueueTask(command, false);
                }
                // Runs after either split outcome to refresh the buttons and redraw; the remove
                // branch redraws by itself instead.
                this.fragment.updateActionButtons();
                this.fragment.getRenderView().invalidate();
            }
        } else {
            // Every read of path.element or targetPath.element is checked, and either one being null ends in
            // an exception.
            Object pathForIndex = this.path.element;
            if (pathForIndex == null) {
                Intrinsics.throwUninitializedPropertyAccessException("path");
                throw null;
            }
            EditablePath owningPath = (EditablePath) pathForIndex;
            Object targetForIndex = this.targetPath.element;
            if (targetForIndex == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            // The global targetIndex becomes an index inside the target path's own point list
            // before removal.
            int localIndex = owningPath.indexOfChild((EditablePath) targetForIndex, this.targetIndex);
            Object targetForRemoval = this.targetPath.element;
            if (targetForRemoval == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            // The removed point is kept and passed, together with localIndex, to the RemovePoint
            // command.
            PointF removed = ((EditablePath) targetForRemoval).points.remove(localIndex);
            Object targetToRefresh = this.targetPath.element;
            if (targetToRefresh == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            // The target and then the containing path are each refreshed and have their tight
            // boxes reset, so the container's bounds reflect the changed child.
            EditablePath.onPathChanged$default((EditablePath) targetToRefresh, null, false, false, 7, null);
            Object targetToReset = this.targetPath.element;
            if (targetToReset == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            ((EditablePath) targetToReset).resetTightBox();
            Object pathToRefresh = this.path.element;
            if (pathToRefresh == null) {
                Intrinsics.throwUninitializedPropertyAccessException("path");
                throw null;
            }
            EditablePath.onPathChanged$default((EditablePath) pathToRefresh, null, false, false, 7, null);
            Object pathToReset = this.path.element;
            if (pathToReset == null) {
                Intrinsics.throwUninitializedPropertyAccessException("path");
                throw null;
            }
            ((EditablePath) pathToReset).resetTightBox();
            this.fragment.getRenderView().invalidate();
            Object targetToCompare = this.targetPath.element;
            if (targetToCompare == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            EditablePath target = (EditablePath) targetToCompare;
            Object pathToCompare = this.path.element;
            if (pathToCompare == null) {
                Intrinsics.throwUninitializedPropertyAccessException("path");
                throw null;
            }
            EditablePath containerPath;
            // When the point belongs directly to path, the command gets no container; otherwise
            // path is passed as the container of the edited target.
            if (Intrinsics.areEqual(target, (EditablePath) pathToCompare)) {
                containerPath = null;
            } else {
                Object pathForCommand = this.path.element;
                if (pathForCommand == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("path");
                    throw null;
                }
                containerPath = (EditablePath) pathForCommand;
            }
            Object targetForCommand = this.targetPath.element;
            if (targetForCommand == null) {
                Intrinsics.throwUninitializedPropertyAccessException("targetPath");
                throw null;
            }
            EditablePath commandTarget = (EditablePath) targetForCommand;
            RemovePoint command = new RemovePoint(commandTarget, containerPath, removed, localIndex);
            EditorViewModel viewModel = this.fragment.getMainActivity().getViewModel();
            EditorViewModel.Companion companion = EditorViewModel.companion;
            viewModel.enqueueTask(command, false);
            // Undo and redo state is refreshed after the command is queued.
            this.fragment.updateUndoRedoState();
        }
        return Unit.INSTANCE;
    }
}
