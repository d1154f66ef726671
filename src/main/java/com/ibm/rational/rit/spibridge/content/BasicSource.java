/*
 * Source over a fixed byte array, with a given schema root, which may be null as during
 * recognition, and empty hints.
 */
package com.ibm.rational.rit.spibridge.content;

import com.ibm.rational.rit.spi.common.Hints;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spibridge.content.internal.InputStreamSupplier;
import com.ibm.rational.rit.spibridge.content.internal.MapBasedHints;
import com.ibm.rational.rit.spibridge.content.internal.ReusableSourceStream;

import java.io.InputStream;
import java.util.Collections;

public class BasicSource implements Source {

	private final ReusableSourceStream stream;
	private final Root root;
	private final Hints hints;

	public BasicSource(Root schemaRoot, byte[] content) {
		// The stream is created once and returned by every asStream call, so all callers share its
		// read position.
		this.stream = new ReusableSourceStream(new InputStreamSupplier(content));
		this.root = schemaRoot;
		hints = new MapBasedHints(Collections.<String, String> emptyMap()); 
	}
	
	@Override
	public InputStream asStream() {
		return stream;
	}

	@Override
	public Root getSchemaRoot() {
		return root;
	}

	@Override
	public Hints getHints() {
		return hints;
	}

}
