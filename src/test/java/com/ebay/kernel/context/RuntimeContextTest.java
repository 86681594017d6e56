/*
 * Tests RuntimeContext: the roots and MBean server id set when the class initializes, and how
 * external config paths are joined under a root. The roots found at class load are captured once,
 * and tearDown restores them along with the AppBuildConfig defaults, so each test starts from the
 * same state. Path tests point the root at a temporary folder and change the deployment slot
 * through the AppBuildConfig singleton.
 */
package com.ebay.kernel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ebay.kernel.exception.BaseRuntimeException;
import com.ebay.kernel.util.PlatformUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of RuntimeContext: the roots set at class initialization and external config path resolution.
 */
@SuppressWarnings("deprecation")
public class RuntimeContextTest {
    /**
     * These are read before any test changes the roots, so they hold the values found at class
     * initialization.
     */
    private static final URL FOUND_ROOT = RuntimeContext.getExternalConfigRoot();
    private static final URL FOUND_ROOT_OLD = RuntimeContext.getExternalConfigRootOld();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppBuildConfigTest.restoreDefaults();
        RuntimeContext.setExternalConfigRoot(FOUND_ROOT);
        // No setter puts back the old root alone.
        Field old = RuntimeContext.class.getDeclaredField("s_externalConfigRootOld");
        // The field is private and static, so it is opened first and then set with a null target.
        old.setAccessible(true);
        old.set(null, FOUND_ROOT_OLD);
    }

    @Test
    public void rootsSetAtClassInit() throws Exception {
        String cwd = new File(".").getCanonicalPath();
        // The application root is the canonical working directory as a directory URL, ending in
        // "/".
        assertEquals(new File(cwd + File.separator).toURL(), RuntimeContext.getApplicationRoot());
        assertTrue(RuntimeContext.getApplicationRoot().toString().endsWith("/"));
        assertEquals(System.getProperty("user.dir"), RuntimeContext.getUserRoot());

        String id = RuntimeContext.getMBeanServerId();
        // The default id is "ebay.configuration" followed by the hash code of the class loader
        // that loaded RuntimeContext.
        assertEquals("ebay.configuration" + RuntimeContext.class.getClassLoader().hashCode(), id);
        assertFalse(RuntimeContext.isMBeanServerShared());
        RuntimeContext.setMBeanServerId("shared.id", true);
        try {
            assertEquals("shared.id", RuntimeContext.getMBeanServerId());
            assertTrue(RuntimeContext.isMBeanServerShared());
        } finally {
            // The finally block restores the unshared default even if an assertion fails, so later
            // tests see the original id.
            RuntimeContext.setMBeanServerId(id, false);
        }

        // The rest of the test is skipped on Windows or when the system property overrides the
        // root, since the expected default roots would not hold.
        Assume.assumeFalse(PlatformUtils.isWindows());
        Assume.assumeTrue(System.getProperty("com.ebay.kernel.context.externalConfigRootUrl") == null);
        assertEquals(new File("/ebay/config").toURL(), FOUND_ROOT);
        assertEquals(new File("/ebayconfig").toURL(), FOUND_ROOT_OLD);
    }

    @Test
    public void externalConfigPathResolution() throws Exception {
        tmp.newFolder("sub1", "core", "sub2");
        tmp.newFolder("sub1", "sub2");
        // The root URL of an existing folder ends in "/", so each expected path is base followed
        // by the subpath.
        URL root = tmp.getRoot().toURI().toURL();
        String base = root.toExternalForm();
        RuntimeContext.setExternalConfigRoot(root);

        assertEquals(base + "sub1", RuntimeContext.getExternalConfigPath("sub1").toString());
        assertEquals(base + "sub1", RuntimeContext.getExternalConfigPathOld("sub1", false, null).toString());
        // Under the default "dev" settings the slot is empty, so the path is simply sub1/sub2.
        assertEquals(base + "sub1/sub2", RuntimeContext.getExternalConfigPath("sub1", true, "sub2").toString());

        AppBuildConfig.getInstance().initEnvProperties("production", "pool", "prod", "Production");
        // Production gives slot "core", and sub1/core exists, so it goes between the two subpaths.
        assertEquals(base + "sub1/core/sub2", RuntimeContext.getExternalConfigPath("sub1", true, "sub2").toString());
        // The folder none has no core folder, and the result leaves the slot out.
        assertEquals(base + "none/sub2", RuntimeContext.getExternalConfigPath("none", true, "sub2").toString());
    }

    @Test
    public void badRootUrlThrows() throws Exception {
        // Supplying a handler lets a URL with this unknown protocol be constructed at all.
        URL bad = new URL("nohandler", "", -1, "/cfg", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return null;
            }
        });
        RuntimeContext.setExternalConfigRoot(bad);
        try {
            RuntimeContext.getExternalConfigPath("sub");
            fail("expected BaseRuntimeException");
        } catch (BaseRuntimeException e) {
            // The message is expected to quote the joined path, root plus "/sub".
            assertTrue(e.getMessage(), e.getMessage().contains("'nohandler:/cfg/sub'"));
        }
    }
}
