package com.renrolix.games.startraders;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
