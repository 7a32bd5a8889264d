package com.garlavo.media;

public final class BuildConfig {

    public static final String VERSION_NAME = "5.8.9";

}
