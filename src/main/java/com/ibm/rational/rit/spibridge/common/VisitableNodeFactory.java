package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.type.Field;

/**
 * Makes nodes that take a NodeVisitor. A node made under a parent is added to that parent's
 * children, so the parent must have been made by this class too.
 */
public class VisitableNodeFactory implements NodeFactory {

	/**
	 * A container for the root, then its fields below it: containers for fields with children,
	 * leaves for the rest, optional fields only when asked.
	 */
	@Override
	public ContainerNode createTree(Root root, boolean includeOptionalFields) {
		ContainerNode node = createContainerNode(null);
		node.setName(root.getName());
		node.setField(root.getField());
		if (root.getField() != null) {
			addFields(node, root.getField(), includeOptionalFields);
		}
		return node;
	}

	@Override
	public ContainerNode createContainerNode(ContainerNode parent) {
		return add(parent, new VisitableContainerNode(parent));
	}

	@Override
	public LeafNode createLeafNode(ContainerNode parent) {
		return add(parent, new VisitableLeafNode(parent));
	}

	private void addFields(ContainerNode parent, Field field, boolean includeOptionalFields) {
		for (Field child : field.getChildren()) {
			if (child.isOptional() && !includeOptionalFields) {
				continue;
			}
			Node node;
			if (child.getChildren().isEmpty()) {
				node = createLeafNode(parent);
			} else {
				ContainerNode container = createContainerNode(parent);
				addFields(container, child, includeOptionalFields);
				node = container;
			}
			node.setName(child.getName());
			node.setField(child);
		}
	}

	private <N extends Node> N add(ContainerNode parent, N node) {
		if (parent != null) {
			((VisitableContainerNode) parent).add(node);
		}
		return node;
	}

}
