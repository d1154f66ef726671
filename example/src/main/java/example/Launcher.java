/*
 * Boots an OSGi framework found through ServiceLoader and installs every jar in the launcher's own
 * directory except the framework jar, in name order. It then starts each bundle, loads the host
 * class from the bundle whose symbolic name is "example", and hands it the command-line arguments.
 * The framework is stopped in a finally block, so stopping runs even when a bundle fails to start
 * or the host throws.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts Equinox with every bundle beside this jar (the registry, Guava, the SPI stand-in, the
 * plug-in and the example), runs the example's host part on the arguments, and stops the framework.
 */
public final class Launcher {

	/**
	 * The framework jar sits beside the bundles but is not itself installed. Path.endsWith
	 * compares whole name elements, so only a file named exactly this is skipped.
	 */
	private static final String FRAMEWORK_JAR = "org.eclipse.osgi.jar";

	public static void main(String[] args) throws Exception {
		// The code source location is a URL; going through a URI decodes escaped characters into a
		// usable path.
		Path bundles = Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParent();
		// Takes the first FrameworkFactory on the classpath, and next() throws if there is none.
		// Storage goes in an "osgi-storage" sibling of the bundle directory and is cleaned on
		// first init, so bundles installed by an earlier run do not linger.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, bundles.resolveSibling("osgi-storage").toString(),
						Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			List<Bundle> installed = new ArrayList<Bundle>();
			try (Stream<Path> jars = Files.list(bundles)) {
				// Sorted, so install and start order do not depend on the file system's listing
				// order.
				for (Path jar : (Iterable<Path>) jars.sorted()::iterator) {
					if (jar.toString().endsWith(".jar") && !jar.endsWith(FRAMEWORK_JAR)) {
						installed.add(context.installBundle(jar.toUri().toString()));
					}
				}
			}
			Bundle example = null;
			// Every bundle is installed before any starts, so a bundle's imports can resolve
			// against bundles later in the sorted order.
			for (Bundle bundle : installed) {
				bundle.start();
				if ("example".equals(bundle.getSymbolicName())) {
					example = bundle;
				}
			}
			// Loaded through the example bundle so the class sees that bundle's imports. Only
			// Consumer<String[]>, a JDK type both sides share, crosses over, which is why the cast
			// holds.
			@SuppressWarnings("unchecked")
			Consumer<String[]> host = (Consumer<String[]>) example.loadClass("example.host.Host")
					.getConstructor().newInstance();
			host.accept(args);
		} finally {
			framework.stop();
			// Waits up to 10 seconds for the framework to finish stopping before main returns.
			framework.waitForStop(10000);
		}
	}

}
