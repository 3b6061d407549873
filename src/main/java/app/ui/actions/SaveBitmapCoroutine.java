/*
 * Coroutine body that stores a bitmap as a PNG in the app's images folder and hands back a Photo
 * for it. create builds a fresh instance carrying the same fragment, bitmap and result holder, and
 * invoke runs that instance's invokeSuspend straight through. The result is passed out through the
 * shared ObjectRef, which the caller reads once the coroutine has finished.
 */
package app.ui.actions;

import android.content.Context;
import android.graphics.Bitmap;

import app.drawing.Photo;

import com.pellania.phototrimmer.fragments.MainFragment;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment$getPhotoFromBitmap$2", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainFragment mainFragment;
    public final Bitmap bitmap;
    // Its element is set only at the end of invokeSuspend, after the file is written.
    public final Ref.ObjectRef<Photo> resultHolder;

    public SaveBitmapCoroutine(MainFragment mainFragment, Bitmap bitmap, Ref.ObjectRef<Photo> objectRef, Continuation<? super SaveBitmapCoroutine> dVar) {
        super(2, (Continuation) dVar);
        this.mainFragment = mainFragment;
        this.bitmap = bitmap;
        this.resultHolder = objectRef;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> dVar) {
        return (Continuation<Unit>) (Continuation) new SaveBitmapCoroutine(this.mainFragment, this.bitmap, this.resultHolder, (Continuation) dVar);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> dVar) {
        return ((SaveBitmapCoroutine) (Object) create(scope, dVar)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure instead of running the body.
        ResultKt.throwOnFailure(obj);
        Context context = this.mainFragment.getMainActivity();
        Intrinsics.checkNotNullParameter(context, "context");
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "images");
        file.mkdir();
        // The name is "t", then the current time in milliseconds, then ".png", so at 12345 ms the
        // file is t12345.png. This is the same images folder that the clear menu action checks
        // before deleting a background file.
        File imageFile = new File(file, Intrinsics.stringPlus(Intrinsics.stringPlus("t", System.currentTimeMillis()), ".png"));
        this.mainFragment.getMainActivity().saveBitmap(imageFile, null, this.bitmap, false);
        Ref.ObjectRef<Photo> objectRef = this.resultHolder;
        Bitmap bitmap = this.bitmap;
        String absolutePath = imageFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "imageFile.absolutePath");
        // The Photo is given the same bitmap reference that was just saved, with the file's
        // absolute path and the "png" format matching the extension.
        objectRef.element = new Photo(bitmap, absolutePath, "png");
        return Unit.INSTANCE;
    }
}
