/*
 * Glide request manager that creates ImageRequestBuilder instances and keeps its default options
 * as ImageOptions. as() is the single factory: the base class's asDrawable and asBitmap both go
 * through it, which is why their results can be cast to ImageRequestBuilder.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * Each call returns a new builder bound to this manager, so separate calls never share builder
     * state.
     */
    @Override
    public ImageRequestBuilder as(java.lang.Class resourceClass) {
        return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // Bitmap builder with the options in DECODE_TYPE_BITMAP applied.
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder)super.asDrawable();
    }

    /**
     * Loads the uri on the builder from asDrawable().
     */
    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    /**
     * Both branches hand an ImageOptions to the base class. An ImageOptions goes through as it is,
     * and any other RequestOptions is copied onto a fresh ImageOptions with applyOptions, which
     * keeps the casts in ImageOptions valid.
     */
    @Override
    public void setRequestOptions(RequestOptions options) {
        boolean optionsVerified = options instanceof ImageOptions;
        if (optionsVerified) {
            super.setRequestOptions(options);
        } else {
            ImageOptions options2 = new ImageOptions();
            super.setRequestOptions(options2.applyOptions(options));
        }
    }

    /**
     * Gives the same result as load(uri). The value load returns is not needed, because load
     * changes h and returns it.
     */
    public ImageRequestBuilder<Drawable> loadUri(Uri uri) {
        RequestBuilder h = asDrawable();
        h.load(uri);
        return (ImageRequestBuilder)h;
    }
}
