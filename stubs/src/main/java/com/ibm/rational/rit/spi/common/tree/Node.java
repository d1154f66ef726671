// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.type.Field;

import java.util.Set;

/**
 * A node of an expanded tree.
 */
public interface Node {

	/**
	 * Null for a root.
	 */
	ContainerNode getParent();

	String getName();

	void setName(String name);

	Field getField();

	void setField(Field field);

	Set<String> getFormattingProperties();

	String getFormattingProperty(String propertyKey);

	void setFormattingProperty(String propertyKey, String value);

	boolean isFormattingPropertySet(String propertyKey);

}
