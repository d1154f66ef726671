// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content.recognition;

import com.ibm.rational.rit.spi.common.JobContext;
import com.ibm.rational.rit.spi.common.schema.SchemaRegistry;

/**
 * The context of a recognition job, with the schemas that recognisers look roots up in.
 */
public interface RecognitionContext extends JobContext {

	SchemaRegistry getSchemaRegistry();

}
