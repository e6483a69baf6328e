/*
 * Holds the one plural-string resource id as a static constant.
 */
package cn.cynevik.assistant.android;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 2131755008;

  private R$plurals() {
  }
}
