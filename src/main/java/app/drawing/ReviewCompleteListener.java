/*
 * Completion listener for the Play in-app review info request made for RatePrompt. It holds the
 * ReviewManager that made the request and the prompt whose activity hosts the flow. On success it
 * passes the ReviewInfo to launchReviewFlow and attaches EmptyCompleteListener, so the flow's
 * outcome is not acted on.
 */
package app.drawing;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.Objects;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewCompleteListener implements OnCompleteListener {
    public final ReviewManager reviewManager;

    public final RatePrompt host;

    public ReviewCompleteListener(ReviewManager reviewManager, RatePrompt ratePrompt) {
        this.reviewManager = reviewManager;
        this.host = ratePrompt;
    }

    /** Launches the in-app review flow once the review info request has succeeded. */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        ReviewManager manager = this.reviewManager;
        RatePrompt ratePrompt = this.host;
        Intrinsics.checkNotNullParameter(manager, "$reviewManager");
        Intrinsics.checkNotNullParameter(ratePrompt, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed request is dropped silently; no other review path is tried here.
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, since on a failed task it throws.
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Activity activity = ratePrompt.activity;
            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(EmptyCompleteListener.instance);
        }
    }
}
