/*
 * Hands out a new input stream over the same byte array on each get, so every reader starts at the
 * first byte. A null array instead yields streams that are empty from the start. The constructor
 * chooses between the two inner suppliers once.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.base.Supplier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for providing input streams seeded by an array.
 */
public final class InputStreamSupplier implements Supplier< InputStream > {

  private static final class EmptyInputStreamSupplier implements Supplier< InputStream > {
    @Override
    public InputStream get() {
      return new EmptyInputStream();
    }

    private static final class EmptyInputStream extends InputStream {
      @Override
      public int read() throws IOException {
        // Returning -1 at once makes every read report end of stream.
        return -1;
      }
    }
  }

  private static final class ByteArrayInputStreamSupplier implements Supplier< InputStream > {
    private final byte[] source;

    public ByteArrayInputStreamSupplier( byte[] source ) {
      // The array is held, not copied, so later changes to it show up in streams created
      // afterwards.
      this.source = source;
    }

    @Override
    public InputStream get() {
      return new ByteArrayInputStream( source );
    }
  }

  private final Supplier< InputStream > internal;

  public InputStreamSupplier( byte[] source ) {
    if( source == null ) {
      internal = new EmptyInputStreamSupplier();
    }
    else {
      internal = new ByteArrayInputStreamSupplier( source );
    }
  }

  @Override
  public InputStream get() {
    return internal.get();
  }

}
