package app.editor.ui;

import app.drawing.ActionItem;

/**
 * Same rules as ToolbarDiffCallback: ids decide identity and only enabled decides contents, so
 * icon or label changes alone are not seen.
 */
public final class ActionOptionDiffCallback extends p.u.b.n.d {
    // Contents match when the enabled state is the same.
    @Override
    public boolean a(Object oldObject, Object newObject) {
        ActionItem oldItem = (ActionItem) oldObject;
        ActionItem newItem = (ActionItem) newObject;
        r.n.b.f.e(oldItem, "oldItem");
        r.n.b.f.e(newItem, "newItem");
        return oldItem.enabled == newItem.enabled;
    }

    // Items match when their ids are the same.
    @Override
    public boolean b(Object oldObject, Object newObject) {
        ActionItem oldItem = (ActionItem) oldObject;
        ActionItem newItem = (ActionItem) newObject;
        r.n.b.f.e(oldItem, "oldItem");
        r.n.b.f.e(newItem, "newItem");
        return oldItem.id == newItem.id;
    }
}
