/*
 * Presents a tree held behind a TreeReader as a read-only node hierarchy, with each wrapper
 * holding one opaque handle and asking the shared reader for its name, field, properties and
 * children on every call. The public constructor wraps the reader's root, and getChildren then
 * wraps child handles on demand, as containers when they have children and as TreeBasedLeafNode
 * otherwise. Each setter throws UnsupportedOperationException, and equality and hashing depend on
 * the handle alone.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spibridge.content.TreeReader;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TreeBasedContainerNode<T> implements ContainerNode, TreeBasedNode<T> {
	private final T handle;
	private final ContainerNode parent;
	private final TreeReader<T> reader;

	/**
	 * Builds the root wrapper, whose parent stays null. A null reader and a reader whose root is
	 * null are both rejected before any state is kept.
	 */
	public TreeBasedContainerNode(final TreeReader<T> tree) {
		if (tree == null) {
			throw new IllegalArgumentException("tree must not be null");
		}

		this.reader = tree;
		this.handle = tree.getRoot();

		if (this.handle == null) {
			throw new IllegalArgumentException("tree's root must not be null");
		}

		this.parent = null;
	}

	/**
	 * Child wrapper that reuses the parent's reader, so one reader serves the whole tree. It is
	 * only called from getChildren.
	 */
	private TreeBasedContainerNode(final T handle,
			final TreeBasedContainerNode<T> parent) {
		this.reader = parent.reader;
		this.handle = handle;
		this.parent = parent;
	}

	@Override
	public T getHandle() {
		return this.handle;
	}

	@Override
	public ContainerNode getParent() {
		return this.parent;
	}

	public void setName(final String name) {
		throw new UnsupportedOperationException(
				"Cannot mutate node whilst collapsing");
	}

	@Override
	public String getName() {
		return this.reader.getName(this.handle);
	}

	public void setField(final Field field) {
		throw new UnsupportedOperationException(
				"Cannot mutate node whilst collapsing");
	}

	@Override
	public Field getField() {
		return this.reader.getField(this.handle);
	}

	@Override
	public Set<String> getFormattingProperties() {
		// Wrapped so that callers cannot change the reader's set through this node.
		return Collections
				.unmodifiableSet(this.reader.getPropertiesSet(this.handle));
	}

	public void setFormattingProperty(final String propertyKey,
			final String value) {
		throw new UnsupportedOperationException(
				"Cannot mutate node whilst collapsing");
	}

	public boolean isFormattingPropertySet(final String propertyKey) {
		return this.reader.isPropertySet(this.handle, propertyKey);
	}

	@Override
	public String getFormattingProperty(final String propertyKey) {
		return this.reader.getProperty(this.handle, propertyKey);
	}

	/**
	 * A null child list and an empty one both count as no children, which matches the
	 * container-or-leaf choice in getChildren.
	 */
	public boolean hasChildren() {
		final List<T> children = this.reader.getChildren(this.handle);

		if (children != null && !children.isEmpty()) {
			return true;
		}

		return false;
	}

	public List<Node> getChildren() {
		// The child handles are read once, when this view is built, but each get builds a new
		// wrapper, so repeated calls return equal nodes rather than the same instance.
		return new AbstractList<Node>() {
			final List<T> handles = reader.getChildren(handle);

			@Override
			public Node get(final int location) {
				final T child = this.handles.get(location);
				final List<T> children = reader.getChildren(child);

				// Example: a child whose own list holds two handles is wrapped as a container, and
				// one whose list is empty or null is wrapped as a leaf.
				if (children != null && !children.isEmpty()) {
					return new TreeBasedContainerNode<>(child, TreeBasedContainerNode.this);
				} else {
					return new TreeBasedLeafNode<>(reader, child, TreeBasedContainerNode.this);
				}
			}

			@Override
			public int size() {
				return this.handles.size();
			}
		};
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Container['")
				.append((getName() != null ? getName() : "anon")).append("']")
				.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.handle == null) ? 0 : this.handle.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TreeBasedContainerNode<?> other = (TreeBasedContainerNode<?>) obj;
		if (this.handle == null) {
			if (other.handle != null) {
				return false;
			}
		} else if (!this.handle.equals(other.handle)) {
			return false;
		}
		return true;
	}
}
