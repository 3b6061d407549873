package app.drawing;

/**
 * Each override narrows the return type by casting to ImageOptions so chained calls keep this
 * type. A super call returning any other type throws ClassCastException.
 */
public final class ImageOptions extends q.b.a.q.e implements java.lang.Cloneable {

    /**
     * Merges the given options into this one through a().
     */
    public ImageOptions applyOptions(q.b.a.q.a<?> options) {
        return (ImageOptions) super.a(options);
    }

    @Override
    public q.b.a.q.a a(q.b.a.q.a other) {
        return (ImageOptions) super.a(other);
    }

    @Override
    public q.b.a.q.a b() {
        return (ImageOptions) super.b();
    }

    @Override
    public q.b.a.q.a c_4() {
        return (ImageOptions) super.c_4();
    }

    /**
     * Cloning goes through c_4 instead of Object.clone.
     */
    @Override
    public Object clone() {
        return (ImageOptions) super.c_4();
    }

    @Override
    public q.b.a.q.a d(java.lang.Class clazz) {
        return (ImageOptions) super.d(clazz);
    }

    @Override
    public q.b.a.q.a e(q.b.a.m.u.k strategy) {
        return (ImageOptions) super.e(strategy);
    }

    @Override
    public q.b.a.q.a f(q.b.a.m.w.c.l downsampleStrategy) {
        return (ImageOptions) super.f(downsampleStrategy);
    }

    @Override
    public q.b.a.q.a g(int resourceId) {
        return (ImageOptions) super.g(resourceId);
    }

    /**
     * Sets x and returns this instance without calling super.
     */
    @Override
    public q.b.a.q.a i() {
        x = true;
        return this;
    }

    @Override
    public q.b.a.q.a j() {
        return (ImageOptions) super.j();
    }

    @Override
    public q.b.a.q.a k() {
        return (ImageOptions) super.k();
    }

    @Override
    public q.b.a.q.a l() {
        return (ImageOptions) super.l();
    }

    @Override
    public q.b.a.q.a n(int width, int height) {
        return (ImageOptions) super.n(width, height);
    }

    @Override
    public q.b.a.q.a o(int resourceId) {
        return (ImageOptions) super.o(resourceId);
    }

    @Override
    public q.b.a.q.a p(q.b.a.f priority) {
        return (ImageOptions) super.p(priority);
    }

    @Override
    public q.b.a.q.a r(q.b.a.m.n option, Object value) {
        return (ImageOptions) super.r(option, value);
    }

    @Override
    public q.b.a.q.a s(q.b.a.m.m_2 transformation) {
        return (ImageOptions) super.s(transformation);
    }

    @Override
    public q.b.a.q.a t(float sizeMultiplier) {
        return (ImageOptions) super.t(sizeMultiplier);
    }

    @Override
    public q.b.a.q.a u(boolean flag) {
        return (ImageOptions) super.u(flag);
    }

    @Override
    public q.b.a.q.a x(boolean flag) {
        return (ImageOptions) super.x(flag);
    }
}
