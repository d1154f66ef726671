// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common;

import com.ibm.rational.rit.spi.common.util.UserFeedback;

/**
 * The context of one job: the application's preferences and log, the user's feedback and whether
 * the job was cancelled.
 */
public interface JobContext extends ApplicationContext {

	UserFeedback getUserFeedback();

	boolean isCanceled();

}
