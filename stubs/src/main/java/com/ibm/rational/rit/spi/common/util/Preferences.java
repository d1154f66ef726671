// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.util;

/**
 * The host application's preferences. Nothing is read from them here.
 */
public interface Preferences {
}
