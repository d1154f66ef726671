// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.util;

/**
 * The host application's channel back to the user; handed on as given.
 */
public interface UserFeedback {
}
