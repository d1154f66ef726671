/*
 * Decides whether content is a single section, and which schema root it belongs to. The first line
 * must be a bracketed header, and every later non-blank line must have "=" after its first
 * character. The header name must also match a root of an "ini"-type schema in the context's
 * registry. A match is returned with a fixed confidence of 50; anything else is NOT_RECOGNISED.
 */
package example.contributor;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.content.ContentRecogniser;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Claims a section: a "[Root]" header line, then key=value lines, where Root names a root of an
 * "ini" schema in the registry it is given.
 */
public class SectionRecogniser implements ContentRecogniser {

	private static final int CONFIDENCE = 50;

	@Override
	public RecognitionResult recognise(Source source, RecognitionContext context) throws IOException {
		BufferedReader reader = SectionFormatter.reader(source);
		String header = reader.readLine();
		if (header == null || !header.startsWith("[") || !header.endsWith("]")) {
			return RecognitionResult.NOT_RECOGNISED;
		}
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!line.isBlank() && line.indexOf('=') < 1) {
				return RecognitionResult.NOT_RECOGNISED;
			}
		}
		// The brackets are stripped, so "[Settings]" looks up the root "Settings".
		Root root = context.getSchemaRegistry().findRoot(SectionFormatter.TYPE,
				header.substring(1, header.length() - 1));
		return root == null ? RecognitionResult.NOT_RECOGNISED : new RecognitionResult(root, CONFIDENCE);
	}

}
