/*
 * Prints build facts from the AppBuildConfig singleton, then roots and external config paths from
 * RuntimeContext's static methods, to standard output. It needs two command-line arguments, used
 * only by the last two path lookups, so a run with fewer arguments fails there after the earlier
 * lines have printed.
 */
import com.ebay.kernel.context.AppBuildConfig;
import com.ebay.kernel.context.RuntimeContext;

/**
 * Prints what AppBuildConfig and RuntimeContext tell a running application.
 * Arguments: SUBPATH1 SUBPATH2, resolved under the external config root.
 */
@SuppressWarnings("deprecation")
public class Example {
    public static void main(String[] args) {
        AppBuildConfig config = AppBuildConfig.getInstance();
        System.out.println("build id: " + config.getBuildId());
        System.out.println("deliverable: " + config.getDeliverable() + " (" + config.getDeliverableLC() + ")");
        System.out.println("pool type: " + config.getPoolType());
        // The quotes make an empty slot visible; the tests expect an empty slot for a
        // non-production pool type.
        System.out.println("deployment slot: '" + config.getDeploymentSlot() + "'");
        System.out.println("property pooltype: " + config.getProperty("pooltype"));
        System.out.println("batch: " + config.isBatchDeliverable());
        // initAsBatch is static but changes what the instance already held in config reports, so
        // the two lines show the flag before and after.
        AppBuildConfig.initAsBatch();
        System.out.println("batch after initAsBatch: " + config.isBatchDeliverable());

        System.out.println("application root: " + RuntimeContext.getApplicationRoot());
        System.out.println("user root: " + RuntimeContext.getUserRoot());
        System.out.println("MBean server id: " + RuntimeContext.getMBeanServerId()
                + " (shared: " + RuntimeContext.isMBeanServerShared() + ")");
        System.out.println("external config root: " + RuntimeContext.getExternalConfigRoot());
        System.out.println("external config root (old): " + RuntimeContext.getExternalConfigRootOld());
        System.out.println("config path: " + RuntimeContext.getExternalConfigPath(args[0]));
        // The second argument is joined under the first, with the deployment slot folder between
        // them when that folder exists.
        System.out.println("config path with slot: " + RuntimeContext.getExternalConfigPath(args[0], true, args[1]));
    }
}
