package com.ebay.kernel.context;

import com.ebay.kernel.exception.BaseRuntimeException;
import com.ebay.kernel.initialization.InitializationException;
import com.ebay.kernel.util.PlatformUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides information about the current runtime environment.
 */
@Deprecated
public final class RuntimeContext
{
     /*
     * static initialization of root directory settings.
     */
    static {
        // Runs when the class is first used. If init throws, class initialization fails with
        // ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
        init();
    }

    /**
     * Initialize the static class
     */
    private static void init() {

        // The external config roots and the MBean server id are set first. An IOException from the
        // application root still aborts initialization of the whole class.
        initExternalConfigRootDirURL();
        initMBeanServerId();

        // applicationRootDirURL
        try {
            // Canonicalizing the working directory can touch the file system, which is why an
            // IOException is possible here.
            String applicationRoot = new File(".").getCanonicalPath();
            if (!applicationRoot.endsWith(File.separator))
                applicationRoot += File.separator;
            s_applicationRootUrl = new File(applicationRoot).toURL();
            // user.dir is read separately from the canonical path above, so the two can differ,
            // for example when symbolic links are resolved.
            s_userRoot = System.getProperty("user.dir");
        }
        catch (IOException e) {
            throw new InitializationException(e);
        }

    }

    private static void initMBeanServerId() {
        // Get the MBean server id for publishing mbeans.
        String mBeanServerId = System.getProperty(MBEAN_SERVER_ID_SYS_PROP);
        // The server counts as shared only when the system property supplies the id.
        s_isMBeanServerShared = true; // MBean server is shared unless otherwise set
        if (mBeanServerId == null) {
            // If not supplied, create default ID that is unique to the
            // current classloader
            mBeanServerId = MBEAN_SERVER_ID + RuntimeContext.class.getClassLoader().hashCode();
            s_isMBeanServerShared = false; // MBean server is not shared, is unique for this classloader
        }
        s_mBeanServerId = mBeanServerId;
    }

    private static void initExternalConfigRootDirURL() {
        String externalConfigRootDir = System.getProperty(EXTERNAL_CONFIG_DIR_SYS_PROP);
        final String externalConfigRootDirOld;

        // Without the property, Windows uses c:\ebayconfig for both roots; elsewhere the current
        // root is /ebay/config and the old root is /ebayconfig. With the property, both roots are
        // the given directory.
        if (externalConfigRootDir == null) {
            if (PlatformUtils.isWindows()) {
                externalConfigRootDir = WINDOWS_EXTERNAL_CONFIG_DIR;
                externalConfigRootDirOld = externalConfigRootDir;
            }
            else {
                externalConfigRootDir = SOLARIS_EXTERNAL_CONFIG_DIR;
                externalConfigRootDirOld = SOLARIS_EXTERNAL_CONFIG_DIR_OLD;
            }
        }
        else {
            externalConfigRootDirOld = externalConfigRootDir;
        }

        try {
           // File.toURL adds a trailing slash only for an existing directory, so the root may lack
           // one. resolveExternalConfigPath adds the slash when it appends.
           s_externalConfigRoot = new File(externalConfigRootDir).toURL();
           s_externalConfigRootOld = new File(externalConfigRootDirOld).toURL();
        }
        catch (MalformedURLException ex) {
            throw new InitializationException(ex);
        }

    }

    /**
     * Retrieves the URL for the platform persistence root.
     *
     * @return the URL for the platform persistence root.
     */
    public static URL getPersistentStore() {
        // Null until setPersistentStore is called; init does not assign it.
        return s_persistentStore;
    }

    /**
     * Sets the platform persistence root.
     *
     * @param url the platform persistence root
     */
    public static void setPersistentStore(URL url) {
        s_persistentStore = url;
    }

    /**
     * Retrieves the URL used to define where to retrieve application configuration information.
     *
     * @return the application configuration root.
     */
    public static URL getConfigRoot() {
        // Null until setConfigRoot is called; init does not assign it.
        return s_configRoot;
    }

    /**
     * Retrieves the URL used to define where to retrieve external application configuration information.
     *
     * @return the external application configuration root.
     * @see #getExternalConfigPath
     * @see #getExternalConfigPathOld
     */
    public static URL getExternalConfigRoot() {
        return s_externalConfigRoot;
    }


    /**
     * Retrieves the old external config root path (called ebayconfig on all platforms).
     * @deprecated
     * @return
     */
    @Deprecated
    public static URL getExternalConfigRootOld() {
        return s_externalConfigRootOld;
    }


    //
    // The following variants of getExternalConfigPath all resolve a path
    // in the following fashion (where optional parts are prefixed with ?
    // and missing/null parts are omitted):
    //
    // root/?path1/?deploySlotLC/?path2
    //
    // The old root path /ebayconfig is used for all platforms.
    // All paths use the URL representation below, and incorporate
    // platform specific slashes and case as needed.
    //

    /**
     * Retrieves the external configuration path, without deployment slot or further subpath.
     *
     * @param subPath the subpath, relative to the configured external configuration root directory
     * @return the URL for the external configuration directory requested.
     *
     * @throws BaseRuntimeException if the requested path happens to be badly formed
     */
    public static URL getExternalConfigPath(String subPath) {
        return getExternalConfigPath(subPath, false, null);
    }


