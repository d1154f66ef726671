// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;

/**
 * The tree that an expand built.
 */
public final class ExpandResult {

	private final ContainerNode rootNode;

	public ExpandResult(ContainerNode rootNode) {
		this.rootNode = rootNode;
	}

	public ContainerNode getRootNode() {
		return rootNode;
	}

}
