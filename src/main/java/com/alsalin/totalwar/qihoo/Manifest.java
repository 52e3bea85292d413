/*
 * Declares the JPush message permission name as a compile-time string constant.
 */
package com.alsalin.totalwar.qihoo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alsalin.totalwar.qihoo.permission.JPUSH_MESSAGE";
    }
}
