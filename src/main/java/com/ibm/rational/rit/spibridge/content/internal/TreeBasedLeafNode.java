/*
 * Wraps one handle from a TreeReader as a read-only LeafNode, forwarding reads of name, field,
 * value and formatting properties to the reader each time they are asked for.
 * TreeBasedContainerNode.getChildren creates it for handles without children, passing its own
 * reader and itself as parent. Setters throw UnsupportedOperationException, and equality and
 * hashing use the handle alone.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spibridge.content.TreeReader;

import java.util.Collections;
import java.util.Set;

public class TreeBasedLeafNode<T> implements LeafNode, TreeBasedNode<T> {
	private final T handle;
	private final ContainerNode parent;
	private final TreeReader<T> reader;

	/**
	 * Package-private and unchecked, so the creating container must supply a non-null reader.
	 */
	TreeBasedLeafNode(final TreeReader<T> reader, final T handle,
			final ContainerNode parent) {
		this.reader = reader;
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

	public void setValue(final Object value) {
		throw new UnsupportedOperationException(
				"Cannot mutate node whilst collapsing");
	}

	@Override
	public Object getValue() {
		// Fetched from the reader on each call; the wrapper caches nothing.
		return this.reader.getValue(this.handle);
	}

	@Override
	public Set<String> getFormattingProperties() {
		// A read-only view over the reader's set, so later changes the reader makes to that set
		// show through.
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

	@Override
	public String toString() {
		return new StringBuilder().append("Leaf['")
				.append((getName() != null ? getName() : "anon")).append("']")
				.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((handle == null) ? 0 : handle.hashCode());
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
		final TreeBasedLeafNode<?> other = (TreeBasedLeafNode<?>) obj;
		if (handle == null) {
			if (other.handle != null) {
				return false;
			}
		} else if (!handle.equals(other.handle)) {
			return false;
		}
		return true;
	}
}
