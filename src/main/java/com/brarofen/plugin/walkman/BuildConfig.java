package com.brarofen.plugin.walkman;

public final class BuildConfig {
}
