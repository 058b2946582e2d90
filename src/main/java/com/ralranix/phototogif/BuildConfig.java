package com.ralranix.phototogif;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
