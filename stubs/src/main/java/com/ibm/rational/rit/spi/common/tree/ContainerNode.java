// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.tree;

import java.util.List;

/**
 * A node with children.
 */
public interface ContainerNode extends Node {

	boolean hasChildren();

	List<Node> getChildren();

}
