/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.valvavia.suileyoo.gamecenter;

public final class Manifest {
  public static final class permission {
    /**
     * The value is the package name followed by ".permission.JPUSH_MESSAGE".
     */
    public static final String JPUSH_MESSAGE="com.valvavia.suileyoo.gamecenter.permission.JPUSH_MESSAGE";
  }
}
