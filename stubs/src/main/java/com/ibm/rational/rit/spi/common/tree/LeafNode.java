// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.tree;

/**
 * A node with a value.
 */
public interface LeafNode extends Node {

	Object getValue();

	void setValue(Object value);

}
