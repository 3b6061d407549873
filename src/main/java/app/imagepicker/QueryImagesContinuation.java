/*
 * Holds the resumable state of a suspended queryImages call on the view model: the value it is
 * resumed with, a label word and a saved-state slot. On resume it records the result and re-enters
 * queryImages with itself.
 */
package app.imagepicker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/** Continuation for {@code ImagePickerViewModel.queryImages}. */
@DebugMetadata(c = "com.pellania.phototrimmer.media.ImagePickerViewModel", f = "ImagePickerViewModel.kt", l = {89}, m = "queryImages")
public final class QueryImagesContinuation extends ContinuationImpl {

  public Object savedState;

  public Object result;

  public int labelFlags;

  public final ImagePickerViewModel viewModel;

  public QueryImagesContinuation(ImagePickerViewModel viewModel, Continuation<? super QueryImagesContinuation> completion) {
    super((Continuation) completion);
    this.viewModel = viewModel;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets only the sign bit of labelFlags, leaving the lower bits unchanged, before queryImages
    // is entered again.
    this.labelFlags |= Integer.MIN_VALUE;
    return viewModel.queryImages(this);
  }
}
