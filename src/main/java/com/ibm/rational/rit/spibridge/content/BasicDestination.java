/*
 * Destination that writes into a supplied output stream, by default an in-memory byte buffer, and
 * always reports empty hints.
 */
package com.ibm.rational.rit.spibridge.content;

import com.ibm.rational.rit.spi.common.Hints;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spibridge.content.internal.MapBasedHints;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class BasicDestination implements Destination {

	private final OutputStream stream;
	private final Hints hints;

	public BasicDestination() {
		this(new ByteArrayOutputStream());
	}

	public BasicDestination(OutputStream stream) {
		this.stream = stream;
		this.hints = new MapBasedHints(Collections.<String, String> emptyMap()); 
	}

	@Override
	public OutputStream asStream() {
		return stream;
	}

	@Override
	public Hints getHints() {
		return hints;
	}

	/**
	 * Only valid when built with the no-argument constructor or with a ByteArrayOutputStream; any
	 * other stream makes this cast throw ClassCastException.
	 */
	public byte[] getOutput() {
		return ((ByteArrayOutputStream) stream).toByteArray();
	}

	/**
	 * Decodes the buffered bytes with the named charset; an unknown charset name throws
	 * UnsupportedEncodingException.
	 */
	public String getOutputAsString(String encoding) throws UnsupportedEncodingException {
		return ((ByteArrayOutputStream) stream).toString(encoding);
	}

}
