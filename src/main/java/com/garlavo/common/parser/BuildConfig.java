package com.garlavo.common.parser;

public final class BuildConfig {
}
