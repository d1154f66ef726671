// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.schema;

import com.ibm.rational.rit.spi.common.type.Field;

/**
 * A root of a schema: the top of a tree that content of that schema expands into.
 */
public interface Root {

	String getName();

	Schema getSchema();

	Field getField();

}
