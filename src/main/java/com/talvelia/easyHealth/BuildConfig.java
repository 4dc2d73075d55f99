package com.talvelia.easyHealth;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
