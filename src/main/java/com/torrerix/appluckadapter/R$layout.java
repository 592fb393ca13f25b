/*
 * Holds a single Android layout resource id as a static int.
 */
package com.torrerix.appluckadapter;

public final class R$layout {
  private R$layout() {
  }

  public static int appluackadapter_activity_app_luck_wd = 2131558444;
}
