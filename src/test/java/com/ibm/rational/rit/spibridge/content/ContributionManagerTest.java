/*
 * Tests the contribution manager end to end, using the example host's schemas and tree with the
 * example's section formatter and recogniser. A static block builds an in-memory extension
 * registry from the two plugin.xml files and installs it as the default before defaultManager is
 * read. Other tests build their own managers over registries with extra contributions, including a
 * test recogniser configured through its class attribute. Helpers recognise content, expand into a
 * HostTree with a severity check, and render trees as text for exact comparison.
 */
package com.ibm.rational.rit.spibridge.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.content.ContentRecogniser;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;
import com.ibm.rational.rit.spibridge.content.internal.ContentExtensionPoint;
import com.ibm.rational.rit.spibridge.content.internal.ReusableSourceStream;

import example.host.HostSchemas;
import example.host.HostTree;
import example.host.HostTree.HostNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;

/**
 * Drives the manager as the host does: a standalone Equinox registry, set as the default before
 * ContributionManager loads, holds the plug-in's plugin.xml and the example contributor's.
 */
class ContributionManagerTest {

	/**
	 * Passed both when creating the registry and with each contribution, which the registry checks
	 * against the token it was created with.
	 */
	private static final Object TOKEN = new Object();
	/**
	 * The second line has spaces around "=", so round trips also exercise the separator property.
	 */
	private static final String LOCAL = "[Settings]\nhost=localhost\nport = 8080\n";
	/**
	 * Descriptions are "|"-separated: a prefix, the schema type, a provider, the schema id and the
	 * root name.
	 */
	private static final String SETTINGS = "SPI|ini|example|settings|Settings";
	private static final String DOCUMENT = "SPI|json|example|document|Document";
	/**
	 * Shared by the tests that need no extra contributions; built over the default registry.
	 */
	private static final ContributionManager manager;

	static {
		// Any failure while building the registry becomes an IllegalStateException, which fails
		// class initialisation and so every test here.
		try {
			IExtensionRegistry registry = createRegistry();
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		manager = ContributionManager.defaultManager;
	}

	private final HostSchemas schemas = new HostSchemas();

	/**
	 * A registry with the plug-in's and the example's plugin.xml, then the given contributions.
	 */
	private static IExtensionRegistry createRegistry(String... extensions) throws Exception {
		// No strategy and no user token; TOKEN is the master token.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// The plugin.xml paths resolve one directory up from the test's working directory.
		contribute(registry, "com.ibm.rational.rit.spibridge", Files.readAllBytes(Paths.get("../plugin.xml")));
		contribute(registry, "example", Files.readAllBytes(Paths.get("../example/plugin.xml")));
		// Each extra contribution comes from a contributor named "test", after the plug-in's and
		// the example's.
		for (String extension : extensions) {
			contribute(registry, "test", extension.getBytes(StandardCharsets.UTF_8));
		}
		return registry;
	}

	private static void contribute(IExtensionRegistry registry, String name, byte[] pluginXml) {
		// The assertion fails setup if the registry refuses the XML.
		assertTrue(registry.addContribution(new ByteArrayInputStream(pluginXml),
				ContributorFactorySimple.createContributor(name), false, name, null, TOKEN));
	}

	/**
	 * Wraps elements in a plugin document that extends the content extension point;
	 * extension("<bogus/>") gives one extension holding an unknown element.
	 */
	private static String extension(String elements) {
		return "<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin>"
				+ "<extension point=\"com.ibm.rational.rit.content\">" + elements + "</extension></plugin>";
	}

	private static String claim(String data) {
		// The text after ":" in the class attribute reaches Claim as initialization data, so
		// claim("Document/80") makes a recogniser that claims root Document with confidence 80.
		return "<contentRecogniser class=\"" + Claim.class.getName() + ":" + data + "\"/>";
	}

	/**
	 * Test only: claims the root named in its data ("Root/confidence") whatever the content, or
	 * throws when its data is "throw".
	 */
	public static class Claim implements ContentRecogniser, IExecutableExtension {

		private String data;

		@Override
		public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
			// A string here because the class attribute used the "class:data" form.
			this.data = (String) data;
		}

		@Override
		public RecognitionResult recognise(Source source, RecognitionContext context) {
			// "Document/80" splits into "Document" and "80". "throw" has no "/", gives one part,
			// and makes this recogniser throw.
			String[] parts = data.split("/");
			if (parts.length == 1) {
				throw new IllegalStateException("recogniser failure");
			}
			// The root is looked up as a json root, so a name with no such root claims with a null
			// root.
			return new RecognitionResult(context.getSchemaRegistry().findRoot("json", parts[0]),
					Integer.parseInt(parts[1]));
		}

	}

