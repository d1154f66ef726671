package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.base.Supplier;

/**
 * A supplier that ensures that the output of {@link #get()} is consistent.
 * When first called, it calls {@link #supply()} to retrieve the correct response.
 * On subsequent calls, it reuses this response.
 */
abstract public class SupplierWithMemory< T > implements Supplier< T > {

  private enum State {
    NEW,
    RESPONDED,
    FAILED
  }

  private State state = State.NEW;
  private T response;
  private Throwable thrown;

  /**
   * Synchronized, so supply runs at most once even when callers are concurrent.
   */
  @Override
  final synchronized public T get() {
    switch( state ) {
      case RESPONDED:
        return response;
      case FAILED:
        // A failed supply is not retried; the same throwable instance is rethrown on every later
        // call.
        break;
      default:
        try {
          response = supply();
          state = State.RESPONDED;
          return response;
        }
        catch( Throwable t ) {
          thrown = t;
          state = State.FAILED;
        }
    }
    if( thrown instanceof Error ) {
      throw ( Error )thrown;
    }
    else {
      throw ( RuntimeException )thrown;
    }
  }

  abstract protected T supply();

}
