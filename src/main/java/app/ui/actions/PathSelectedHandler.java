package app.ui.actions;

import app.editor.ui.PathEditor;
import app.shape.EditablePath;
import com.pellania.phototrimmer.fragments.MainFragment;

/**
 * Handler for path selection from paths picker.
 */
public final class PathSelectedHandler extends r.n.b.g implements r.n.a.p_2 {
    public final MainFragment fragment;

    public PathSelectedHandler(MainFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object e(Object pathArg, Object flagArg) {
        EditablePath editablePath = (EditablePath) pathArg;
        boolean flag = (Boolean) flagArg;
        r.n.b.f.e(editablePath, "path");
        // The picker is cleared before the path is selected and editing is re-enabled.
        this.fragment.clearPathsPicker();
        PathEditor canvasTransform = fragment.getCanvasTransform();
        // The second argument is the inverse of the flag passed by the picker.
        canvasTransform.selectPath(editablePath, !flag);
        fragment.getRenderView().setEditingEnabled(true);
        fragment.getRenderView().invalidate();
        return r.i.a;
    }
}
