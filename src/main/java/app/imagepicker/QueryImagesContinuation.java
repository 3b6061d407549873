package app.imagepicker;

/** Continuation for {@code ImagePickerViewModel.queryImages}. */
@r.k.j.a.e(c = "com.pellania.phototrimmer.media.ImagePickerViewModel", f = "ImagePickerViewModel.kt", l = {89}, m = "queryImages")
public final class QueryImagesContinuation extends r.k.j.a.c {

  public Object savedState;

  public Object result;

  public int labelFlags;

  public final ImagePickerViewModel viewModel;

  public QueryImagesContinuation(ImagePickerViewModel viewModel, r.k.d<? super QueryImagesContinuation> completion) {
    super((r.k.d) completion);
    this.viewModel = viewModel;
  }

  // Stores the resumed value and sets the top bit of labelFlags before passing this same object
  // back into queryImages.
  @Override
  public final Object f(Object result) {
    this.result = result;
    this.labelFlags |= Integer.MIN_VALUE;
    return ImagePickerViewModel.queryImages(viewModel, this);
  }
}
