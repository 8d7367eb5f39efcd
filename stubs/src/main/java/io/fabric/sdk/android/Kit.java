// Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served: the base type of the
// kits that Fabric.with takes.
package io.fabric.sdk.android;

/**
 * Empty and not generic, unlike Fabric's Kit<Result> with its abstract methods.
 */
public abstract class Kit {
}
