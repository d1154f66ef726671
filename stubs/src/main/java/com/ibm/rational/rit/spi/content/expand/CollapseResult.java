// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.tree.Node;

import java.util.List;

/**
 * The nodes that a collapse could not write.
 */
public final class CollapseResult {

	private final List<Node> failedNodes;

	public CollapseResult(List<Node> failedNodes) {
		this.failedNodes = failedNodes;
	}

	public List<Node> getFailedNodes() {
		return failedNodes;
	}

}
