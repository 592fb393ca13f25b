/*
 * Holds a single Android style resource id as a static int.
 */
package com.torrerix.appluckadapter;

public final class R$style {
  private R$style() {
  }

  public static int AppLuckBlackTheme = 2132017165;
}
