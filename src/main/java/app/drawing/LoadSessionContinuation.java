/*
 * Coroutine body that restores a saved editing session from session.txt in the app's files
 * directory. It reads the file as UTF-8 text, parses it as JSON and turns that into a Bundle
 * through EditorViewModel.jsonToBundle. It then copies the project data, image paths, clone mask
 * size and drawing state out of the bundle into a Session. The result goes back through the shared
 * Ref holder rather than a return value, so the caller reads sessionHolder.element after the body
 * runs. A failure at either stage is printed and leaves the holder null.
 */
package app.drawing;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Objects;

import org.json.JSONObject;

import app.project.data.Project;
import app.project.data.ProjectSummary;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MacViewModel$getSessionSuspender$2", f = "MacViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadSessionContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Output slot shared with the caller; set to the restored Session or to null.
    public final Ref.ObjectRef<Session> $sessionHolder;
    // Context whose files directory holds session.txt.
    public final Context $this_loadSessionAsync;
    public final EditorViewModel viewModel;

    public LoadSessionContinuation(EditorViewModel editorViewModel, Context context, Ref.ObjectRef<Session> sessionHolder, Continuation<? super LoadSessionContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
        this.$this_loadSessionAsync = context;
        this.$sessionHolder = sessionHolder;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy keeps all three captures, so it writes into the same holder.
        return (Continuation<Unit>) (Continuation) new LoadSessionContinuation(this.viewModel, this.$this_loadSessionAsync, this.$sessionHolder, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        // Runs the body on a new instance bound to the given completion; the work is the same
        // because that instance shares this holder.
        LoadSessionContinuation task = new LoadSessionContinuation(this.viewModel, this.$this_loadSessionAsync, this.$sessionHolder, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend's return value is dropped, since the result travels through the holder.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        EditorViewModel editorViewModel = this.viewModel;
        Context context = this.$this_loadSessionAsync;
        EditorViewModel.Companion companion = EditorViewModel.Companion;
        Objects.requireNonNull(editorViewModel);
        // Stays null unless every bundle field is read without error.
        Session session = null;
        Bundle bundle;
        // Reads the saved session JSON; any failure leaves no bundle
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // A missing file makes FileInputStream throw, and the outer catch turns that into a
            // null bundle.
            File file = new File(context.getFilesDir(), "session.txt");
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(file, "$this$readText");
            Intrinsics.checkNotNullParameter(charset, "charset");
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
            String text;
            try {
                // closeFinally closes the reader on both paths; on failure it is given the
                // original exception, so an error while closing does not replace it.
                text = TextStreamsKt.readText(reader);
            } catch (Throwable t) {
                CloseableKt.closeFinally(reader, t);
                throw t;
            }
            CloseableKt.closeFinally(reader, null);
            // Malformed JSON throws from JSONObject and is caught below.
            bundle = editorViewModel.jsonToBundle(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
            bundle = null;
        }
        if (bundle != null) {
            EditorViewModel editorViewModel2 = this.viewModel;
            Objects.requireNonNull(editorViewModel2);
            try {
                Intrinsics.checkNotNull(bundle);
                // A missing key yields the empty default, so no summary is built; for example,
                // with no currProjInfo the length is 0, bool is FALSE and projectSummary stays
                // null.
                String string = bundle.getString("currProjInfo", "");
                Boolean bool = null;
                if (string != null) {
                    bool = Boolean.valueOf(string.length() > 0);
                }
                ProjectSummary projectSummary = null;
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    projectSummary = new ProjectSummary();
                    Intrinsics.checkNotNullExpressionValue(string, "projectInfoString");
                    projectSummary.parseFields(string);
                }
                // Missing keys fall back to null paths and shape, no clone mask with a 0 by 0
                // size, finger drawing off and group id -1.
                String fgPath = bundle.getString("fgPath", null);
                String bgPath = bundle.getString("bgPath", null);
                boolean hasCloneMask = bundle.getBoolean("hasCloneMask", false);
                int cloneMaskWidth = bundle.getInt("cloneMaskWidth", 0);
                int cloneMaskHeight = bundle.getInt("cloneMaskHeight", 0);
                String trimShape = bundle.getString("trimShape", null);
                boolean drawingWithFinger = bundle.getBoolean("drawingWithFinger", false);
                int drawingGroupId = bundle.getInt("drawingGroupId", -1);
                // These three values are written to the view model and the static saveChanges as
                // soon as they are read, so they stay applied even if a later parse throws and
                // session remains null.
                editorViewModel2.resizingCanvas = bundle.getBoolean("resizingCanvas", false);
                // An absent key keeps the current origGroupId and saveChanges instead of resetting
                // them.
                editorViewModel2.origGroupId = bundle.getInt("origGroupId", editorViewModel2.origGroupId);
                EditorViewModel.saveChanges = bundle.getBoolean("saveChanges", EditorViewModel.saveChanges);
                String projectString = bundle.getString("currProj", "");
                Project project = null;
                // Same rule as currProjInfo: only a non-empty currProj string builds a Project.
                if (Intrinsics.areEqual(projectString != null ? Boolean.valueOf(projectString.length() > 0) : null, Boolean.TRUE)) {
                    project = new Project();
                    Intrinsics.checkNotNullExpressionValue(projectString, "projectStr");
                    project.parseFields(projectString);
                }
                // Project comes first and summary second; either may be null.
                session = new Session(project, projectSummary, fgPath, bgPath, trimShape, hasCloneMask, drawingWithFinger, drawingGroupId, cloneMaskWidth, cloneMaskHeight);
            } catch (Exception e) {
                // Parse errors are printed and swallowed, leaving session null.
                e.printStackTrace();
            }
        }
        // Written whether or not the restore succeeded, so after a failure the caller sees null
        // rather than an older session.
        this.$sessionHolder.element = session;
        return Unit.INSTANCE;
    }
}
