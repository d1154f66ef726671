/*
 * Runs the packaged launcher as a separate JVM and checks its printed output. The arguments are a
 * section file, a file that no recogniser claims, a description of the json schema, and the
 * section file again. Together they cover recognition, refusal, and expansion against a described
 * schema that has no formatter, which warns.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Runs the README's start on the packaged bundles, from the repository root, as the README does.
 */
class StartIT {

	@Test
	void runsTheExampleInEquinox() throws Exception {
		// The child runs in the parent directory, hence the "example/" prefix on every path it is
		// given.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-jar", "example/target/bundles/example.jar", "example/files/local.ini", "example/files/notes.txt",
				"SPI|json|example|document|Document", "example/files/local.ini").directory(new File(".."))
				.redirectErrorStream(true).start();
		// Output is read to the end before waiting, so the child cannot block on a full pipe;
		// stderr is merged in.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue(), output);

		String content = Files.readString(Paths.get("files/local.ini"));
		assertTrue(output.contains("description: SPI|ini|example|settings|Settings\n"), output);
		assertTrue(output.contains("expand: OK\n  Settings (field Settings)\n    host = localhost (field host)\n"
				+ "    port = 8080 {separator= = } (field port)\n"), output);
		// The collapsed text must equal the file exactly once each line is indented, which checks
		// that the spacing around "=" survives the round trip.
		assertTrue(output.contains("collapse: OK\n" + content.replaceAll("(?m)^", "  ") + "bad nodes: []\n"), output);
		assertTrue(output.contains("== example/files/notes.txt\nnot recognised\n"), output);
		assertTrue(output.contains("expand: WARNING No formatter found for: json (example)\n"), output);
	}

}
