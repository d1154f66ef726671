package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.Hints;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.content.Source;

import java.io.InputStream;
import java.util.Collections;

/**
 * Basic implementation of the source.
 */
public class BasicSource implements Source {

    private final ReusableSourceStream stream;
    private final Root root;
    private final Hints hints;
    
    /**
     * Create a new source backed by an array of data.
     * @param root the schema root to be used to parse data from the source
     * @param content the byte data
     */
    public BasicSource(Root root, byte[] content) {
        this.stream = new ReusableSourceStream(new InputStreamSupplier(content));
        this.root = root;
        // Hints are always built from an empty map, so this source carries none.
        this.hints = new MapBasedHints(Collections.emptyMap());
    }

    @Override
    public InputStream asStream() {
        // Every call returns the same stream instance created in the constructor, not a new stream
        // over the content.
        return stream;
    }

    public Root getSchemaRoot() {
        return root;
    }

    public Hints getHints() {
        return hints;
    }

}
