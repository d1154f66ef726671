// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.common.Hints;

import java.io.OutputStream;

/**
 * Where collapsed content is written.
 */
public interface Destination {

	OutputStream asStream();

	Hints getHints();

}
