/*
 * Glide request options whose setters all return ImageOptions, so a chain of option calls keeps
 * this type instead of widening to the base class. Each override only calls the inherited Glide
 * method and casts its result. The cast holds because those methods return this instance or, once
 * auto-clone is on, a clone, and clone() keeps the runtime class. ImageRequestManager stores its
 * default options as this type.
 */
package app.drawing;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements java.lang.Cloneable {

    /**
     * Merges the given options into this one through apply().
     */
    public ImageOptions applyOptions(BaseRequestOptions<?> options) {
        return (ImageOptions) super.apply(options);
    }

    @Override
    public ImageOptions apply(BaseRequestOptions other) {
        return (ImageOptions) super.apply(other);
    }

    /**
     * After autoClone, every later setter works on a copy and leaves this instance unchanged. It
     * also locks the options.
     */
    @Override
    public ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }

    /**
     * Cloning goes through BaseRequestOptions.clone() instead of Object.clone.
     */
    @Override
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions decode(java.lang.Class clazz) {
        return (ImageOptions) super.decode(clazz);
    }

    /**
     * Chooses how the load uses Glide's disk cache, and strategy must not be null.
     */
    @Override
    public ImageOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Sets the error image by resource id. Any Drawable error image set earlier is dropped.
     */
    @Override
    public ImageOptions error(int resourceId) {
        return (ImageOptions) super.error(resourceId);
    }

    /**
     * Sets isLocked through super.lock() and returns this instance.
     */
    @Override
    public ImageOptions lock() {
        return (ImageOptions) super.lock();
    }

    /**
     * The optional transforms apply only to resource types that have a matching transformation.
     * For other types they are skipped rather than failing the load.
     */
    @Override
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    /**
     * Sets the size in pixels the image is loaded at, in place of the target's own size.
     */
    @Override
    public ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    public ImageOptions placeholder(int resourceId) {
        return (ImageOptions) super.placeholder(resourceId);
    }

    /**
     * Orders this load against others waiting in Glide's queue, and null is rejected.
     */
    @Override
    public ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    /**
     * Stores value under option in the options map, and neither argument may be null.
     */
    @Override
    public ImageOptions set(Option option, Object value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public ImageOptions signature(Key transformation) {
        return (ImageOptions) super.signature(transformation);
    }

    /**
     * Glide throws IllegalArgumentException unless sizeMultiplier is between 0 and 1. For example,
     * 0.5 loads at half the target size.
     */
    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * With true, the load neither reads from nor writes to Glide's memory cache.
     */
    @Override
    public ImageOptions skipMemoryCache(boolean flag) {
        return (ImageOptions) super.skipMemoryCache(flag);
    }

    @Override
    public ImageOptions useAnimationPool(boolean flag) {
        return (ImageOptions) super.useAnimationPool(flag);
    }
}
