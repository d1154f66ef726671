// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.JobContext;

/**
 * The context of an expand job.
 */
public interface ExpandContext extends JobContext {
}
