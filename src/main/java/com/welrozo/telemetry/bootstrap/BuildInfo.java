/*
 * Loads git.properties from the classpath into the Spring environment and exposes the branch,
 * abbreviated commit id, build version and build time read from it. Each getter falls back to a
 * fixed text when its key is absent, so callers always get a non-null string. At startup, init
 * logs all four values between banner lines.
 */
package com.welrozo.telemetry.bootstrap;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource("classpath:git.properties")
public class BuildInfo {
    private static final Logger logger = LogManager.getLogger(BuildInfo.class);

    @Autowired
    private Environment env;

    public String getCommitId() {
        return env.getProperty("git.commit.id.abbrev", "Release id not available");
    }

    public String getBranch() {
        return env.getProperty("git.branch", "Release id not available");
    }

    public String getVersion() {
        return env.getProperty("git.build.version", "Release id not available");
    }

    public String getBuildDateTime() {
        return env.getProperty("git.build.time", "Release time not available");
    }

    @PostConstruct
    public void init() {
        logger.info("============================ Build Info - Start ============================");
        logger.info("Build Branch : {}", getBranch());
        logger.info("Build ID : {}", getCommitId());
        logger.info("Build Time : {}", getBuildDateTime());
        logger.info("Build Version : {}", getVersion());
        logger.info("============================ Build Info - End   ============================");
    }
}
