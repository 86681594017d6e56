/*
 * Tests AppBuildConfig by pushing values in through its package-private init methods and checking
 * what the getters then derive. Each test works on the one shared singleton, so the After hook
 * runs restoreDefaults to give the next test the same starting state. RuntimeContextTest also
 * calls restoreDefaults, because external path resolution reads the deployment slot from this
 * singleton.
 */
package com.ebay.kernel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Tests of AppBuildConfig through its package-private init methods.
 */
@SuppressWarnings("deprecation")
public class AppBuildConfigTest {
    /**
     * Every test holds the same instance, so any change made here is seen by later tests until
     * tearDown runs.
     */
    private final AppBuildConfig config = AppBuildConfig.getInstance();

    /**
     * Puts back the values that the AppBuildConfig constructor sets.
     */
    static void restoreDefaults() {
        // The four init calls and the batch reset must all run, because each test may change any
        // of these values.
        AppBuildConfig config = AppBuildConfig.getInstance();
        config.initBuildProperties("raptor", "RAPTOR-1.123456789.0");
        // The first three arguments come back from getProperty as pooltype, poolname and dbenv;
        // the fourth drives environment checks such as isProduction and isXStage.
        config.initEnvProperties("dev", null, "feature", "Dev");
        config.initCalProperties("", "");
        // The batch flag is static and is set by initAsBatch, so it is cleared here explicitly.
        AppBuildConfig.setBatchDeliverable(false);
    }

    @After
    public void tearDown() {
        restoreDefaults();
    }

    @Test
    public void buildInfo() {
        assertEquals("RAPTOR-1.123456789.0", config.getBuildId());
        assertEquals("RAPTOR-1.123456789.0", config.getLabel());
        assertEquals("raptor", config.getDeliverable());
        config.initBuildProperties("MyApp", "2.0");
        // The lower-case form follows the latest deliverable, so "MyApp" gives "myapp".
        assertEquals("myapp", config.getDeliverableLC());
    }

    @Test
    public void batchFlag() {
        assertFalse(config.isBatchDeliverable());
        AppBuildConfig.initAsBatch();
        assertTrue(config.isBatchDeliverable());
        AppBuildConfig.setBatchDeliverable(false);
        assertFalse(config.isBatchDeliverable());
    }

    @Test
    public void environmentClassification() {
        config.initEnvProperties("production", "pool", "prod", "Production");
        assertTrue(config.isProduction());
        assertFalse(config.isPreProd());

        // The pool type "staging" with dbenv "lpdb" and "Pre-Production" counts as pre-production,
        // QATE and L and P at once.
        config.initEnvProperties("staging", null, "lpdb", "Pre-Production");
        config.initCalProperties("env", "calpool");
        assertFalse(config.isProduction());
        assertTrue(config.isPreProd());
        assertTrue(config.isQATE());
        assertTrue(config.isLandP());
        assertEquals("calpool", config.getPoolName());

        // The same dbenv with "XSTAGE" turns isLandP false, so L and P depends on more than dbenv.
        config.initEnvProperties("production", "pool", "lpdb", "XSTAGE");
        assertFalse(config.isLandP());
        assertTrue(config.isXStage());
        config.initEnvProperties("feature", "pool", null, "Dev");
        assertFalse(config.isLandP());
    }

    @Test
    public void deploymentSlotAndProperties() {
        // With the default "dev" pool type, both the slot and the locale property are empty
        // strings rather than null.
        assertEquals("", config.getDeploymentSlot());
        assertEquals("", config.getProperty("locale"));
        config.initEnvProperties("staging", "pool", "db", "Pre-Production");
        // Staging and production both map to the slot "CORE", and getDeploymentSlotLCNE gives its
        // lower-case form "core".
        assertEquals("CORE", config.getDeploymentSlot());
        config.initEnvProperties("production", "pool", "db", "Production");
        assertEquals("CORE", config.getDeploymentSlot());
        assertEquals("core", config.getDeploymentSlotLCNE());

        assertEquals("production", config.getProperty("pooltype"));
        assertEquals("pool", config.getProperty("poolname"));
        assertEquals("db", config.getProperty("dbenv"));
        assertEquals("raptor", config.getProperty("deliverable"));
        assertEquals("RAPTOR-1.123456789.0", config.getProperty("label"));
        assertEquals("core", config.getProperty("locale"));
        // Unknown and null keys return null rather than throwing.
        assertNull(config.getProperty("unknown"));
        assertNull(config.getProperty(null));
    }
}
