// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.schema;

/**
 * A schema held by the host application.
 */
public interface Schema {

	String getType();

	String getProvider();

	String getId();

	/**
	 * Null when the schema has no root of that name.
	 */
	Root getRoot(String name);

}
