package com.alsalin.totalwar.qihoo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
