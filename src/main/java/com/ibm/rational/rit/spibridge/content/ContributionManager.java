/*
 * Bridges content handling to formatters and recognisers contributed through the Eclipse extension
 * registry. Contributions are cached in a formatter map and a recognition strategy;
 * refreshIfNeeded rebuilds them lazily at the start of recognition, expand, collapse and type
 * listing whenever a registry listener has flagged a change. Content descriptions are
 * pipe-separated strings starting with "SPI", which the serialise and deserialise helpers produce
 * and parse. recognise turns raw bytes into a schema root, expand turns a source into nodes
 * replayed onto a caller's TreeWriter, and collapse reads a caller's TreeReader back through the
 * matching formatter into a Destination.
 */
package com.ibm.rational.rit.spibridge.content;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ibm.rational.rit.spi.common.ApplicationContext;
import com.ibm.rational.rit.spi.common.JobContext;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.schema.SchemaRegistry;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.Preferences;
import com.ibm.rational.rit.spi.common.util.UserFeedback;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;
import com.ibm.rational.rit.spibridge.common.BasicContext;
import com.ibm.rational.rit.spibridge.common.DelegatingLog;
import com.ibm.rational.rit.spibridge.common.VisitableNode;
import com.ibm.rational.rit.spibridge.common.VisitableNodeFactory;
import com.ibm.rational.rit.spibridge.content.internal.BasicCollapseContext;
import com.ibm.rational.rit.spibridge.content.internal.BasicExpandContext;
import com.ibm.rational.rit.spibridge.content.internal.BasicRecognitionContext;
import com.ibm.rational.rit.spibridge.content.internal.ContentExtensionPoint;
import com.ibm.rational.rit.spibridge.content.internal.ContributedContentFormatter;
import com.ibm.rational.rit.spibridge.content.internal.ContributedContentRecogniser;
import com.ibm.rational.rit.spibridge.content.internal.FormatterKey;
import com.ibm.rational.rit.spibridge.content.internal.Plugin;
import com.ibm.rational.rit.spibridge.content.internal.TreeBasedContainerNode;
import com.ibm.rational.rit.spibridge.content.internal.TreeBasedNode;
import com.ibm.rational.rit.spibridge.content.internal.TreeMappingVisitor;
import com.ibm.rational.rit.spibridge.content.recognition.LinearRecognitionStrategy;
import com.ibm.rational.rit.spibridge.content.recognition.RecognitionStrategy;

import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;

public class ContributionManager {

	private final static Logger logger = Logger.getLogger(ContributionManager.class.getName());

	/**
	 * Every serialised description starts with this marker followed by the separator, and
	 * wasContributed tests for exactly that prefix.
	 */
	private static final String MAGIC = "SPI";
	private static final String BASIC_SEPARATOR = "|";
	private static final String PROVIDER = "provider";

	/**
	 * Shared instance bound to the platform's extension registry.
	 */
	public static final ContributionManager defaultManager = new ContributionManager(RegistryFactory.getRegistry());

	private final ContentExtensionPoint extensionPoint;
	/**
	 * Set by the registry listener, possibly on another thread, and read by callers at the start
	 * of each operation; volatile so the change is seen without locking.
	 */
	private volatile boolean needsRefresh;
	/**
	 * Only rebuilt in refresh, so lookups go through refreshIfNeeded first.
	 */
	private final Map<FormatterKey, ContributedContentFormatter> formatters;
	private final RecognitionStrategy recognitionStrategy;
	private final ApplicationContext appContext;

	public ContributionManager(IExtensionRegistry registry) {
		this.extensionPoint = new ContentExtensionPoint(registry);
		// Starts stale so the first operation loads the formatter map, which is empty until then.
		this.needsRefresh = true;
		this.formatters = Maps.newHashMap();
		// Seeded with the recognisers known now; refresh later replaces them through
		// setRecognisers.
		this.recognitionStrategy = new LinearRecognitionStrategy(extensionPoint.getRecognisers());
		this.appContext = new LocalApplicationContext();
		// Any addition or removal of extensions or extension points only marks the caches stale;
		// the rebuild itself runs on the caller's thread at the next operation.
		IRegistryEventListener listener = new IRegistryEventListener() {

			@Override
			public void removed(IExtensionPoint[] extensionPoints) {
				needsRefresh = true;
			}

			@Override
			public void removed(IExtension[] extensions) {
				needsRefresh = true;
			}

			@Override
			public void added(IExtensionPoint[] extensionPoints) {
				needsRefresh = true;
			}

			@Override
			public void added(IExtension[] extensions) {
				needsRefresh = true;
			}
		};
		registry.addListener(listener, "com.ibm.rational.rit.content");
	}

