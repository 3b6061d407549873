/*
 * Runs when a path is picked from the paths picker. It clears the picker, selects the path in the
 * fragment's path editor, and turns editing back on in the render view before redrawing.
 */
package app.ui.actions;

import app.editor.ui.PathEditor;
import app.shape.EditablePath;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Handler for path selection from paths picker.
 */
public final class PathSelectedHandler extends Lambda<Unit> implements Function2<EditablePath, Boolean, Unit> {
    public final MainFragment fragment;

    public PathSelectedHandler(MainFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(EditablePath pathArg, Boolean flagArg) {
        EditablePath editablePath = (EditablePath) pathArg;
        // Unboxing throws if flagArg is null.
        boolean flag = (Boolean) flagArg;
        Intrinsics.checkNotNullParameter(editablePath, "path");
        this.fragment.clearPathsPicker();
        PathEditor canvasTransform = fragment.getCanvasTransform();
        // The flag is inverted before it reaches selectPath, so true from the picker means false
        // there.
        canvasTransform.selectPath(editablePath, !flag);
        fragment.getRenderView().setEditingEnabled(true);
        // Redraw after enabling editing so the new selection is shown.
        fragment.getRenderView().invalidate();
        return Unit.INSTANCE;
    }
}
