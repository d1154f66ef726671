/*
 * Holds the state every visitable node shares. The parent is fixed at construction, while name and
 * field stay null until set. Formatting properties keep the order they were first set in, and
 * replacing a value keeps its position. The key set handed out is read-only but follows later
 * changes.
 */
package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.type.Field;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What the visitable container and leaf share: parent, name, field and formatting properties, the
 * properties kept in the order they were set.
 */
abstract class VisitableBaseNode implements Node, VisitableNode {

	private final ContainerNode parent;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private String name;
	private Field field;

	/**
	 * The parent is null for the top node of a tree.
	 */
	VisitableBaseNode(ContainerNode parent) {
		this.parent = parent;
	}

	@Override
	public ContainerNode getParent() {
		return parent;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Field getField() {
		return field;
	}

	@Override
	public void setField(Field field) {
		this.field = field;
	}

	@Override
	public Set<String> getFormattingProperties() {
		return Collections.unmodifiableSet(properties.keySet());
	}

	@Override
	public String getFormattingProperty(String propertyKey) {
		return properties.get(propertyKey);
	}

	@Override
	public void setFormattingProperty(String propertyKey, String value) {
		properties.put(propertyKey, value);
	}

	@Override
	public boolean isFormattingPropertySet(String propertyKey) {
		return properties.containsKey(propertyKey);
	}

}
