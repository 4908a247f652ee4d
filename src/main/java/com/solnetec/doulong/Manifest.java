package com.solnetec.doulong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the manifest; holds the custom permission name used for JPush messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.solnetec.doulong.permission.JPUSH_MESSAGE";
  }
}