	/**
	 * Returns the manager's description string, which the tests expect to be null when nothing
	 * claims the content.
	 */
	private String describe(ContributionManager manager, String content) {
		return manager.getContentDescription(content.getBytes(StandardCharsets.UTF_8), schemas, null);
	}

	private HostTree expand(String description, String content, boolean includeOptionalFields, int expectedSeverity)
			throws Exception {
		HostTree tree = new HostTree();
		// The root comes from resolving the description against the host schemas. A severity
		// mismatch fails with the status message shown.
		IStatus status = manager.expand(tree, new BasicSource(manager.resolveRoot(description, schemas),
				content.getBytes(StandardCharsets.UTF_8)), includeOptionalFields, null);
		assertEquals(expectedSeverity, status.getSeverity(), status.getMessage());
		return tree;
	}

	private static String printed(HostTree tree) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An autoflushing UTF-8 PrintStream, so every byte is written before the bytes are decoded
		// back.
		tree.print(new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void listsOneSchemaTypePerContributedFormatterType() {
		// The default registry yields only the ini type for text and no type for bytes.
		assertEquals(Set.of("SPI|ini"), manager.getSchemaTypes(true, false));
		assertEquals(Set.of(), manager.getSchemaTypes(false, true));
	}

	@Test
	void filtersSchemaTypesBySupportTextAndSupportBytes() throws Exception {
		// Shared prefix; each formatter below differs only in type, provider or support flags.
		String formatter = "<contentFormatter class=\"example.contributor.SectionFormatter\" provider=\"p\" ";
		ContributionManager filtered = new ContributionManager(createRegistry(extension(
				formatter + "type=\"bytes\" supportText=\"false\" supportBytes=\"true\"/>"
						+ formatter + "type=\"both\"/>" + formatter.replace("\"p\"", "\"q\"") + "type=\"both\"/>"
						+ formatter + "type=\"none\" supportText=\"yes\" supportBytes=\"false\"/>")));

		// "bytes" (supportText false) is missing and "both" (defaults) is present. The two "both"
		// providers give one type. "none" (supportText "yes", supportBytes false) appears in
		// neither list, so "yes" is not read as true.
		assertEquals(Set.of("SPI|ini", "SPI|both"), filtered.getSchemaTypes(true, false));
		assertEquals(Set.of("SPI|bytes", "SPI|both"), filtered.getSchemaTypes(false, true));
		// Asking for both text and bytes gives the union of the two lists above.
		assertEquals(Set.of("SPI|ini", "SPI|bytes", "SPI|both"), filtered.getSchemaTypes(true, true));
	}

	@Test
	void recognisesContentByTheContributedRecogniser() {
		assertEquals(SETTINGS, describe(manager, LOCAL));
		// Plain prose has no bracketed header, so the section recogniser refuses it.
		assertNull(describe(manager, "Shopping list: bread, milk.\n"));
	}

	@Test
	void theMostConfidentRecogniserWinsAndTheEarlierOneATie() throws Exception {
		// The claim's 80 beats the section recogniser's 50.
		ContributionManager higher = new ContributionManager(createRegistry(extension(claim("Document/80"))));
		assertEquals(DOCUMENT, describe(higher, LOCAL));

		// At an equal 50, the section recogniser from the example's plugin.xml, contributed
		// earlier, is expected to win. Content it refuses still goes to the claim.
		ContributionManager tie = new ContributionManager(createRegistry(extension(claim("Document/50"))));
		assertEquals(SETTINGS, describe(tie, LOCAL));
		assertEquals(DOCUMENT, describe(tie, "not a section"));
	}

	@Test
	void skipsRecognisersThatThrowOrFailToLoad() throws Exception {
		// One recogniser throws and one names a class that does not exist; both are expected to be
		// passed over while the section recogniser still answers.
		ContributionManager failing = new ContributionManager(createRegistry(
				extension(claim("throw") + "<contentRecogniser class=\"no.such.Recogniser\"/>")));

		assertEquals(SETTINGS, describe(failing, LOCAL));
		assertNull(describe(failing, "not a section"));
	}

	@Test
	void buildsAndReadsDescriptions() {
		// The provider segment comes out as "provider", not the schema's "example", yet the
		// description still resolves below.
		String description = manager.serialise("ini", "settings", "Settings");

		assertEquals("SPI|ini|provider|settings|Settings", description);
		assertTrue(manager.wasContributed(description));
		assertTrue(manager.hasRoot(description));
		assertEquals("settings", manager.getSchema(description));
		assertEquals("Settings", manager.getRoot(description));
		assertEquals("ini", manager.resolveSchemaType(description));
		// The same instance: the host's schema is its own root, so resolving must hand back the
		// registry's object.
		assertSame(schemas.findRoot("ini", "Settings"), manager.resolveRoot(description, schemas));
	}

	@Test
	void readsDescriptionsWithoutARootOrWithAnUnknownSchema() {
		// A description with only a prefix and a type counts as contributed but has no schema,
		// root or root name. Another prefix, a bare type and null are not accepted.
		assertTrue(manager.wasContributed("SPI|ini"));
		assertFalse(manager.hasRoot("SPI|ini"));
		assertNull(manager.getSchema("SPI|ini"));
		assertNull(manager.getRoot("SPI|ini"));
		assertNull(manager.resolveRoot("SPI|ini", schemas));
		assertNull(manager.resolveRoot("SPI|ini|example|unknown|Settings", schemas));
		assertNull(manager.resolveSchemaType("XML|ini"));
		assertFalse(manager.wasContributed("ini"));
		assertFalse(manager.wasContributed(null));
		assertFalse(manager.hasRoot(null));
	}

	@Test
	void expandsContentIntoTheCallersTree() throws Exception {
		// One leaf per line under the root container; only port carries the separator, since
		// "host=localhost" uses the plain "=".
		HostTree tree = expand(SETTINGS, LOCAL, false, IStatus.OK);

		assertEquals("  Settings (field Settings)\n    host = localhost (field host)\n"
				+ "    port = 8080 {separator= = } (field port)\n", printed(tree));
	}

	@Test
	void expandsEmptyContentIntoTheRootsDefaultTree() throws Exception {
		// Empty content gives the default tree built from the root's field, without the optional
		// proxy since the flag is off.
		HostTree required = expand(SETTINGS, "", false, IStatus.OK);
		assertEquals("  Settings (field Settings)\n    host (field host)\n    port (field port)\n", printed(required));

		// With the flag, the optional tags field appears. Empty content expands with OK even for
		// json, which has no formatter, while "{}" below warns.
		HostTree all = expand(DOCUMENT, "", true, IStatus.OK);
		assertEquals("  Document (field Document)\n    title (field title)\n    tags (field tags, optional)\n",
				printed(all));
	}

	@Test
	void expandWarnsWithoutAFormatterAndFailsWhenTheTreeCannotBeWritten() throws Exception {
		// No formatter handles json, so the status is WARNING and no root is written.
		assertNull(expand(DOCUMENT, "{}", false, IStatus.WARNING).getRoot());

		// A tree that throws on setValue. The manager is expected to return the exception inside
		// an ERROR status rather than let it escape.
		HostTree broken = new HostTree() {
			@Override
			public void setValue(HostNode node, Object value) {
				throw new IllegalStateException("read-only tree");
			}
		};
		IStatus status = manager.expand(broken, new BasicSource(manager.resolveRoot(SETTINGS, schemas),
				LOCAL.getBytes(StandardCharsets.UTF_8)), false, null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("read-only tree", status.getException().getMessage());
	}

	@Test
	void collapsesTheCallersTreeBackIntoContent() throws Exception {
		HostTree tree = expand(SETTINGS, LOCAL, false, IStatus.OK);
		BasicDestination destination = new BasicDestination();
		List<HostNode> badNodes = new ArrayList<HostNode>();

		// Round trip: collapsing the expanded LOCAL must give LOCAL back exactly, including " = ".
		IStatus status = manager.collapse(tree, manager.resolveRoot(SETTINGS, schemas), destination, badNodes, null);

		assertTrue(status.isOK());
		assertEquals(LOCAL, destination.getOutputAsString("UTF-8"));
		assertEquals(List.of(), badNodes);
	}

	@Test
	void collapseReturnsTheNodesTheFormatterFailsAndWarnsWithoutAFormatter() throws Exception {
		// Optional fields included, so proxy is a container at index 2, after host and port.
		HostTree tree = expand(SETTINGS, "", true, IStatus.OK);
		List<HostNode> badNodes = new ArrayList<HostNode>();
		BasicDestination destination = new BasicDestination();

		assertTrue(manager.collapse(tree, manager.resolveRoot(SETTINGS, schemas), destination, badNodes, null).isOK());
		// The valueless leaves write as "host=" and "port=". The proxy container is left out of
		// the text and returned as the only bad node, and the status stays OK.
		assertEquals("[Settings]\nhost=\nport=\n", destination.getOutputAsString("UTF-8"));
		assertEquals(List.of(tree.getChildren(tree.getRoot()).get(2)), badNodes);

		HostTree document = expand(DOCUMENT, "", false, IStatus.OK);
		// Collapsing a json tree warns, because no formatter handles json.
		assertEquals(IStatus.WARNING, manager.collapse(document, manager.resolveRoot(DOCUMENT, schemas),
				new BasicDestination(), badNodes, null).getSeverity());
	}

	@Test
	void followsTheRegistry() throws Exception {
		List<String> logged = new ArrayList<String>();
		// Collects what the extension point class logs, to check that it reports unknown elements.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger(ContentExtensionPoint.class.getName()).addHandler(handler);
		try {
			// "<bogus/>" is unknown; the contentFormatter with class "x" has no type or provider
			// and is expected to add no type.
			IExtensionRegistry registry = createRegistry(extension("<bogus/><contentFormatter class=\"x\"/>"));
			ContributionManager following = new ContributionManager(registry);
			assertEquals(Set.of("SPI|ini"), following.getSchemaTypes(true, true));
			assertTrue(logged.contains("Unknown element: bogus"), logged.toString());

			// Contributed after the manager exists, so the manager must follow registry changes to
			// see it.
			contribute(registry, "later", extension("<other/>" + claim("Document/80")
					+ "<contentFormatter class=\"example.contributor.SectionFormatter\" type=\"json\" provider=\"example\"/>")
					.getBytes(StandardCharsets.UTF_8));
			// The change is not assumed to be visible at once, so the test polls every 20 ms, for
			// up to 10 s, until a second type appears.
			long deadline = System.currentTimeMillis() + 10000;
			while (following.getSchemaTypes(true, true).size() < 2 && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
			assertEquals(Set.of("SPI|ini", "SPI|json"), following.getSchemaTypes(true, true));
			// The later claim at 80 now beats the section recogniser.
			assertEquals(DOCUMENT, describe(following, LOCAL));
			assertTrue(logged.contains("Unknown element: other"), logged.toString());
		} finally {
			// Removed in finally so the handler stops collecting once this test ends.
			Logger.getLogger(ContentExtensionPoint.class.getName()).removeHandler(handler);
		}
	}

	@Test
	void theSourceStreamCanBeReadAgainFromTheStart() throws Exception {
		// Only the first byte is 7, so reading 7 shows the stream is back at the start.
		byte[] content = new byte[10000];
		content[0] = 7;
		InputStream stream = new BasicSource(null, content).asStream();

		assertEquals(7, stream.read());
		// reset with no mark set is expected to go back to the start, and the full remainder of
		// 9999 bytes must still be readable afterwards.
		stream.reset();
		assertEquals(7, stream.read());
		assertEquals(content.length - 1, stream.readAllBytes().length);
		stream.reset();
		assertEquals(7, stream.read());
		// Marks offset 1, reads one byte, then resets. The next read must give 7 from offset 0,
		// not the 0 at offset 1, so reset returns to the start even after a mark.
		stream.mark(1);
		stream.read();
		stream.reset();
		assertEquals(7, stream.read());
	}

	@Test
	void closingTheSourceStreamClosesTheStreamItReads() throws Exception {
		List<String> closed = new ArrayList<String>();
		// The supplied stream records each close. Closing the reusable stream must close it
		// exactly once, giving a single "closed".
		InputStream stream = new ReusableSourceStream(() -> new ByteArrayInputStream(new byte[] { 7 }) {
			@Override
			public void close() {
				closed.add("closed");
			}
		});

		assertEquals(7, stream.read());
		stream.close();
		assertEquals(List.of("closed"), closed);
	}

}
