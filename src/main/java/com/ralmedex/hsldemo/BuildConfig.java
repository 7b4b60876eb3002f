package com.ralmedex.hsldemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
