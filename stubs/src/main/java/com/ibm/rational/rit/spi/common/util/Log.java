// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.util;

import java.util.logging.Level;

/**
 * The host application's log.
 */
public interface Log {

	/**
	 * thrown may be null.
	 */
	void log(Level level, String message, Throwable thrown);

}
