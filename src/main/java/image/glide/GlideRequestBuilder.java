/*
 * Narrows the return type of RequestBuilder's chainable option and load methods, so a chain
 * started from GlideRequests keeps GlideRequestBuilder as its type to the end. Each override calls
 * the same parent method and casts the result. The cast holds because the parent returns either
 * this builder or a clone of it, and a clone keeps the runtime class. Builders are created only
 * through GlideRequests.as, so every typed request that GlideRequests hands out passes through
 * this class.
 */
package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.request.RequestListener;

import java.io.File;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private, so instances come from GlideRequests.as, which passes its Glide, itself as
   * the RequestManager, the wanted resource class and its context.
   */
  GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class<TranscodeType> resourceClass, Context context) {
    super(glide, requestManager, resourceClass, context);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
    // Appends the listener to any listeners already set, whereas listener() below replaces them.
    return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> arg0) {
    // Merges the given options into this builder's options; values set in arg0 override values
    // already present here.
    return (GlideRequestBuilder<TranscodeType>) super.apply(arg0);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<TranscodeType> centerCrop() {
    // Scales the image so it fills the target, then cuts off whatever overflows.
    return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // Returns an independent copy, so a base builder can be reused: options set on the clone do
    // not change the original.
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> decode(Class<?> arg0) {
    // Sets the resource class the load decodes to, for example Bitmap.class.
    return (GlideRequestBuilder<TranscodeType>) super.decode(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy arg0) {
    // Controls what this request reads from and writes to the disk cache; skipMemoryCache does not
    // change it.
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy arg0) {
    // Sets how a source larger than the target is scaled down while decoding.
    return (GlideRequestBuilder<TranscodeType>) super.downsample(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> error(int arg0) {
    // arg0 is a drawable resource id, shown when the load fails.
    return (GlideRequestBuilder<TranscodeType>) super.error(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> fallback(int arg0) {
    // arg0 is a drawable resource id, shown when the model is null; when no fallback is set, the
    // error drawable is shown instead.
    return (GlideRequestBuilder<TranscodeType>) super.fallback(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> arg0) {
    // Replaces every earlier listener with arg0 alone; use addListener to keep the earlier ones.
    return (GlideRequestBuilder<TranscodeType>) super.listener(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Bitmap arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Drawable arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Uri arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(File arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Integer arg0) {
    // arg0 is an Android resource id boxed as Integer, not a size.
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Object arg0) {
    // Accepts any model type; which registered ModelLoader handles it is decided when the load
    // runs.
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(String arg0) {
    // The string "wallpaper" is the one model that WallpaperModelLoader.handles accepts, when that
    // loader is registered.
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> lock() {
    // Freezes the options; a later change to a locked instance fails unless auto-clone is enabled.
    return (GlideRequestBuilder<TranscodeType>) super.lock();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
    // The optional variants apply the transformation only when one is available for the resource
    // type and skip it otherwise, whereas centerCrop() makes it required, so decoding fails
    // without one.
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> override(int arg0, int arg1) {
    // Decodes at exactly arg0 by arg1 pixels (width, height) instead of the target view's measured
    // size; for example, 200, 100 gives a 200x100 image.
    return (GlideRequestBuilder<TranscodeType>) super.override(arg0, arg1);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> placeholder(int arg0) {
    // arg0 is a drawable resource id, shown while the load runs; the Drawable overload below shows
    // the given drawable instead.
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> placeholder(Drawable arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> priority(Priority arg0) {
    // Orders this load relative to other loads queued at the same time; it does not cancel
    // anything.
    return (GlideRequestBuilder<TranscodeType>) super.priority(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> arg0,
      Y arg1) {
    // Stores arg1 under the typed key arg0, so a value of the wrong type does not compile.
    return (GlideRequestBuilder<TranscodeType>) super.set(arg0, arg1);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key arg0) {
    // arg0 is mixed into the cache key, so changing it makes the load miss entries cached under
    // the old signature.
    return (GlideRequestBuilder<TranscodeType>) super.signature(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> sizeMultiplier(float arg0) {
    // Scales the target size by arg0, which the parent limits to 0 through 1; for example, 0.5 on
    // a 400x200 target loads at 200x100.
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean arg0) {
    // With true, the memory cache is bypassed for this load, while the disk cache still follows
    // diskCacheStrategy.
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.transform(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... arg0) {
    // Several transformations are applied in the order given, each one to the output of the one
    // before.
    return (GlideRequestBuilder<TranscodeType>) super.transform(arg0);
  }

  /**
   * Deprecated alias that calls super.transforms, while transform above calls super.transform. Keep
   * the two delegations separate when editing.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Deprecated
  public GlideRequestBuilder<TranscodeType> applyTransforms(Transformation<Bitmap>... arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.transforms(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> arg0) {
    // arg0 defines the animation from placeholder to loaded resource; its type must accept
    // TranscodeType.
    return (GlideRequestBuilder<TranscodeType>) super.transition(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean arg0) {
    // With true, animated resources decode on a separate pool of threads rather than the main
    // decode threads.
    return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(arg0);
  }
}
