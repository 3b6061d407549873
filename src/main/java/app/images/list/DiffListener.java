/*
 * Forwards list updates to a plain callback: PathsAdapter registers one DiffListener on its
 * AsyncListDiffer, and each time the differ commits a new current list, this listener runs the
 * adapter's onEmpty if one is set.
 */
package app.images.list;

import java.util.List;

import androidx.recyclerview.widget.AsyncListDiffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DiffListener implements AsyncListDiffer.ListListener {
    public final PathsAdapter adapter;

    @Override // androidx.recyclerview.widget.AsyncListDiffer.ListListener
    public final void onCurrentListChanged(List list, List list2) {
        PathsAdapter pathsAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(pathsAdapter, "this$0");
        Intrinsics.checkNotNullParameter(list, "$noName_0");
        Intrinsics.checkNotNullParameter(list2, "$noName_1");
        // Both lists are only null-checked and never passed on, so onEmpty fires on every
        // committed change, whether the new list is empty or not.
        Function0<Unit> onEmpty = pathsAdapter.onEmpty;
        if (onEmpty != null) {
            onEmpty.invoke();
        }
    }

    public DiffListener(PathsAdapter pathsAdapter) {
        this.adapter = pathsAdapter;
    }
}
