/*
 * Defines how a collection of contributed recognisers is combined into one result for a source.
 * The recognisers can be replaced through setRecognisers.
 */
package com.ibm.rational.rit.spibridge.content.recognition;

import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;
import com.ibm.rational.rit.spibridge.content.internal.ContributedContentRecogniser;

import java.util.Collection;

public interface RecognitionStrategy {
	void setRecognisers(Collection<ContributedContentRecogniser> contributedRecognisers);

	RecognitionResult recognise(Source source, RecognitionContext context);
}
