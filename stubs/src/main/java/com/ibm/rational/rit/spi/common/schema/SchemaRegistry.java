// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.schema;

/**
 * The host application's schemas, as recognisers see them.
 */
public interface SchemaRegistry {

	/**
	 * Null when no schema of that type has a root of that name.
	 */
	Root findRoot(String schemaType, String rootName);

}
