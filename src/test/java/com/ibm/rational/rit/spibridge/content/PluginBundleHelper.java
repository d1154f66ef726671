package com.ibm.rational.rit.spibridge.content;

import java.lang.reflect.Proxy;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Test only: outside a framework, FrameworkUtil asks this helper for the plug-in's bundle, so that
 * Plugin.ID reads the plug-in's symbolic name and the manager can build WARNING and ERROR statuses.
 */
public class PluginBundleHelper implements FrameworkUtilHelper {

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		return Optional.of((Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(),
				new Class<?>[] { Bundle.class }, (proxy, method, args) -> "com.ibm.rational.rit.spibridge"));
	}

}
