/*
 * Builds a caller's tree of opaque T handles: creating nodes, then setting names, values and
 * properties.
 */
package com.ibm.rational.rit.spibridge.content;

public interface TreeWriter<T> {

	T createRoot();

	T createNode(T parent);

	void setName(T node, String name);

	void setSchemaReference(T node, Object definition);

	void setValue(T node, Object value);

	void setProperty(T node, String name, String value);

}
