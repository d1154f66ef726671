package com.ibm.rational.rit.spibridge.common;

import com.ibm.rational.rit.spi.common.ApplicationContext;
import com.ibm.rational.rit.spi.common.JobContext;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.Preferences;
import com.ibm.rational.rit.spi.common.util.UserFeedback;

/**
 * Job context over the application context: the user feedback as given, the preferences and log of
 * the application. Nothing cancels it.
 */
public class BasicContext implements JobContext {

	private final ApplicationContext appContext;
	private final UserFeedback feedback;

	public BasicContext(ApplicationContext appContext, UserFeedback feedback) {
		this.appContext = appContext;
		this.feedback = feedback;
	}

	@Override
	public UserFeedback getUserFeedback() {
		return feedback;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public Preferences getPreferences() {
		return appContext.getPreferences();
	}

	@Override
	public Log getLog() {
		return appContext.getLog();
	}

}
