// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.common.Hints;
import com.ibm.rational.rit.spi.common.schema.Root;

import java.io.InputStream;

/**
 * Content to recognise or expand.
 */
public interface Source {

	InputStream asStream();

	/**
	 * Null while the content is being recognised.
	 */
	Root getSchemaRoot();

	Hints getHints();

}
