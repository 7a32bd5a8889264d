package com.garlavo.feitv;

public final class BuildConfig {
}
