package com.jalrera.p2b;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String p2b = "getui.permission.GetuiService.GetuiService.com.jalrera.p2b";
  }
}
