package com.PelteRa.GarteVio_Baidu;

public final class BuildConfig {
    /**
     * 是否为debug模式
     */
    public static final boolean DEBUG = true;
}
