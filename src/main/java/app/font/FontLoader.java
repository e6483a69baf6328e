/*
 * Turns a Font description into an Android Typeface for drawing, using two caches: loadTypeface
 * keeps one base typeface per family, and getTypeface keeps one styled typeface per
 * family-and-style pair. getTypeface checks the styled cache first. On a miss it loads the base
 * face, derives its bold or italic variant through applyStyle and stores the result. Base faces
 * come from the app's assets under a fonts folder, or from the system by family name when no
 * AssetManager could be obtained.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;

import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class FontLoader {
  /**
   * Null when the callback was not a View; loadTypeface then falls back to Typeface.create by
   * family name instead of reading assets.
   */
  private final AssetManager assets;
  /**
   * Reused lookup key: getTypeface overwrites it with family and style on every call instead of
   * building a new pair.
   */
  private final MutablePair<String> fontKey = new MutablePair<>();
  private final Map<MutablePair<String>, Typeface> keyedTypefaces = new HashMap<>();
  private final Map<String, Typeface> namedTypefaces = new HashMap<>();
  /**
   * Appended to the family name to form the asset file name; setExtension affects only later
   * loads, and families already in namedTypefaces keep the face they loaded.
   */
  private String extension = ".ttf";

  public FontLoader(Drawable.Callback callback, FontAssetDelegate delegate) {
    // Assets are reachable only through a View's Context, so any other callback, including null,
    // leaves assets null and logs a warning.
    if (!(callback instanceof View)) {
      Logger.warning("LottieDrawable must be inside of a view for images to work.");
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

  private Typeface loadTypeface(Font font) {
    String family = font.getFamily();
    Typeface typeface = namedTypefaces.get(family);
    if (typeface != null) {
      return typeface;
    }

    font.getStyle();
    font.getName();
    // A non-null font.getTypeface() is returned directly, bypassing both the asset path and the cache.
    if (font.getTypeface() != null){
      return font.getTypeface();
    }

    // For family "Roboto" with the default extension this reads fonts/Roboto.ttf.
    String path = "fonts/" + family + extension;
    typeface = assets == null
        ? Typeface.create(family, Typeface.NORMAL)
        : Typeface.createFromAsset(assets, path);
    namedTypefaces.put(family, typeface);
    return typeface;
  }

  private Typeface applyStyle(Typeface typeface, String style) {
    // Matching is by substring, so "Bold Italic" gives BOLD_ITALIC, "SemiBold" counts as bold, and
    // a style with neither word stays NORMAL.
    boolean isItalic = style.contains("Italic");
    boolean isBold = style.contains("Bold");
    int styleInt = Typeface.NORMAL;
    if (isItalic && isBold) {
      styleInt = Typeface.BOLD_ITALIC;
    } else if (isItalic) {
      styleInt = Typeface.ITALIC;
    } else if (isBold) {
      styleInt = Typeface.BOLD;
    }

    // Skips creating a new Typeface when the base face already has the wanted style.
    if (typeface.getStyle() == styleInt) {
      return typeface;
    }

    return Typeface.create(typeface, styleInt);
  }

  public Typeface getTypeface(Font font) {
    fontKey.set(font.getFamily(), font.getStyle());
    Typeface typeface = keyedTypefaces.get(fontKey);
    if (typeface != null) {
      return typeface;
    }

    typeface = loadTypeface(font);
    typeface = applyStyle(typeface, font.getStyle());
    keyedTypefaces.put(fontKey, typeface);
    return typeface;
  }

  public void setTextDelegate(FontAssetDelegate textDelegate) {
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }
}
