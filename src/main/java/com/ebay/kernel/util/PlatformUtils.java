package com.ebay.kernel.util;

import java.util.Locale;

/**
 * Facts about the platform the JVM runs on.
 */
public final class PlatformUtils
{
    /**
     * Indicates whether the JVM runs on Windows.
     *
     * @return true if the os.name system property names Windows, false otherwise
     */
    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        return osName != null && osName.toLowerCase(Locale.ENGLISH).startsWith("windows");
    }

    /*
     * To prevent people from constructing this.
     */
    private PlatformUtils() {
    }
}
