package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImageRequestManager extends q.b.a.i {

    public ImageRequestManager(q.b.a.c glide, q.b.a.n.h lifecycle, q.b.a.n.m_2 requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * Every resource class gets an ImageRequestBuilder, which is what the casts in this class rely
     * on.
     */
    @Override
    public q.b.a.h k(java.lang.Class resourceClass) {
        return new ImageRequestBuilder<>(this.f_2, this, resourceClass, this.g);
    }

    @Override
    public q.b.a.h l() {
        // Bitmap builder with the options in e applied.
        return (ImageRequestBuilder) k(Bitmap.class).z_3(q.b.a.i.e);
    }

    @Override
    public q.b.a.h m() {
        return (ImageRequestBuilder)super.m();
    }

    /**
     * Sets the model fields directly on the builder from m().
     */
    @Override
    public q.b.a.h o(Uri uri) {
        ImageRequestBuilder h = (ImageRequestBuilder)m();
        h.J = uri;
        h.N = true;
        return h;
    }

    /**
     * Options that are not already ImageOptions are copied into a new ImageOptions first. This
     * keeps the stored options of that type, which the casts in ImageOptions depend on.
     */
    @Override
    public void r(q.b.a.q.e options) {
        boolean optionsVerified = options instanceof ImageOptions;
        if (optionsVerified) {
            super.r(options);
        } else {
            ImageOptions options2 = new ImageOptions();
            super.r(((ImageOptions)options2.applyOptions(options)));
        }
    }

    public ImageRequestBuilder<Drawable> loadUri(Uri uri) {
        q.b.a.h h = m();
        h.F(uri);
        return (ImageRequestBuilder)h;
    }
}
