package com.solvera.aczj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
