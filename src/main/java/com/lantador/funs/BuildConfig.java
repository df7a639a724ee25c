package com.lantador.funs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
