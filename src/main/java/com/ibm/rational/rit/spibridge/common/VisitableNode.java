package com.ibm.rational.rit.spibridge.common;

/**
 * A node that takes a visitor. A container is visited before its children, depth first, and each
 * child's parent is the very container that was visited.
 */
public interface VisitableNode {

	void accept(NodeVisitor visitor);

}
