/*
 * Groups several actions into one undo step. apply and clear visit them in list order, and revert
 * walks them backwards so later actions are undone before the ones they build on.
 */
package app.commands;

import java.util.List;

public final class CompositeAction extends PathAction {
    public final List<PathAction> actions;

    public CompositeAction(List<? extends PathAction> tasks) {
        super(null, null);
        // The unchecked cast keeps the caller's list itself, not a copy.
        actions = (List<PathAction>) tasks;
    }

    @Override
    public void apply() {
        for (PathAction action : actions) {
            action.apply();
        }
    }

    @Override
    public void clear() {
        for (PathAction action : actions) {
            action.clear();
        }
    }

    @Override
    public void revert() {
        // undo in reverse order
        for (int i = actions.size() - 1; i >= 0; i--) {
            PathAction action = actions.get(i);
            action.revert();
        }
    }
}
