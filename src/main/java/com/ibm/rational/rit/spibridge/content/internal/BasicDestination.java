package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.Hints;
import com.ibm.rational.rit.spi.content.Destination;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Basic implementation of a destination.
 * 
 */
public class BasicDestination implements Destination {

    private final OutputStream stream;
    private final Hints hints;
    
    /**
     * Create a basic destination where the stream is a byte array stream.
     */
    public BasicDestination() {
        // Only this constructor guarantees that getOutput works.
        this(new ByteArrayOutputStream());
    }
    
    /**
     * Create a basic destination using the provided output stream.
     * @param stream a stream to write to.
     */
    public BasicDestination(OutputStream stream) {
        this.stream = stream;
        this.hints = new MapBasedHints(Collections.emptyMap());
    }
    
    public OutputStream asStream() {
        return stream;
    }

    public Hints getHints() {
        return hints;
    }

    /**
     * Get the buffer containing output data. Only applicable if a byte array based 
     * output stream is being used!
     * @return a buffer containing the data written to the stream.
     */
    public byte[] getOutput() {
        // Throws ClassCastException when the destination was built with any other stream type;
        // toByteArray returns a copy of everything written so far, so later writes do not appear
        // in an earlier result.
        return ((ByteArrayOutputStream) stream).toByteArray();
   }
}
