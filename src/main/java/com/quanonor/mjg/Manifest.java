package com.quanonor.mjg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The suffix equals APPLICATION_ID in BuildConfig.
     */
    public static final String btgame="getui.permission.GetuiService.com.lhh.asia.btgame";
  }
}
