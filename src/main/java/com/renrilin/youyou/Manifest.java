/*
 * Groups the app's custom permission names as string constants, each beginning with the
 * application package name.
 */
package com.renrilin.youyou;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.renrilin.youyou.permission.C2D_MESSAGE";
    /**
     * Unlike the other names, this one has an extra push segment before permission.
     */
    public static final String MESSAGE="com.renrilin.youyou.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.renrilin.youyou.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG="com.renrilin.youyou.permission.RECEIVE_MSG";
  }
}
