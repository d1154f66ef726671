/*
 * Copies a Node tree into a new tree through a TreeWriter as a NodeVisitor walks it. Each visited
 * node gets a created object carrying its field, name and formatting properties, and leaves also
 * get their value. Containers are pushed onto a stack so that their children can find the object
 * to create under. This needs each container to be visited before its descendants, in depth-first
 * order.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spibridge.common.NodeVisitor;
import com.ibm.rational.rit.spibridge.content.TreeWriter;

import java.util.Set;
import java.util.Stack;

public class TreeMappingVisitor<T> implements NodeVisitor {
	private final TreeWriter<T> treeWriter;

	private final Scope scope;

	public TreeMappingVisitor(final TreeWriter<T> treeWriter) {
		this.treeWriter = treeWriter;
		this.scope = new Scope();
	}

	public void visit(final ContainerNode node) {
		final T created = createFor(node);
		this.scope.put(node, created);
	}

	public void visit(final LeafNode node) {
		final T created = createFor(node);

		this.treeWriter.setValue(created, node.getValue());
	}

	private T createFor(final Node node) {
		final ContainerNode parent = node.getParent();

		T created;

		// A node without a parent starts a new root. Otherwise the parent's object must already be
		// in scope.
		if (parent == null) {
			created = this.treeWriter.createRoot();
		} else {
			T existing = this.scope.get(parent);
			created = this.treeWriter.createNode(existing);
		}

		final Field field = node.getField();
		if (field != null) {
			this.treeWriter.setSchemaReference(created, field);
		}

		final String name = node.getName();
		if (name != null) {
			this.treeWriter.setName(created, name);
		}

		final Set<String> properties = node.getFormattingProperties();
		if (properties != null && !properties.isEmpty()) {
			for (String property : properties) {
				final String propertyValue = node
						.getFormattingProperty(property);
				this.treeWriter.setProperty(created, property, propertyValue);
			}
		}

		return created;
	}

	final class Scope {
		private final Stack<Entry> stack = new Stack<>();

		/**
		 * Only containers are pushed, because leaves never have children that look them up.
		 */
		public void put(final ContainerNode node, final T object) {
			this.stack.push(new Entry(node, object));
		}

		/**
		 * Pops entries until the parent is on top, discarding finished sibling subtrees. For
		 * example, with [root, A, A1] on the stack, a child of root pops A1 and A. Matching is by
		 * identity, so the parent must be the same instance that was visited.
		 */
		public T get(final ContainerNode node) {
			while (!this.stack.isEmpty()) {
				final Entry entry = this.stack.peek();
				if (entry.node == node) {
					return entry.object;
				}
				this.stack.pop();
			}

			throw new IllegalStateException(
					"Can't find matching parent: " + node);

		}

		final class Entry {
			final ContainerNode node;
			final T object;

			Entry(final ContainerNode node, final T object) {
				this.node = node;
				this.object = object;
			}
		}
	}
}
