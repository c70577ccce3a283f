package com.solvelia.obleza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solvelia.obleza";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.10.5";
    public static final int VERSION_CODE = 21005662;
}
