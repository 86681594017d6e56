/*
 * Exposes the running application's pool, platform environment and database environment as
 * strings.
 */
package com.ebay.raptorio.env;

public interface PlatformEnvProperties {
    @Deprecated
    public String getPoolType();

    public String getPlatformEnvironment();

    public String getDbEnvironment();

    @Deprecated
    public String getPoolName();
}
