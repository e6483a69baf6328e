package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.animation.a_2;

import ge.c_2;
import ge.i_2;

import java.util.HashMap;
import java.util.Map;

import ne.f_2;

/**
 * namedTypefaces caches per family before styling. keyedTypefaces caches per family and style
 * after styling.
 */
public class FontLoader {
  private final AssetManager assets;
  private final i_2<String> fontKey = new i_2<>();
  private final Map<i_2<String>, Typeface> keyedTypefaces = new HashMap<>();
  private final Map<String, Typeface> namedTypefaces = new HashMap<>();
  private String extension = ".ttf";

  public FontLoader(Drawable.Callback callback, a_2 delegate) {
    // Assets come from the hosting view's context. Without a view, assets stays null.
    if (!(callback instanceof View)) {
      f_2.c("LottieDrawable must be inside of a view for images to work.");
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

  private Typeface loadTypeface(c_2 font) {
    String family = font.a();
    Typeface typeface = namedTypefaces.get(family);
    if (typeface != null) {
      return typeface;
    }

    font.c();
    font.b();
    // A non-null font.d() is returned directly, bypassing both the asset path and the cache.
    if (font.d() != null){
      return font.d();
    }

    // For example, family Serif with the default extension loads fonts/Serif.ttf.
    String path = "fonts/" + family + extension;
    typeface = Typeface.createFromAsset(assets, path);
    namedTypefaces.put(family, typeface);
    return typeface;
  }

  private Typeface applyStyle(Typeface typeface, String style) {
    // These are case-sensitive substring checks, so "Bold Italic" gives BOLD_ITALIC and "bold"
    // gives NORMAL.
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

    if (typeface.getStyle() == styleInt) {
      return typeface;
    }

    return Typeface.create(typeface, styleInt);
  }

  public Typeface getTypeface(c_2 font) {
    fontKey.b(font.a(), font.c());
    Typeface typeface = keyedTypefaces.get(fontKey);
    if (typeface != null) {
      return typeface;
    }

    typeface = loadTypeface(font);
    typeface = applyStyle(typeface, font.c());
    keyedTypefaces.put(fontKey, typeface);
    return typeface;
  }

  public void setTextDelegate(a_2 textDelegate) {
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }
}
