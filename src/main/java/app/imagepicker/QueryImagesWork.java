package app.imagepicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collection;
import java.util.List;

import m.a.u;

import app.util2.i;
import r.k.j.a.h;
import r.n.a.p_2;

@r.k.j.a.e(c = "com.pellania.phototrimmer.media.ImagePickerViewModel$queryImages$2", f = "ImagePickerViewModel.kt", l = {}, m = "invokeSuspend")
public final class QueryImagesWork extends h implements p_2 {
  public final ImagePickerViewModel viewModel;

  public final List<MediaStoreImage> images;

  @Override
  public Object e(Object p1, Object p2) {
    u scope = (u) p1;
    r.k.d completion = (r.k.d) p2;
    ImagePickerViewModel viewModel = this.viewModel;
    Collection query = this.images;
    if (completion != null) {
      completion.getContext();
    }
    q.c.b.b.a.k1(i.a);
    // Only the row id is read; each content URI is built from the id alone.
    String[] projection = {"_id"};
    Cursor queryCursor = viewModel.context.getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
    if (queryCursor != null) {
      int idColumn = queryCursor.getColumnIndexOrThrow("_id");
      while (queryCursor.moveToNext()) {
        // A row whose id cannot be read is skipped, and the loop goes on with the next row.
        try {
          long id = queryCursor.getLong(idColumn);
          Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          r.n.b.f.d(uri,
              "withAppendedId(\n                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,\n                            id\n                        )");
          // A mask of 4 makes the image start unchecked whatever flag is passed.
          query.add(new MediaStoreImage(id, uri, false, 4));
        } catch (Exception ignored) {
        }
      }
      queryCursor.close();
    }
    return i.a;
  }

  @Override
  public final Object f(Object result) {
    q.c.b.b.a.k1(result);
    String[] projection = {"_id"};
    Cursor queryCursor = this.viewModel.context.getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
    if (queryCursor != null) {
      int idColumn = queryCursor.getColumnIndexOrThrow("_id");
      while (queryCursor.moveToNext()) {
        try {
          long id = queryCursor.getLong(idColumn);
          Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          r.n.b.f.d(contentUri,
              "withAppendedId(\n                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,\n                            id\n                        )");
          MediaStoreImage image = new MediaStoreImage(id, contentUri, false, 4);
          this.images.add(image);
        } catch (Exception ignored) {
        }
      }
      queryCursor.close();
    }
    return i.a;
  }

  // The list is held by reference and appended to, not replaced.
  public QueryImagesWork(ImagePickerViewModel viewModel, List<MediaStoreImage> images, r.k.d<? super QueryImagesWork> completion) {
    super(2, (r.k.d) completion);
    this.viewModel = viewModel;
    this.images = images;
  }

  @Override
  public final r.k.d<i> a(Object value, r.k.d<?> completion) {
    // The new instance gets the same images list, so every run adds to that one list.
    return (r.k.d<i>) (r.k.d) new QueryImagesWork(viewModel, images, (r.k.d) completion);
  }
}
