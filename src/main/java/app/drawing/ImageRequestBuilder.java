package app.drawing;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Builder whose overrides cast results back to ImageRequestBuilder so chained calls keep this
 * type.
 */
public class ImageRequestBuilder<TranscodeType> extends q.b.a.h implements java.lang.Cloneable  {

    public ImageRequestBuilder(q.b.a.c glide, q.b.a.i requestManager, java.lang.Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * F, G and H store the model in J, set N to true and return this same builder, not a copy.
     */
    @Override
    public q.b.a.h F(Uri uri) {
        J = uri;
        N = true;
        return this;
    }

    @Override
    public q.b.a.h G(java.lang.Object model) {
        J = model;
        N = true;
        return this;
    }

    @Override
    public q.b.a.h H(java.lang.String string) {
        J = string;
        N = true;
        return this;
    }

    /**
     * Delegates to transition, so a null argument throws here as well.
     */
    @Override
    public q.b.a.h J(q.b.a.j transitionOptions) {
        transition(transitionOptions);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c_4() {
        return (ImageRequestBuilder) super.c_4();
    }

    /**
     * Named wrapper over g.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder) super.g(resourceId);
    }

    /**
     * Named wrapper over o.
     */
    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        return (ImageRequestBuilder) super.o(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> s(q.b.a.m.m_2 transformation) {
        return (ImageRequestBuilder) super.s(transformation);
    }

    public ImageRequestBuilder<TranscodeType> transition(q.b.a.j<?, ? super TranscodeType> transitionOptions) {
        if (transitionOptions == null) {
            throw new NullPointerException("Argument must not be null");
        } else {
            this.I = transitionOptions;
            // M is set back to false every time a transition is set.
            this.M = false;
            return this;
        }
    }

    /**
     * a() is routed to z_3, not to super.a.
     */
    @Override
    public q.b.a.q.a a(q.b.a.q.a other) {
        return (ImageRequestBuilder) super.z_3(other);
    }

    /**
     * Cloning goes through c_4.
     */
    @Override
    public java.lang.Object clone() {
        return c_4();
    }

    @Override
    public q.b.a.q.a d(java.lang.Class clazz) {
        return (ImageRequestBuilder) super.d(clazz);
    }

    @Override
    public q.b.a.q.a e(q.b.a.m.u.k strategy) {
        return (ImageRequestBuilder) super.e(strategy);
    }

    @Override
    public q.b.a.q.a f(q.b.a.m.w.c.l downsampleStrategy) {
        return (ImageRequestBuilder) super.f(downsampleStrategy);
    }

    @Override
    public q.b.a.q.a g(int resourceId) {
        return (ImageRequestBuilder) super.g(resourceId);
    }

    @Override
    public q.b.a.q.a j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    public q.b.a.q.a k() {
        return (ImageRequestBuilder) super.k();
    }

    @Override
    public q.b.a.q.a l() {
        return (ImageRequestBuilder) super.l();
    }

    @Override
    public q.b.a.q.a n(int width, int height) {
        return (ImageRequestBuilder) super.n(width, height);
    }

    @Override
    public q.b.a.q.a o(int resourceId) {
        return (ImageRequestBuilder) super.o(resourceId);
    }

    @Override
    public q.b.a.q.a p(q.b.a.f priority) {
        return (ImageRequestBuilder) super.p(priority);
    }

    @Override
    public q.b.a.q.a r(q.b.a.m.n option, Object value) {
        return (ImageRequestBuilder) super.r(option, value);
    }

    @Override
    public q.b.a.q.a t(float sizeMultiplier) {
        return (ImageRequestBuilder) super.t(sizeMultiplier);
    }

    @Override
    public q.b.a.q.a u(boolean flag) {
        return (ImageRequestBuilder) super.u(flag);
    }

    @Override
    public q.b.a.q.a x(boolean flag) {
        return (ImageRequestBuilder) super.x(flag);
    }

    @Override
    public q.b.a.h y(q.b.a.q.d listener) {
        // A null listener is ignored. K is created on the first listener, and listeners are kept
        // in the order added with no duplicate check.
        if (listener != null) {
            if (K == null) {
                K = new ArrayList<>();
            }
            K.add(listener);
        }
        return this;
    }

    @Override
    public q.b.a.h z_3(q.b.a.q.a other) {
        return (ImageRequestBuilder) super.z_3(other);
    }
}
