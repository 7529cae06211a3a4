/*
 * Exposes one public int constant, _all, fixed at zero.
 */
package com.obrirel.apps.caldelin;

public class BR {
  public static final int _all = 0;
}
