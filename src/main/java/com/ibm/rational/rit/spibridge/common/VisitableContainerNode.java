/*
 * Container whose child list grows only through add, which the factory calls when it makes a node
 * under this container; callers get a read-only view. accept visits this node first, then each
 * child in insertion order, depth first.
 */
package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container made by VisitableNodeFactory. Its children are the nodes the factory made under it.
 */
class VisitableContainerNode extends VisitableBaseNode implements ContainerNode {

	private final List<Node> children = new ArrayList<Node>();

	VisitableContainerNode(ContainerNode parent) {
		super(parent);
	}

	void add(Node child) {
		children.add(child);
	}

	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	@Override
	public List<Node> getChildren() {
		return Collections.unmodifiableList(children);
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
		// Each child is cast to VisitableNode, so a child not made by the factory would throw
		// ClassCastException.
		for (Node child : children) {
			((VisitableNode) child).accept(visitor);
		}
	}

}
