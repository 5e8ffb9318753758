/*
 * Holds one id, keep, set to 2131296256, in a class that cannot be instantiated.
 */
package com.fw.gps.yczx;

public final class R$raw {
  public static final int keep = 2131296256;
  
  private R$raw() {}
}
