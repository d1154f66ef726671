/*
 * Adapts a JobContext to the ExpandContext interface by forwarding every call to it. Nothing is
 * cached here, so each getter asks the job context anew and sees whatever that context currently
 * reports.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.JobContext;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.Preferences;
import com.ibm.rational.rit.spi.common.util.UserFeedback;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;

/**
 * Basic implementation of {@link ExpandContext}.
 */
public final class BasicExpandContext implements ExpandContext {

  private final JobContext jobContext;

  public BasicExpandContext( JobContext jobContext ) {
    // A null job context is refused here so the forwarding getters never need to check for one.
    if( jobContext == null ) {
      throw new IllegalArgumentException( "jobContext must not be null" );
    }
    this.jobContext = jobContext;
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
