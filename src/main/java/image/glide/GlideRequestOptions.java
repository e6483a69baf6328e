package image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import fh.RequestOptions;

import og.h_2;
import og.m_2;

import qg.DiskCacheStrategy;

import xg.o_2;

/**
 * The {@link RequestOptions} subclass whose option methods return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends RequestOptions {
  /**
   * Each override here only narrows the return type, so chained calls keep GlideRequestOptions.
   * The behavior is the superclass's. The cast throws ClassCastException if the superclass ever
   * returns another options class.
   */
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions N() {
    return (GlideRequestOptions) super.N();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions O() {
    return (GlideRequestOptions) super.O();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions W(int arg1, int arg2) {
    return (GlideRequestOptions) super.W(arg1, arg2);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions X(int arg1) {
    return (GlideRequestOptions) super.X(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions Y(Drawable arg1) {
    return (GlideRequestOptions) super.Y(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions Z(Priority arg1) {
    return (GlideRequestOptions) super.Z(arg1);
  }

  /**
   * arg2 must have the type parameter of arg1, which the compiler checks.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <Y> GlideRequestOptions d0(
      h_2<Y> arg1,
      Y arg2) {
    return (GlideRequestOptions) super.d0(arg1, arg2);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions e0(og.f_2 arg1) {
    return (GlideRequestOptions) super.e0(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions f0(float arg1) {
    return (GlideRequestOptions) super.f0(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions g0(boolean arg1) {
    return (GlideRequestOptions) super.g0(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions i0(m_2<Bitmap> arg1) {
    return (GlideRequestOptions) super.i0(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions n0(boolean arg1) {
    return (GlideRequestOptions) super.n0(arg1);
  }

  /**
   * Accepts options of any subclass, but the result is still cast to GlideRequestOptions.
   */
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions a(fh.a_2<?> arg1) {
    return (GlideRequestOptions) super.a(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions b() {
    return (GlideRequestOptions) super.b();
  }

  /**
   * The copy keeps this class only if super.clone keeps the runtime class; the cast depends on
   * that.
   */
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions e(Class<?> arg1) {
    return (GlideRequestOptions) super.e(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions f(DiskCacheStrategy arg1) {
    return (GlideRequestOptions) super.f(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions g(o_2 arg1) {
    return (GlideRequestOptions) super.g(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions h(int arg1) {
    return (GlideRequestOptions) super.h(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions i(int arg1) {
    return (GlideRequestOptions) super.i(arg1);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestOptions M() {
    return (GlideRequestOptions) super.M();
  }
}
