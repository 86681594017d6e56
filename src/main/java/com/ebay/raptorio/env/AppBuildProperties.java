package com.ebay.raptorio.env;

import java.util.Map;

/**
 * Interface to retrieve the build related information that have been collected from build maven project
 * at compiling stage.
 */
public interface AppBuildProperties {
    /**
     * The values are captured when the project is built, so they describe the build rather than
     * the host the application runs on.
     */
    public String getGitUrl();

    public String getGitBranch();

    public String getGitCommitId();

    public String getGitCommitTime();

    public String getBuildId();

    public String getBuildTime();

    public String getBuildHostName();

    public String getBuildUserName();

    public String getProjectGroupId();

    public String getProjectArtifactId();

    public String getProjectVersion();

    public String getFrameworkVersion();

    public String getDeployer();

    public Map<String, String> getSupportPackages();
}
