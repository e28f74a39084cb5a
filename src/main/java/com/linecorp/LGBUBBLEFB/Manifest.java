package com.linecorp.LGBUBBLEFB;

/**
 * Permission names scoped by the app package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.linecorp.LGBUBBLEFB.permission.C2D_MESSAGE";
        public static final String NNI_MESSAGE="com.linecorp.LGBUBBLEFB.permission.NNI_MESSAGE";
    }
}
