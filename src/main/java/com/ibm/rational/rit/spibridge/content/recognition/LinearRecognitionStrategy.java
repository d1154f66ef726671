/*
 * Picks a recognition result by asking each contributed recogniser in turn to examine the same
 * source and keeping the most confident answer. The source stream is reset before each attempt,
 * and a recogniser that throws is logged and skipped. The collection can be replaced through
 * setRecognisers between or during calls.
 */
package com.ibm.rational.rit.spibridge.content.recognition;

import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;
import com.ibm.rational.rit.spibridge.content.internal.ContributedContentRecogniser;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinearRecognitionStrategy implements RecognitionStrategy {

	private static final Logger logger = Logger.getLogger(LinearRecognitionStrategy.class.getName());

	/**
	 * Orders higher confidence first and null last. For example, confidences 80 and 40 give -1,
	 * and a null first with a non-null second gives 1.
	 */
	public static final Comparator<RecognitionResult> CONFIDENCE_ORDER = new Comparator<RecognitionResult>() {
		private static final int FIRST_IS_MORE_CONFIDENT = -1;
		private static final int SECOND_IS_MORE_CONFIDENT = 1;
		private static final int CONFIDENCES_EQUAL = 0;

		@Override
		public int compare(RecognitionResult first, RecognitionResult second) {
			if (first == null) {
				if (second == null) {
					return CONFIDENCES_EQUAL;
				} else {
					return SECOND_IS_MORE_CONFIDENT;
				}
			} else if (second == null) {
				return FIRST_IS_MORE_CONFIDENT;
			} else {
				int firstConfidence = first.getConfidence();
				int secondConfidence = second.getConfidence();

				if (firstConfidence < secondConfidence) {
					return SECOND_IS_MORE_CONFIDENT;
				} else if (firstConfidence > secondConfidence) {
					return FIRST_IS_MORE_CONFIDENT;
				} else {
					return CONFIDENCES_EQUAL;
				}

			}
		}
	};

	/**
	 * Volatile so that a collection set on one thread is seen by others. Each recognise call reads
	 * it once, when its loop starts.
	 */
	private volatile Collection<ContributedContentRecogniser> recognisers;

	public LinearRecognitionStrategy(Collection<ContributedContentRecogniser> recognisers) {
		this.recognisers = recognisers;
	}

	@Override
	public void setRecognisers(Collection<ContributedContentRecogniser> recognisers) {
		this.recognisers = recognisers;
	}

	@Override
	public RecognitionResult recognise(Source source, RecognitionContext context) {

		RecognitionResult bestResult = RecognitionResult.NOT_RECOGNISED;

		for (ContributedContentRecogniser recogniser : this.recognisers) {
			try {
				// Just in case the source stream has been moved
				source.asStream().reset();
			} catch (IOException ex) {
				// Thrown outside the inner try, so a failed reset ends the whole call instead of
				// skipping one recogniser.
				throw new IllegalArgumentException("Source stream failed to reset", ex);
			}

			try {
				final RecognitionResult result = recogniser.recognise(source, context);

				// The comparison is strictly below zero, so a tie keeps the earlier result and a
				// null result never replaces a non-null best.
				final boolean bestSoFar = CONFIDENCE_ORDER.compare(result, bestResult) < 0;

				if (bestSoFar) {
					bestResult = result;
				}
			} catch (Throwable t) {
				t.printStackTrace();
				// A failing recogniser is logged and skipped, not propagated
				logger.log(Level.SEVERE, "Recogniser contribution (" + recogniser.getName() + ") failed", t);
			}
		}

		// With an empty collection, or when no result beats it, this is still NOT_RECOGNISED.
		return bestResult;
	}
}
