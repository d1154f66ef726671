package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.base.Supplier;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reusable input stream wrapper for use with a
 * {@link com.ibm.rational.rit.spi.content.Source}.
 */
public final class ReusableSourceStream extends InputStream {

  private static final int BUFFER_SIZE = 2 * 1024;
  /**
   * This is 4096 bytes: how far a fresh stream can be read and still be rewound by reset.
   */
  private static final int MARK_LIMIT = 2 * BUFFER_SIZE;

  private final Supplier< InputStream > supplier;
  private BufferedInputStream stream;
  private boolean markInvoked;

  public ReusableSourceStream( Supplier< InputStream > supplier ) {
    if( supplier == null ) {
      throw new IllegalArgumentException( "supplier must not be null" );
    }
    this.supplier = supplier;
    this.stream = null;
    this.markInvoked = false;
  }

  @Override
  public int read() throws IOException {
    ensureStreamCreated();
    return stream.read();
  }

  @Override
  public int read( byte[] b, int off, int len ) throws IOException {
    ensureStreamCreated();
    return stream.read( b, off, len );
  }

  @Override
  public synchronized void mark( int readlimit ) {
    // Before the first read there is no stream, so a mark is ignored.
    if( stream != null ) {
      markInvoked = true;
      stream.mark( readlimit );
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    if( stream != null ) {
      // After a caller's own mark, the stream is closed and discarded. The next read then gets a
      // fresh stream from the supplier and starts at the beginning, not at the mark.
      if( markInvoked ) {
        discardStream();
        markInvoked = false;
      }
      else {
        try {
          stream.reset();
        }
        catch( Exception notExpected ) {
          // The initial mark was exceeded, so closing and dropping the stream makes the next read
          // start over from a new one.
          discardStream();
        }
      }
    }
  }

  @Override
  public synchronized void close() throws IOException {
    if( stream != null ) {
      discardStream();
    }
  }

  @Override
  public boolean markSupported() {
    // This is always true, because reset can restart from the supplier.
    return true;
  }

  private void ensureStreamCreated() throws IOException {
    try {
      if( stream == null ) {
        InputStream raw = supplier.get();
        if( raw == null ) {
          throw new IOException( "Failed to create source stream" );
        }
        stream = new BufferedInputStream( raw, BUFFER_SIZE );
        stream.mark( MARK_LIMIT );
      }
    }
    catch( Exception ex ) {
      throw new IOException( "Failed to create source stream", ex );
    }
  }

  private void discardStream() throws IOException {
    InputStream discarded = stream;
    stream = null;
    discarded.close();
  }

}