    /**
     * Retrieves the external configuration path.
     *
     * @param subPath1 the subpath, relative to the configured external configuration root directory
     * @param addDeploymentSlot whether or not to include the deployment slot in the path
     *        If both subPath1 and addDeploymentSlot are not used, consider using
     *        {@link #getExternalConfigPath(String)} as it is faster.
     * @param subPath2 a further subpath under the just-calulated external configuration
     *        directory. Typically used to identify module subpath
     *
     * @return the URL for the external configuration directory requested.
     *
     * @throws BaseRuntimeException if the requested path happens to be badly formed
     */
    public static URL getExternalConfigPath(String subPath1, boolean addDeploymentSlot, String subPath2) {
        URL root = getExternalConfigRoot();
        return getExternalConfigPath(root, subPath1, addDeploymentSlot, subPath2);
    }

    /**
     * Internal helper implementation of the path resolution
     * that takes the base/old root url as passed-in
     * argument.
     */
    private static URL getExternalConfigPath(URL root, String subPath1, boolean addDeploymentSlot, String subPath2) {
        URL externalConfigUrl = null;
        // First tries root/subPath1/slot/subPath2, then falls back to the same path without the
        // slot when nothing exists there. Without a slot, no existence check is made.
        if (addDeploymentSlot) {
            // Check the existence of config by deploymentSlot
            externalConfigUrl = resolveExternalConfigPath(root, subPath1, addDeploymentSlot, subPath2);
            // The check treats the URL's path part as a local file, whatever the URL's protocol.
            File file = new File(externalConfigUrl.getFile());
            // If config doesn't exist by deploymentSlot, fall back to the path without it
            if (!file.exists()) {
                externalConfigUrl = resolveExternalConfigPath(root, subPath1, !addDeploymentSlot, subPath2);
            }
        } else {
            externalConfigUrl = resolveExternalConfigPath(root, subPath1, addDeploymentSlot, subPath2);
        }
        return externalConfigUrl;
    }

    /**
     * Retrieves the external configuration path, using the old external configuration root (ebayconfig)
     *
     * @deprecated Use {@link #getExternalConfigPath(String, boolean, String)} instead.
     * @param subPath1 the subpath, relative to the old external configuration root directory
     * @param addDeploymentSlot whether or not to include the deployment slot in the path
     * @param subPath2 a further subpath under the just-calulated external configuration
     *        directory. Typically used to identify module subpath
     *
     * @return the URL for the external configuration directory requested.
     *
     * @throws BaseRuntimeException if the requested path happens to be badly formed
     */
    @Deprecated
    public static URL getExternalConfigPathOld(String subPath1, boolean addDeploymentSlot, String subPath2) {
        URL root = getExternalConfigRootOld();
        return getExternalConfigPath(root, subPath1, addDeploymentSlot, subPath2);
    }


    /**
     * Worker function appending to the initial root path
     * the sub-directory path. all duplicate slashes are avoided.
     *
     * @param root
     * @param subPath1
     * @param addDeploymentSlot
     * @param subPath2
     * @return
     */
    private static URL resolveExternalConfigPath(URL root, String subPath1, boolean addDeploymentSlot, String subPath2) {
        // Example: root "file:/ebay/config", subPath1 "app", slot "core" and subPath2 "mod" give
        // "file:/ebay/config/app/core/mod". With an empty slot, the slash added before the slot
        // makes addSlash skip the next one, giving "file:/ebay/config/app/mod".
        StringBuilder sb = new StringBuilder();

        // paths are always generated as slash-delimited.

        String basePath = root.toExternalForm();
        sb.append(basePath);

        // Optional subPath1 is prefixed by single slash
        if (subPath1 != null && subPath1.length() > 0) {
            addSlash(sb);
            sb.append(subPath1);
        }

        // Deployment slot is always lowercase
        if (addDeploymentSlot) {
            addSlash(sb);
            sb.append(AppBuildConfig.getInstance().getDeploymentSlotLC());
        }

        // Optional subPath2 is prefixed by single slash
        if (subPath2 != null && subPath2.length() > 0) {
            addSlash(sb);
            sb.append(subPath2);
        }

        String fullPath = sb.toString();
        try {
            return new URL(fullPath);
        }
        catch (MalformedURLException e) {
            // Rethrown as unchecked, with both subpaths and the built path kept in the message.
            throw new BaseRuntimeException("Invalid subPath1='" + subPath1
                    + "' and subPath2='" + subPath2
                    + "' resulting in '" + fullPath + "': " + e, e);
        }
    }

    private static void addSlash(StringBuilder sb) {
        // Only the last character is checked, so a slash at the start of a subpath is kept as
        // given.
        int length = sb.length();
        if (length == 0 || sb.charAt(length-1) != '/') {
            sb.append('/');
        }
    }

