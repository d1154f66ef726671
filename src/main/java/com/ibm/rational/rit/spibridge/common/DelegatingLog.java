package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log that passes each call to a java.util.logging logger.
 */
public class DelegatingLog implements Log {

	private final Logger logger;

	public DelegatingLog(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void log(Level level, String message, Throwable thrown) {
		logger.log(level, message, thrown);
	}

}
