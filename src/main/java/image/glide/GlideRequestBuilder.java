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

import fh.h_2;

import java.io.File;

import og.m_2;

import qg.DiskCacheStrategy;

import xg.o_2;

/**
 * Request builder whose chained methods return this subclass, so each step keeps
 * GlideRequestBuilder and its added methods.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private: code outside image.glide gets instances through GlideRequests.as.
   */
  GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class<TranscodeType> resourceClass, Context context) {
    super(glide, requestManager, resourceClass, context);
  }

  /**
   * Every override in this class only casts the superclass result. TranscodeType is erased at
   * runtime, so the cast checks only the raw GlideRequestBuilder class. That is why it is
   * unchecked.
   */
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<TranscodeType> o0(h_2<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>) super.o0(listener);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<TranscodeType> a(fh.a_2<?> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.a(arg0);
  }

  /**
   * Not an override; delegates to super.c and returns the result under this builder type.
   */
  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<TranscodeType> asDrawable() {
    return (GlideRequestBuilder<TranscodeType>) super.c();
  }

  /**
   * The CheckResult lint warning is silenced here only; callers must use the returned copy, not
   * the receiver.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> e(Class<?> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.e(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> f(DiskCacheStrategy arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.f(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> g(o_2 arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.g(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> h(int arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.h(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> i(int arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.i(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> B0(h_2<TranscodeType> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.B0(arg0);
  }

  /**
   * Each load overload keeps its own parameter type, so Java picks the matching superclass load.
   * Routing everything through load(Object) would change which overload runs.
   */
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
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(Object arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> load(String arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.load(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> M() {
    return (GlideRequestBuilder<TranscodeType>) super.M();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> N() {
    return (GlideRequestBuilder<TranscodeType>) super.N();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> O() {
    return (GlideRequestBuilder<TranscodeType>) super.O();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> P() {
    return (GlideRequestBuilder<TranscodeType>) super.P();
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> W(int arg0, int arg1) {
    return (GlideRequestBuilder<TranscodeType>) super.W(arg0, arg1);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> X(int arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.X(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> Y(Drawable arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.Y(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> Z(Priority arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.Z(arg0);
  }

  /**
   * arg1 must have the type parameter of arg0, which the compiler checks.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> d0(og.h_2<Y> arg0,
      Y arg1) {
    return (GlideRequestBuilder<TranscodeType>) super.d0(arg0, arg1);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> e0(og.f_2 arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.e0(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> f0(float arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.f0(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> g0(boolean arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.g0(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> i0(m_2<Bitmap> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.i0(arg0);
  }

  /**
   * Varargs: a call with no arguments passes an empty array to the superclass.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> l0(m_2<Bitmap>... arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.l0(arg0);
  }

  /**
   * Deprecated alias that calls super.m0, while l0 above calls super.l0. Keep the two delegations
   * separate when editing.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Deprecated
  public GlideRequestBuilder<TranscodeType> applyTransforms(m_2<Bitmap>... arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.m0(arg0);
  }

  /**
   * The options must accept TranscodeType or one of its supertypes, as the bound requires.
   */
  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.transition(arg0);
  }

  @SuppressWarnings({
      "unchecked",
      "CheckResult"
  })
  @Override
  public GlideRequestBuilder<TranscodeType> n0(boolean arg0) {
    return (GlideRequestBuilder<TranscodeType>) super.n0(arg0);
  }
}
