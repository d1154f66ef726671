// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;

/**
 * Contributed by a plug-in: tells whether content is of a schema it knows.
 */
public interface ContentRecogniser {

	RecognitionResult recognise(Source source, RecognitionContext context) throws Exception;

}
