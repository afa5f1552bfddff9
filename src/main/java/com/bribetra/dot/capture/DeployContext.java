/*
 * Final class with no members. ModelDeployer only checks that an instance is non-null.
 */
package com.bribetra.dot.capture;

public final class DeployContext {

}
