package com.ebay.kernel.context;

import java.util.Locale;

/**
 * Build and environment information of the running application.
 *
 * @deprecated
 */
@Deprecated
public final class AppBuildConfig {
    /**
     * Created while the class initializes, before the isBatch initializer on the next line runs.
     * The constructor must not touch isBatch, because that initializer would then reset it to
     * false.
     */
    private static final AppBuildConfig instance = new AppBuildConfig();
    private volatile static boolean isBatch = false;

    /**
     * Retrieve the singleton AppBuildConfig instance
     *
     * @return AppBuildConfig singleton
     */
    public static AppBuildConfig getInstance() {
        return instance;
    }

    /**
     * Marks the current deliverable as a batch deliverable.
     */
    @Deprecated
    public static void initAsBatch() {
        setBatchDeliverable(true);
    }

    /**
     * Package-private, so code in this package can also clear the flag; initAsBatch only ever sets
     * it to true.
     */
    static void setBatchDeliverable(boolean batchDeliverable) {
        isBatch = batchDeliverable;
    }

    /**
     * Indicates whether the current deliverable is a batch deliverable.
     *
     * @return true if this is a batch deliverable, false otherwise
     */
    @Deprecated
    public boolean isBatchDeliverable() {
        return isBatch;
    }

    /**
     * Defaults used until the init methods are called again: getPoolType returns "dev",
     * isProduction and isPreProd are false, and getDeploymentSlot returns "".
     */
    private AppBuildConfig() {
        initBuildProperties("raptor", "RAPTOR-1.123456789.0");
        // A null pool name makes getPoolName fall back to the CAL pool name set on the next line.
        initEnvProperties("dev", null, "feature", "Dev");
        initCalProperties("", "");
    }

    /**
     * Loads the JAVA BUILD related properties. For testing purpose mainly.
     *
     * @param anAppName
     * @param aBuildId
     */
    void initBuildProperties(String anAppName, String aBuildId) {
        // Each init method writes its fields one by one without locking, so a concurrent reader
        // can see a mix of old and new values.
        this.appName = anAppName;
        this.buildId = aBuildId;
    }

    /**
     * Loads the JAVA environment related properties.
     * For testing purpose mainly.
     *
     * @param poolType
     * @param poolName
     * @param dbEnv
     */
    void initEnvProperties(String poolType, String poolName, String dbEnv, String classOfService) {
        this.poolType = poolType;
        this.poolName = poolName;
        this.dbEnv = dbEnv;
        this.classOfService = classOfService;
    }

    /**
     * Loads the JAVA CAL environment and cal pool name.
     * For testing purpose.
     *
     * @param calEnv
     * @param calPool
     */
    void initCalProperties(String calEnv, String calPool) {
        this.calEnv = calEnv;
        this.calPool = calPool;
    }

    /**
     * Get the deliverable build identifier (e.g., '1.0.7.3')
     *
     * @return build ID
     */
    public String getBuildId() {
        return buildId;
    }


    /**
     * @return the pool type:
     * <ul>
     * <li>production: production or pre-production</li>
     * <li>sandbox: sandbox</li>
     * <li>staging: QA or STG</li>
     * <li>dev: dev env</li>
     * <li>feature: feattest
     * <li>
     * </ul>
     */
    public String getPoolType() {
        return poolType;
    }

    /**
     * Test to see if this pooltype corresponds
     * to production.
     *
     * @return true if the pooltype is "production", false otherwise.
     */
    public boolean isProduction() {
        // Exact, case-sensitive match, whereas isPreProd and isXStage compare classOfService
        // ignoring case.
        return "production".equals(poolType);
    }

    /**
     * Get the pool name:
     * (PP, PROD)
     *
     * @return the pool name, or the CAL pool name if no pool name is set
     * @deprecated
     */
    @Deprecated
    public String getPoolName() {
        // Example: with the constructor defaults, poolName is null and calPool is "", so this
        // returns "".
        return (poolName != null) ? poolName : getCalPoolName();
    }

    /**
     * Get the db environment:
     * (PP, PROD)
     *
     * @return the DB environmnet
     */
    public String getDbEnv() {
        return dbEnv;
    }

    /**
     * Returns the class of service.
     *
     * @return class of service
     */
    public String getClassOfService() {
        return classOfService;
    }

    /**
     * Returns the label of this build, which should be unique
     * for all deliverables. It is implemented as the build ID
     * and is the same as getBuildId(); it is deprecated to
     * discourage use of this API.
     *
     * @return the build label
     * @deprecated Use getBuildId() instead.
     */
    @Deprecated
    public String getLabel() {
        return buildId;
    }

    /**
     * Returns the display name for this deliverable.
     *
     * @return the application name
     */
    @Deprecated
    public String getDeliverable() {
        return appName;
    }

