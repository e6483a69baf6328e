/*
 * Gives RequestOptions a subtype whose chainable methods return GlideRequestOptions. Each method
 * calls the parent method and casts the result, which is this object or a copy of the same class.
 * GlideRequests uses apply here to convert any other RequestOptions it receives, so every default
 * options object it stores has this type.
 */
package image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * The {@link RequestOptions} subclass whose option methods return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends RequestOptions {
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions override(int arg1, int arg2) {
    // Fixes the decoded size to arg1 wide by arg2 high, in pixels, replacing the target's own
    // measured size.
    return (GlideRequestOptions) super.override(arg1, arg2);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions placeholder(int arg1) {
    return (GlideRequestOptions) super.placeholder(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions placeholder(Drawable arg1) {
    return (GlideRequestOptions) super.placeholder(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions priority(Priority arg1) {
    return (GlideRequestOptions) super.priority(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <Y> GlideRequestOptions set(
      Option<Y> arg1,
      Y arg2) {
    // Typed key-value option; arg2 must match the key's type parameter Y, which the compiler
    // checks.
    return (GlideRequestOptions) super.set(arg1, arg2);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions signature(com.bumptech.glide.load.Key arg1) {
    return (GlideRequestOptions) super.signature(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions sizeMultiplier(float arg1) {
    // The parent limits arg1 to 0 through 1; for example, 0.25 turns a 400x400 target into
    // 100x100.
    return (GlideRequestOptions) super.sizeMultiplier(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions skipMemoryCache(boolean arg1) {
    return (GlideRequestOptions) super.skipMemoryCache(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> arg1) {
    return (GlideRequestOptions) super.transform(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions useAnimationPool(boolean arg1) {
    return (GlideRequestOptions) super.useAnimationPool(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> arg1) {
    // Copies every option set on arg1 onto this object and overrides values already here;
    // GlideRequests.setRequestOptions calls this on a fresh instance to convert foreign options.
    return (GlideRequestOptions) super.apply(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions autoClone() {
    // Locks the options and makes later changes act on a copy instead of failing, so a shared
    // default can be extended without altering it.
    return (GlideRequestOptions) super.autoClone();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions clone() {
    // The copy comes back unlocked, so it can be changed even when this object is locked.
    return (GlideRequestOptions) super.clone();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions decode(Class<?> arg1) {
    return (GlideRequestOptions) super.decode(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy arg1) {
    return (GlideRequestOptions) super.diskCacheStrategy(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions downsample(DownsampleStrategy arg1) {
    return (GlideRequestOptions) super.downsample(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions error(int arg1) {
    return (GlideRequestOptions) super.error(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions fallback(int arg1) {
    return (GlideRequestOptions) super.fallback(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions lock() {
    // After this call, changes fail unless autoClone() has set up copying.
    return (GlideRequestOptions) super.lock();
  }
}
