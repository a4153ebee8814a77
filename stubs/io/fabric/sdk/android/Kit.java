// Stand-in for Fabric's Kit (the Fabric SDK is not served): the base of what Fabric.with registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
