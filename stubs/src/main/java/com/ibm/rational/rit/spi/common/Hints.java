// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common;

/**
 * Named string hints that travel with a source or destination.
 */
public interface Hints {

	String getHint(String hint, String defaultValue);

	void setHint(String hint, String value);

}
