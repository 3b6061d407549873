/*
 * Glide request builder whose chaining methods return ImageRequestBuilder with the same
 * TranscodeType, so load, option and listener calls chain without casts. Each override only calls
 * the RequestBuilder method and casts the result. The builder changes itself and returns this, so
 * clone() is the only way to get a separate builder. Instances come from ImageRequestManager.as,
 * which is also what makes asDrawable and asBitmap yield this type.
 */
package app.drawing;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements java.lang.Cloneable  {

    /**
     * transcodeClass fixes the type of resource, such as Drawable or Bitmap, that the finished
     * request hands to its target.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, java.lang.Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The load overloads store the model in model, set isModelSet to true and return this same
     * builder, not a copy.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(java.lang.Object model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(java.lang.String string) {
        return (ImageRequestBuilder) super.load(string);
    }

    /**
     * Returns an independent builder, so options or listeners added to the copy leave this one
     * unchanged. Clone before reusing one builder for several loads.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder) super.clone();
    }

    /**
     * Adds the key to the cache keys, so the same model with a different signature is loaded and
     * cached separately.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key transformation) {
        return (ImageRequestBuilder) super.signature(transformation);
    }

    /**
     * A null argument throws; isDefaultTransitionOptionsSet is set back to false every time a
     * transition is set.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * Sets the class the resource is decoded to before transcoding, and the class must not be
     * null.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> decode(java.lang.Class clazz) {
        return (ImageRequestBuilder) super.decode(clazz);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        return (ImageRequestBuilder) super.error(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Same meaning as in ImageOptions, but stored on this builder, which is changed in place.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder) super.override(width, height);
    }

    /**
     * The placeholder shows while the load runs and the error image shows when it fails. Both take
     * an Android resource id.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (ImageRequestBuilder) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (ImageRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (ImageRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener listener) {
        // A null listener is ignored. requestListeners is created on the first listener, and listeners are kept
        // in the order added with no duplicate check.
        return (ImageRequestBuilder) super.addListener(listener);
    }

    /**
     * Merges other into this builder's options, and values set in other replace those already set
     * here.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions other) {
        return (ImageRequestBuilder) super.apply(other);
    }
}
