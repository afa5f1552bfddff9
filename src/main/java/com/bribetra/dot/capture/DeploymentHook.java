/*
 * Interface with no methods, implemented by ModelDeployer.
 */
package com.bribetra.dot.capture;

public interface DeploymentHook {
}
