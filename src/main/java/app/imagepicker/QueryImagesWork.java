/*
 * Queries the external image store for image ids, newest first by date added, builds a content Uri
 * for each id and appends an unchecked MediaStoreImage for it to a list given in the constructor.
 * The list is filled in place and the return value is always Unit. Both invoke and invokeSuspend
 * run the query themselves, and create builds a new instance that shares the same view model and
 * list.
 */
package app.imagepicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collection;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.pellania.phototrimmer.media.ImagePickerViewModel$queryImages$2", f = "ImagePickerViewModel.kt", l = {}, m = "invokeSuspend")
public final class QueryImagesWork extends SuspendLambda implements Function2<Object, Object, Object> {
  public final ImagePickerViewModel viewModel;

  public final List<MediaStoreImage> images;

  @Override
  public Object invoke(Object p1, Object p2) {
    CoroutineScope scope = (CoroutineScope) p1;
    Continuation completion = (Continuation) p2;
    ImagePickerViewModel viewModel = this.viewModel;
    Collection query = this.images;
    if (completion != null) {
      completion.getContext();
    }
    ResultKt.throwOnFailure(Unit.INSTANCE);
    // Only the _id column is requested, so each cursor row carries just the image id.
    String[] projection = {"_id"};
    // Null selection and arguments return every row, and date_added DESC puts the newest images
    // first.
    Cursor queryCursor = viewModel.getApplication().getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
    // A null cursor leaves the list unchanged.
    if (queryCursor != null) {
      // This lookup sits outside the per-row try, so a missing _id column throws out of the
      // method.
      int idColumn = queryCursor.getColumnIndexOrThrow("_id");
      while (queryCursor.moveToNext()) {
        // An exception on one row skips only that row, and the loop moves on to the next.
        try {
          long id = queryCursor.getLong(idColumn);
          // The id is appended as the last path segment, so id 42 becomes the external images Uri
          // followed by /42.
          Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          Intrinsics.checkNotNullExpressionValue(uri,
              "withAppendedId(\n                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,\n                            id\n                        )");
          // Mask 4 makes every new entry start unchecked, whatever the boolean argument says.
          query.add(new MediaStoreImage(id, uri, false, 4));
        } catch (Exception ignored) {
        }
      }
      queryCursor.close();
    }
    return Unit.INSTANCE;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // A failed resume result is rethrown here before any query runs.
    ResultKt.throwOnFailure(result);
    String[] projection = {"_id"};
    Cursor queryCursor = this.viewModel.getApplication().getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
    if (queryCursor != null) {
      int idColumn = queryCursor.getColumnIndexOrThrow("_id");
      while (queryCursor.moveToNext()) {
        try {
          long id = queryCursor.getLong(idColumn);
          Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          Intrinsics.checkNotNullExpressionValue(contentUri,
              "withAppendedId(\n                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,\n                            id\n                        )");
          MediaStoreImage image = new MediaStoreImage(id, contentUri, false, 4);
          // Rows are appended in cursor order, newest first, after any entries already in the
          // list.
          this.images.add(image);
        } catch (Exception ignored) {
        }
      }
      queryCursor.close();
    }
    return Unit.INSTANCE;
  }

  public QueryImagesWork(ImagePickerViewModel viewModel, List<MediaStoreImage> images, Continuation<? super QueryImagesWork> completion) {
    // Arity 2 matches the two-argument Function2 this lambda implements.
    super(2, (Continuation) completion);
    this.viewModel = viewModel;
    this.images = images;
  }

  @Override
  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    // The new instance shares the same list, so running both this one and the original appends
    // every image twice.
    return (Continuation<Unit>) (Continuation) new QueryImagesWork(viewModel, images, (Continuation) completion);
  }
}
