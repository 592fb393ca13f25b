/*
 * Holds a single Android mipmap resource id as a static int.
 */
package com.torrerix.appluckadapter;

public final class R$mipmap {
  private R$mipmap() {
  }

  public static int ic_appluck_close = 2131755018;
}