    /**
     * Is always lowercase.
     *
     * @return returns lowercase deliverable application name.
     */
    @Deprecated
    public String getDeliverableLC() {
        String s = getDeliverable();
        // A null or empty name is returned unchanged. Lowercasing uses the JVM default locale, so
        // the result can depend on that locale.
        if (s != null && !s.isEmpty()) {
            s = s.toLowerCase(Locale.getDefault());
        }
        return s;
    }

    /**
     * Returns the current runtime mode: "CORE" for production and
     * pre-production, an empty string otherwise.
     * Use of this method is discouraged since it attempts to
     * grab a deployment abstraction from the platform that may
     * not make sense in the future and requires ops knowledge of
     * the logical underpinnings of the data centers.
     *
     * @return the deployment slot
     * @deprecated
     */
    @Deprecated
    public String getDeploymentSlot() {
        // Pre-production is detected from classOfService, not poolType, so a "staging" pool whose
        // class of service is "Pre-Production" also yields "CORE".
        return (this.isProduction() || this.isPreProd())
                ? "CORE" : "";
    }

    /**
     * Lowercased.
     *
     * @return runtime mode lowercased
     * @deprecated
     */
    @Deprecated
    public String getDeploymentSlotLC() {
        // Example: "CORE" becomes "core"; the empty string returned outside production and
        // pre-production stays empty.
        String s = getDeploymentSlot();
        if (s != null && !s.isEmpty()) {
            s = s.toLowerCase(Locale.getDefault());
        }

        return s;
    }

    /**
     * Same as {@link #getDeploymentSlotLC()}.
     *
     * @return runtime mode lowercased
     * @deprecated
     */
    @Deprecated
    public String getDeploymentSlotLCNE() {
        return getDeploymentSlotLC();
    }

    /**
     * the Cal log environment
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public String getCalLogEnv() {
        return calEnv;
    }

    /**
     * the Cal Pool Name
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public String getCalPoolName() {
        return calPool;
    }


    /**
     * Returns the properties for compatibility with older API.
     *
     * @param propName
     *            Could be <code>pooltype</code>, <code>poolname</code>, <code>dbenv</code>,
     *            <code>deliverable</code>, <code>label</code> or <code>locale</code>.
     * @return the value of the property, or null if the property doesn't exist.
     * @deprecated Use getPoolType, getDeliverable, or getLabel instead.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public String getProperty(String propName) {
        // Unknown names return null. The equals calls are made on the literals, so a null propName
        // falls through to null without an exception.
        String val = null;
        if ("pooltype".equals(propName)) {
            val = getPoolType();
        } else if ("poolname".equals(propName)) {
            val = getPoolName();
        } else if ("dbenv".equals(propName)) {
            val = getDbEnv();
        } else if ("deliverable".equals(propName)) {
            val = getDeliverable();
        } else if ("label".equals(propName)) {
            val = getBuildId();
        } else if ("locale".equals(propName)) {
            // "locale" maps to the lowercased deployment slot, so it is either "core" or "".
            val = getDeploymentSlotLC();
        }
        return val;
    }

    /**
     * Checks if the environment uses an "lp" database on a feature or staging pool.
     *
     * @return true: the environment is L&amp;P; false otherwise.
     */
    public boolean isLandP() {
        // The "lp" prefix check is case-sensitive. With the constructor defaults, dbEnv is
        // "feature", so this returns false.
        if (dbEnv != null) {
            return dbEnv.startsWith("lp") &&
                    ("feature".equals(poolType) || "staging".equals(poolType));
        }
        return false;
    }

    /**
     * Test to see if this pooltype corresponds
     * to sandbox
     *
     * @return true if this is a sandbox pool, false otherwise.
     */
    public boolean isSandbox() {
        return "sandbox".equals(poolType);
    }

    /**
     * Test to see if this pool type corresponds to dev.
     *
     * @return true if this is a Dev pool, false otherwise.
     */
    public boolean isDev() {
        return "dev".equals(poolType);
    }

    /**
     * Test to see if this pooltype is one of PP.
     *
     * @return true if this is one of PP; false otherwise.
     */
    public boolean isPreProd() {
        return "Pre-Production".equalsIgnoreCase(classOfService);
    }

    /**
     * Checks if the environment is xStage.
     *
     * @return true: xStage; false otherwise.
     */
    public boolean isXStage() {
        return "xstage".equalsIgnoreCase(classOfService);
    }

    /**
     * Checks if the environment is QA, TE.
     *
     * @return true if the environment is either QA or TE;
     * false otherwise;
     */
    public boolean isQATE() {
        // Matches poolType exactly; classOfService is not consulted.
        return "staging".equals(poolType) || "feature".equals(poolType);
    }

    //
    // Private members
    //
    private volatile String appName;
    /**
     * Volatile makes each single write visible to other threads, but a group of fields set by one
     * init method is not updated atomically.
     */
    private volatile String buildId;
    private volatile String poolType;
    private volatile String poolName;
    private volatile String dbEnv;
    private volatile String classOfService;
    // cal-related properties.
    private volatile String calEnv;
    private volatile String calPool;

}
