package com.renrilin.friend.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrilin.friend.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  public static final String URL_API_DOMAIN_TEST = "api-test.service.example";
  public static final String URL_API_DOMAIN_PREVIEW = "api-pre.service.example";  //预发布
  public static final String URL_API_DOMAIN = "api.service.example";
  public static final String URL_API_DOMAIN_DEVELOP = "api-dev.service.example";
}