	public Root resolveRoot(String serialisedDescription, SchemaRegistryWithIds schemaRegistry) {
		return deserialiseRoot(serialisedDescription, schemaRegistry);
	}

	public String resolveSchemaType(String serialisedDescription) {
		return deserialiseSchemaType(serialisedDescription);
	}

	/**
	 * Builds the five-field form with the literal "provider" in the provider slot, e.g. ("xml",
	 * "s1", "r") gives "SPI|xml|provider|s1|r"; deserialiseRoot resolves by the id and root name
	 * fields alone.
	 */
	public String serialise(String schemaType, String schemaId, String root) {
		Joiner joiner = Joiner.on(BASIC_SEPARATOR);
		return joiner.join(MAGIC, schemaType, PROVIDER, schemaId, root);
	}

	/**
	 * Returns type descriptions of the form "SPI|type"; a formatter qualifies when text is wanted
	 * and it supports text, or bytes are wanted and it supports bytes, and formatters sharing a
	 * type collapse to one set entry.
	 */
	public Set<String> getSchemaTypes(boolean includeText, boolean includeBytes) {
		refreshIfNeeded();

		Set<FormatterKey> keys = formatters.keySet();
		Set<String> types = Sets.newHashSetWithExpectedSize(keys.size());
		for (FormatterKey key : keys) {
			/* if they want text and it supports the text, ok. */
			if (includeText && formatters.get(key).supportsText()) {
				types.add(serialiseSchemaType(key.getSchemaType()));
				/* else if they want bytes and it supports bytes, ok. */
			} else if (includeBytes && formatters.get(key).supportsBytes()) {
				types.add(serialiseSchemaType(key.getSchemaType()));
			}
		}

		return types;
	}

	/**
	 * Returns null when nothing recognises the bytes, otherwise the five-field description
	 * "SPI|type|provider|id|root" of the recognised root.
	 */
	public String getContentDescription(byte[] content, SchemaRegistry schemaRegistry, UserFeedback feedback) {

		Root schemaRoot = recognise(content, createRecognitionContext(schemaRegistry, feedback));
		if (schemaRoot == null) {
			return null;
		}

		return serialiseRoot(schemaRoot);
	}

	public Root recognise(byte[] content, RecognitionContext context) {
		refreshIfNeeded();
		// The source carries no schema root, since finding one is the point of recognition.
		Source source = createSource(content, null);
		RecognitionResult result = recognitionStrategy.recognise(source, context);
		// Both a null result and NOT_RECOGNISED map to null for callers.
		if (result == RecognitionResult.NOT_RECOGNISED || result == null) {
			return null;
		}

		return result.getSchemaRoot();
	}

	public boolean wasContributed(String serialisedDescription) {

		if (serialisedDescription == null) {
			return false;
		}

		if (serialisedDescription != null && serialisedDescription.startsWith(MAGIC + BASIC_SEPARATOR)) {
			return true;
		}
		return false;
	}

	/**
	 * A description has a root when it starts with the marker and has at least three fields:
	 * "SPI|xml" gives false, "SPI|xml|p" gives true.
	 */
	public boolean hasRoot(String serialisedDescription) {

		if (serialisedDescription == null) {
			return false;
		}

		return isSerialisedRoot(serialisedDescription);
	}

	/**
	 * Returns the fourth field, the schema id: "s1" for "SPI|xml|provider|s1|r"; null when the
	 * first field is not the marker or there are only two fields.
	 */
	public String getSchema(String text) {

		Splitter splitter = Splitter.on(BASIC_SEPARATOR);

		Iterator<String> split = splitter.split(text).iterator();
		if (!split.next().equals(MAGIC)) {
			return null;
		}

		String schemaType = split.next();
		if (!split.hasNext()) {
			return null;
		}

		String schemaProvider = split.next();
		return split.next();
	}

