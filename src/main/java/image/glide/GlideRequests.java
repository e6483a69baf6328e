/*
 * Makes Glide's request manager hand out GlideRequestBuilder and keep GlideRequestOptions as its
 * defaults. Every typed builder starts in as(). The parent's asBitmap, asDrawable, asGif and
 * downloadOnly call as(), so the casts below hold. The load helpers go through the parent's load,
 * which starts from asDrawable. setRequestOptions converts any foreign options before storing
 * them.
 */
package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The {@link RequestManager} that builds {@link GlideRequestBuilder} requests and keeps its options
 * as {@link GlideRequestOptions}.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode,
      Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  protected void setRequestOptions(RequestOptions toSet) {
    // Options of the right type are stored unchanged; any other type has its settings copied onto
    // a new GlideRequestOptions. For example, a plain RequestOptions with centerCrop becomes a
    // GlideRequestOptions with centerCrop.
    if (toSet instanceof GlideRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      // 其他 RequestOptions 转换为 GlideRequestOptions
      super.setRequestOptions(
              new GlideRequestOptions().apply(toSet)
      );
    }
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    // Building the builder here, not in the parent, is what makes every as*() and load*() chain
    // return GlideRequestBuilder.
    return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
    return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<File> downloadOnly() {
    return (GlideRequestBuilder<File>) super.downloadOnly();
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
    // Named loadBitmap instead of overriding load(Bitmap); it still yields a Drawable request, not
    // a Bitmap one.
    return (GlideRequestBuilder<Drawable>) super.load(bitmap);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<Drawable> load(Drawable drawable) {
    return (GlideRequestBuilder<Drawable>) super.load(drawable);
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
    return (GlideRequestBuilder<Drawable>) super.load(uri);
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<Drawable> loadFile(File file) {
    return (GlideRequestBuilder<Drawable>) super.load(file);
  }

  @SuppressWarnings("unchecked")
  public GlideRequestBuilder<Drawable> loadResourceId(
      Integer resourceId) {
    // resourceId is an Android resource id, boxed.
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  @SuppressWarnings("unchecked")
  @Override
  public GlideRequestBuilder<Drawable> load(String model) {
    // Produces a Drawable-typed chain; the string "wallpaper" is the model WallpaperModelLoader
    // accepts.
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }
}
