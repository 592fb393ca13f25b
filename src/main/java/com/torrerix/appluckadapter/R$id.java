/*
 * Android resource ids named close, count and web_view, each a static int.
 */
package com.torrerix.appluckadapter;

public final class R$id {
  private R$id() {
  }

  public static int close = 2131362154;
  public static int count = 2131362177;
  public static int web_view = 2131363446;
}
