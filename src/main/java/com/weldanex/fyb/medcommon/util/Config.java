package com.weldanex.fyb.medcommon.util;

/**
 * Project setting
 * 
 */
public final class Config {

    /**
     * Compile-time flags; branches guarded by them are fixed at build time.
     */
    public static final boolean OFFICAL_VERSION = false;

    public static final boolean LOG_DEBUG = true;

    /**
     * User data cache directory
     */
    public static final String USER_DATA_DIR = "MedHelp";
}
