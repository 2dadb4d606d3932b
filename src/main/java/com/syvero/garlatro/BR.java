/*
 * Holds a single binding identifier constant, _all, set to zero.
 */
package com.syvero.garlatro;

public class BR {
  public static final int _all = 0;
}
