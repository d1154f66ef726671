/*
 * Read-only view of a caller's tree whose nodes are opaque handles of type T, exposing names,
 * values, properties, children and fields.
 */
package com.ibm.rational.rit.spibridge.content;

import com.ibm.rational.rit.spi.common.type.Field;

import java.util.List;
import java.util.Set;

public interface TreeReader<T> {

	String getName(T node);

	Object getValue(T node);

	Set<String> getPropertiesSet(T node);

	boolean isPropertySet(T node, String name);

	String getProperty(T node, String name);

	T getRoot();

	List<T> getChildren(T node);

	Field getField(T node);

}
