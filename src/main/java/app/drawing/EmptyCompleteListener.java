/*
 * Completion listener for Play services tasks that does nothing with the finished task, exposed as
 * one shared instance.
 */
package app.drawing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyCompleteListener implements OnCompleteListener {
    public static final EmptyCompleteListener instance = new EmptyCompleteListener();

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Only checks that the task is non-null; success, failure and result are never read.
        Intrinsics.checkNotNullParameter(task, "it");
    }
}
