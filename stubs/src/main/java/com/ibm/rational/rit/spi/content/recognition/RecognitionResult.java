// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content.recognition;

import com.ibm.rational.rit.spi.common.schema.Root;

/**
 * A recogniser's claim: the schema root that content is of, and how confident it is.
 */
public final class RecognitionResult {

	/**
	 * No claim. Any claim with a higher confidence beats it.
	 */
	public static final RecognitionResult NOT_RECOGNISED = new RecognitionResult(null, 0);

	private final Root schemaRoot;
	private final int confidence;

	public RecognitionResult(Root schemaRoot, int confidence) {
		this.schemaRoot = schemaRoot;
		this.confidence = confidence;
	}

	public Root getSchemaRoot() {
		return schemaRoot;
	}

	public int getConfidence() {
		return confidence;
	}

}
