package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;

/**
 * Visits the nodes of a tree made by VisitableNodeFactory.
 */
public interface NodeVisitor {

	void visit(ContainerNode node);

	void visit(LeafNode node);

}
