package com.linecorp.LGBUBBLEFB;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
