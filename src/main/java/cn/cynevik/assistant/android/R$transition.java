/*
 * Holds the ids of three transition resources as static constants, numbered from 2132082688
 * upward.
 */
package cn.cynevik.assistant.android;

public final class R$transition {
  public static final int change_bound_year_month = 2132082688;

  public static final int goal_detail_transition = 2132082689;

  public static final int year_month_transition = 2132082690;

  private R$transition() {
  }
}
