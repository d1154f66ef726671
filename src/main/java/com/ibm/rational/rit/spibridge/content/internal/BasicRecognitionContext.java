/*
 * Adapts a JobContext to the RecognitionContext interface, which additionally carries a schema
 * registry. Feedback, cancellation, preferences and log calls are forwarded to the job context on
 * each call. The registry is held as given and returned unchanged.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.JobContext;
import com.ibm.rational.rit.spi.common.schema.SchemaRegistry;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.Preferences;
import com.ibm.rational.rit.spi.common.util.UserFeedback;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;

/**
 * Basic implementation of {@link RecognitionContext}.
 */
public final class BasicRecognitionContext implements RecognitionContext {

  private final JobContext jobContext;
  private final SchemaRegistry registry;

  public BasicRecognitionContext( JobContext jobContext, SchemaRegistry registry ) {
    // A null job context is refused here so the forwarding getters never need to check for one.
    if( jobContext == null ) {
      throw new IllegalArgumentException( "jobContext must not be null" );
    }
    this.jobContext = jobContext;
    // The registry is not checked, so it may be null, and getSchemaRegistry then returns null.
    this.registry = registry;
  }

  public SchemaRegistry getSchemaRegistry() {
    return registry;
  }

  public UserFeedback getUserFeedback() {
    return jobContext.getUserFeedback();
  }

  public boolean isCanceled() {
    return jobContext.isCanceled();
  }

  public Preferences getPreferences() {
    return jobContext.getPreferences();
  }

  public Log getLog() {
    return jobContext.getLog();
  }

}
