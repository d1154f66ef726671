/*
 * Leaf that adds only a value, null until set, to the shared node state; accept visits just this
 * node.
 */
package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;

/**
 * Leaf made by VisitableNodeFactory.
 */
class VisitableLeafNode extends VisitableBaseNode implements LeafNode {

	private Object value;

	VisitableLeafNode(ContainerNode parent) {
		super(parent);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

}