	/**
	 * Same parsing as getSchema but returns the fifth field, the root name: "r" for
	 * "SPI|xml|provider|s1|r".
	 */
	public String getRoot(String text) {

		Splitter splitter = Splitter.on(BASIC_SEPARATOR);

		Iterator<String> split = splitter.split(text).iterator();
		if (!split.next().equals(MAGIC)) {
			return null;
		}

		String schemaType = split.next();
		if (!split.hasNext()) {
			return null;
		}

		String schemaProvider = split.next();
		String schemaId = split.next();
		return split.next();
	}

	/**
	 * Expands the source's content into the schema's node tree and replays it onto the writer; a
	 * missing formatter yields a WARNING status, a failed mapping an ERROR status, otherwise OK.
	 */
	public <T> IStatus expand(TreeWriter<T> tree, Source source, boolean includeOptionalFields,
			UserFeedback feedback) throws Exception {

		if (tree == null) {
			throw new IllegalArgumentException("tree writer must not be null");
		}
		if (source == null) {
			throw new IllegalArgumentException("source must not be null");
		}
		refreshIfNeeded();

		NodeFactory factory = new VisitableNodeFactory();
		ExpandResult result;

		/* check for empty content */
		InputStream in = source.asStream();
		// One byte is read to detect empty content, so the source stream must support mark and
		// reset; reset puts that byte back before the formatter reads the stream.
		in.mark(1);
		if (in.read() == -1) {
			// Empty content gets a default tree built from the schema root alone, with optional
			// fields if requested, and no formatter is consulted.
			ContainerNode root = factory.createTree(source.getSchemaRoot(), includeOptionalFields);
			result = new ExpandResult(root);
		} else {
			/* non-empty content */
			in.reset();
			Schema schema = source.getSchemaRoot().getSchema();
			String schemaType = schema.getType();
			String schemaProvider = schema.getProvider();

			FormatterKey key = new FormatterKey(schema);
			ContributedContentFormatter formatter = formatters.get(key);
			if (formatter == null) {
				return new Status(IStatus.WARNING, Plugin.ID,
						"No formatter found for: " + schemaType + " (" + schemaProvider + ")"); //$NON-NLS-1$
			}

			ExpandContext context = createExpandContext(feedback);
			result = formatter.expand(source, context, factory);
			
			/* verify the root node is of the correct type */
			if (!(result.getRootNode() instanceof VisitableNode)) {
				throw new IllegalStateException("Illegal root node type: " + result.getRootNode().getClass().getName());
			}
		}


		VisitableNode root = (VisitableNode)result.getRootNode();
		// Mapping failures of any kind, including Errors, become an ERROR status, while exceptions
		// thrown by the formatter above propagate to the caller.
		try {
			TreeMappingVisitor<T> visitor = new TreeMappingVisitor<T>(tree);
			root.accept(visitor);
		} catch (Throwable t) {
			t.printStackTrace();
			logger.log(Level.SEVERE, "Failed to map expanded nodes back to existing tree", t);
			return new Status(IStatus.ERROR, Plugin.ID,
					"Failed to map expanded nodes back to existing tree", t);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Collapses the caller's tree through the formatter for schemaRoot's schema into destination;
	 * schemaRoot must be non-null since its schema is read at once. Nodes reported as failed are
	 * appended to badNodeList, which must be mutable, and a missing formatter gives a WARNING
	 * status with the list untouched.
	 */
	public <T> IStatus collapse(TreeReader<T> tree, Root schemaRoot, Destination destination,
			List<T> badNodeList, UserFeedback feedback) throws Exception {

		if (tree == null) {
			throw new IllegalArgumentException("tree reader must not be null");
		}
		refreshIfNeeded();

		String schemaType = schemaRoot.getSchema().getType();
		String schemaProvider = schemaRoot.getSchema().getProvider();
		FormatterKey key = new FormatterKey(schemaRoot.getSchema());
		ContributedContentFormatter formatter = formatters.get(key);
		if (formatter == null) {
			return new Status(IStatus.WARNING, Plugin.ID,
					"No formatter found for: " + schemaType + " (" + schemaProvider + ")"); //$NON-NLS-1$
		}

		CollapseContext context = createCollapseContext(feedback);
		// The caller's tree is wrapped so the formatter sees SPI nodes while each wrapper keeps
		// its handle.
		CollapseResult result = formatter.collapse(destination, context,
				new TreeBasedContainerNode<T>(tree), schemaRoot);

		List<Node> failedNodes = result.getFailedNodes();
		for (Node node : failedNodes) {
			// Failed nodes are expected to be the TreeBasedNode wrappers handed in above, so the
			// cast recovers the caller's own handle.
			badNodeList.add(((TreeBasedNode<T>) node).getHandle());
		}

		return Status.OK_STATUS;
	}

	private void refreshIfNeeded() {
		if (needsRefresh) {
			refresh();
		}
	}

	private void refresh() {
		// Cleared first, so that a registry change during the rebuild leaves the caches stale.
		needsRefresh = false;
		Collection<ContributedContentRecogniser> recognisers = extensionPoint.getRecognisers();
		recognitionStrategy.setRecognisers(recognisers);

		// When two formatters produce equal keys, the one iterated later replaces the earlier.
		this.formatters.clear();
		Collection<ContributedContentFormatter> formatters = extensionPoint.getFormatters();
		for (ContributedContentFormatter formatter : formatters) {
			FormatterKey key = new FormatterKey(formatter);
			this.formatters.put(key, formatter);
		}
	}

	private Source createSource(byte[] content, Root schemaRoot) {
		return new BasicSource(schemaRoot, content);
	}

	private RecognitionContext createRecognitionContext(SchemaRegistry schemaRegistry, UserFeedback feedback) {
		return new BasicRecognitionContext(createJobContext(feedback), schemaRegistry);
	}

	private ExpandContext createExpandContext(UserFeedback feedback) {
		return new BasicExpandContext(createJobContext(feedback));
	}

	private CollapseContext createCollapseContext(UserFeedback feedback) {
		return new BasicCollapseContext(createJobContext(feedback));
	}

	/**
	 * Each operation gets a fresh job context pairing the shared application context with that
	 * call's feedback.
	 */
	private JobContext createJobContext(UserFeedback feedback) {
		return new BasicContext(appContext, feedback);
	}

	private String serialiseRoot(Root root) {
		Joiner joiner = Joiner.on(BASIC_SEPARATOR);
		return joiner.join(MAGIC, root.getSchema().getType(),
				root.getSchema().getProvider(), root.getSchema().getId(), root.getName());
	}

	private String serialiseSchemaType(String schemaType) {
		Joiner joiner = Joiner.on(BASIC_SEPARATOR);
		return joiner.join(MAGIC, schemaType);
	}

	private boolean isSerialisedRoot(String text) {
		Splitter splitter = Splitter.on(BASIC_SEPARATOR);

		Iterator<String> split = splitter.split(text).iterator();
		if (!split.next().equals(MAGIC)) {
			return false;
		}

		split.next();
		if (!split.hasNext()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the second field, e.g. "xml" from "SPI|xml"; null when the first field is not the
	 * marker.
	 */
	private String deserialiseSchemaType(String text) {

		Splitter splitter = Splitter.on(BASIC_SEPARATOR);

		Iterator<String> split = splitter.split(text).iterator();
		if (!split.next().equals(MAGIC)) {
			return null;
		}

		return split.next();		
	}

	/**
	 * Only the id and root name fields take part in resolution: the schema is looked up by id, and
	 * null results when the marker is absent, there are only two fields, or the id is unknown.
	 */
	private Root deserialiseRoot(String text, SchemaRegistryWithIds schemaRegistry) {
		Splitter splitter = Splitter.on(BASIC_SEPARATOR);

		Iterator<String> split = splitter.split(text).iterator();
		if (!split.next().equals(MAGIC)) {
			return null;
		}

		String schemaType = split.next();
		if (!split.hasNext()) {
			return null;
		}

		String schemaProvider = split.next();
		String schemaId = split.next();
		String rootName = split.next();

		Schema schema = schemaRegistry.getSchemaById(schemaId);
		if (schema != null) {
			return schema.getRoot(rootName);
		}

		return null;
	}

	/**
	 * Application context backed by this class's logger and empty preferences.
	 */
	final class LocalApplicationContext implements ApplicationContext {

		/**
		 * Log entries go to this class's java.util.logging logger.
		 */
		final Log log = new DelegatingLog(logger);
		final Preferences preferences = new Preferences() { }; // stub

		@Override
		public Preferences getPreferences() {
			return preferences;
		}

		@Override
		public Log getLog() {
			return log;
		}

	}

}
