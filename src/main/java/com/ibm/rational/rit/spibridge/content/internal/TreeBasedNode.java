/*
 * Lets callers recover the handle a node wrapper was built around.
 */
package com.ibm.rational.rit.spibridge.content.internal;

public interface TreeBasedNode<T> {
	T getHandle();
}
