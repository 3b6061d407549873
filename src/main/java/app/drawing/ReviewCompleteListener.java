package app.drawing;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Runs when the review-info request completes and starts the review flow on the host activity.
 */
public final class ReviewCompleteListener implements q.c.b.c.a.h.a {
    public final q.c.b.c.a.f.c reviewManager;

    public final RatePrompt host;

    public ReviewCompleteListener(q.c.b.c.a.f.c reviewManager, RatePrompt ratePrompt) {
        this.reviewManager = reviewManager;
        this.host = ratePrompt;
    }

    /** Launches the in-app review flow once the review info request has succeeded. */
    @Override // q.c.b.c.a.h.a
    public final void a(q.c.b.c.a.h.r_2 task) {
        q.c.b.c.a.f.c manager = this.reviewManager;
        RatePrompt ratePrompt = this.host;
        r.n.b.f.e(manager, "$reviewManager");
        r.n.b.f.e(ratePrompt, "this$0");
        r.n.b.f.e(task, "task");
        // A failed request starts nothing, so the user sees neither a review flow nor an error.
        if (task.e()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.d();
            Activity activity = ratePrompt.activity;
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            // Forwards the caller's system UI visibility under the window_flags key.
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            q.c.b.c.a.h.n resultSource = new q.c.b.c.a.h.n<>();
            intent.putExtra("result_receiver", new q.c.b.c.a.f.b(manager.b, resultSource));
            activity.startActivity(intent);
            q.c.b.c.a.h.r_2 flowTask = resultSource.a;
            EmptyCompleteListener emptyCompleteListener = EmptyCompleteListener.instance;
            Objects.requireNonNull(flowTask);
            Executor executor = q.c.b.c.a.h.e.a;
            // The attached listener ignores the result, so the outcome of the flow never reaches
            // the app.
            flowTask.b.a(new q.c.b.c.a.h.g<>(executor, emptyCompleteListener));
            flowTask.c();
        }
    }
}
