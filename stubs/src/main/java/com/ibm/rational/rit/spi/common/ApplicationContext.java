// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common;

import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.Preferences;

/**
 * What the host application offers to every job.
 */
public interface ApplicationContext {

	Preferences getPreferences();

	Log getLog();

}
