// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.schema.Root;

/**
 * Makes the nodes of an expanded tree. A node made under a parent is added to its children; a null
 * parent makes a root.
 */
public interface NodeFactory {

	/**
	 * The default tree of a schema root, with its optional fields only when asked.
	 */
	ContainerNode createTree(Root root, boolean includeOptionalFields);

	ContainerNode createContainerNode(ContainerNode parent);

	LeafNode createLeafNode(ContainerNode parent);

}