    /**
     * Retrieves the URL for the resource root directory. The resource root typically
     * has no runtime meaning, and merely defines a logical grouping of application
     * resources to ease the naming of logical constructs.
     *
     * @return the resource root, or null if none defined.
     */
    public static URL getResourceRoot() {
        // Null until setResourceRoot is called; init does not assign it.
        return s_resourceRoot;
    }

    /**
     * Retrieves the user root directory.
     *
     * @return the user root directory.
     */
    public static String getUserRoot() {
        return s_userRoot;
    }

    /**
     * Retrieves the URL representing the current application root directory.
     *
     * @return the application root directory.
     */
    public static URL getApplicationRoot() {
        return s_applicationRootUrl;
    }

    /**
     * Sets the configuration root directory. This method is intended primarily for testing.
     *
     * @param configRoot the new configuration root URL.
     */
    public static void setConfigRoot(URL configRoot) {
        s_configRoot = configRoot;
    }

    /**
     * Sets the external configuration root directory. This method is intended primarily for testing.
     *
     * @param configRoot the new external configuration root URL.
     */
    public static void setExternalConfigRoot(URL configRoot) {
        // Sets both roots, so getExternalConfigPathOld then resolves against the same directory.
        s_externalConfigRoot = configRoot;
        s_externalConfigRootOld = configRoot;
    }

    /**
     * Sets the resource root directory. This method is intended primarily for testing.
     *
     * @param resourceRoot the new resource root URL.
     */
    public static void setResourceRoot(URL resourceRoot) {
        s_resourceRoot = resourceRoot;
    }

    /**
     * Sets the application root directory. This method is intended primarily for testing.
     *
     * @param appRootUrl the new application root URL.
     */
    public static void setApplicationRoot(URL appRootUrl) {
        s_applicationRootUrl = appRootUrl;
    }

    public static void setInitCompleted( ) {
        // One-way flag: nothing in this class resets it to false.
        s_initCompleted = true;
    }

    public static boolean isInitCompleted( ) {
        return s_initCompleted;
    }

    /**
     * Sets the id used to retrieve the appropriate MBeanServer when this information is not provided by the
     * platform.
     *
     * @param mBeanServerId the MBean server id
     */
    public static void setMBeanServerId( String mBeanServerId, boolean isMBeanServerShared ) {
        // The two fields are written separately, so a concurrent reader may see the new id
        // together with the old shared flag.
        s_mBeanServerId = mBeanServerId;
        s_isMBeanServerShared = isMBeanServerShared;
    }

    /**
     * Gets the id used to retrieve the appropriate MBeanServer when this information is not provided by the
     * platform.
     *
     * @return the MBean server id
     */
    public static String getMBeanServerId( ) {
        return s_mBeanServerId;
    }

    /**
     * Indicates if the MBean server is shared.
     * <p>
     * If it is shared, then the desire is to register MBeans in a single server accessible to all applications/modules
     * within the current runtime environment. Default registrations will be done on a well known MBeanServer.
     * </p>
     * <p>
     * If it is not shared, then the desire is that MBeans be registered on private MBeanServer accessible by only the
     * current application/module. In the default case this is a an MBeanServer particular to the current classloader.
     * In some cases this may not be possible and the MBeanServer in question will be shared among all applications as
     * a result.
     * </p>
     */
    public static boolean isMBeanServerShared( ) {
        return s_isMBeanServerShared;
    }

    public static String getErrorModule() {
        return s_initError;
    }

    public static void setErrorModule(String err) {
        s_initError = err;
    }

    /*
     * To prevent people from constructing this.
     */
    private RuntimeContext() {
    }

    /**
     * These fields have no initializers, so the values init assigns from the static block above
     * are kept. An initializer added here would run after the static block and replace them.
     */
    private static volatile URL s_applicationRootUrl;
    private static volatile String s_userRoot;
    private static volatile URL s_persistentStore;
    private static volatile URL s_configRoot;
    private static volatile URL s_resourceRoot;
    private static volatile URL s_externalConfigRoot;
    private static volatile URL s_externalConfigRootOld; // Same as above but non-Windows platforms use /ebayconfig and not /ebay/config
    private static volatile boolean s_initCompleted;

    private static volatile String s_mBeanServerId;
    private static volatile boolean s_isMBeanServerShared;
    private static volatile String s_initError;

    /**
     * These are compile-time constants, so init can use them even though they are declared after
     * the static block.
     */
    private static final String WINDOWS_EXTERNAL_CONFIG_DIR = "c:\\ebayconfig";
    private static final String SOLARIS_EXTERNAL_CONFIG_DIR = "/ebay/config";
    private static final String SOLARIS_EXTERNAL_CONFIG_DIR_OLD = "/ebayconfig";

    /**
     * System property used to override the default external config root path, which used
     * different constant values for windows and *nix platforms
     */
    private static final String EXTERNAL_CONFIG_DIR_SYS_PROP = "com.ebay.kernel.context.externalConfigRootUrl";

    private static final String MBEAN_SERVER_ID = "ebay.configuration";

    /**
     * System property used to override the default MbeanServer ID retrieval
     */
    private static final String MBEAN_SERVER_ID_SYS_PROP = "com.ebay.kernel.context.MbeanServerId";
}
