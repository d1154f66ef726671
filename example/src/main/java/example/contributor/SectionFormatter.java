/*
 * Turns a one-section key=value text into a node tree and back. expand reads UTF-8 lines and skips
 * blank and bracketed lines. It makes one leaf per key under a container named after the schema
 * root, linking each leaf to the root field's child of the same name. collapse writes the header
 * from the given root, then one line per leaf child. A separator other than the plain "=" is kept
 * as a formatting property, which lets collapse reproduce the original spacing.
 */
package example.contributor;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.content.ContentFormatter;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Expands a section ("[Root]", then key=value lines) into a container named after the root with a
 * leaf per line, and writes it back. A separator other than "=" is kept as the "separator"
 * formatting property. A node below the section that is not a leaf cannot be written: it is
 * returned as failed.
 */
public class SectionFormatter implements ContentFormatter {

	static final String TYPE = "ini";
	static final String SEPARATOR = "separator";
	private static final String PLAIN_SEPARATOR = "=";

	/**
	 * Decodes as UTF-8 whatever the platform default is; the recogniser uses this too, so
	 * recognise and expand see the same characters.
	 */
	static BufferedReader reader(Source source) {
		return new BufferedReader(new InputStreamReader(source.asStream(), StandardCharsets.UTF_8));
	}

	@Override
	public ExpandResult expand(Source source, ExpandContext context, NodeFactory factory) throws IOException {
		Root root = source.getSchemaRoot();
		// A null parent makes this container the top of the tree.
		ContainerNode section = factory.createContainerNode(null);
		section.setName(root.getName());
		section.setField(root.getField());
		BufferedReader reader = reader(source);
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// Every line starting with "[" is skipped, not only the first, so a later header
			// starts no new section; its lines join the same container.
			if (line.isBlank() || line.startsWith("[")) {
				continue;
			}
			int equals = line.indexOf('=');
			// Rejects lines with no "=" (index -1) and lines starting with "=" (index 0), since a
			// key needs at least one character.
			if (equals < 1) {
				throw new IOException("Not a key=value line: " + line);
			}
			String key = line.substring(0, equals).stripTrailing();
			String value = line.substring(equals + 1).stripLeading();
			// The separator is whatever lies between the trimmed key and the trimmed value. For
			// "port = 8080" (11 chars) the key is "port" and the value is "8080", so this takes
			// substring(4, 7), which is " = ".
			String separator = line.substring(key.length(), line.length() - value.length());
			LeafNode leaf = factory.createLeafNode(section);
			leaf.setName(key);
			// Null when the root field has no child of this name; the leaf is still made.
			leaf.setField(field(root.getField(), key));
			leaf.setValue(value);
			// "host=localhost" yields exactly "=", so that leaf gets no property at all.
			if (!separator.equals(PLAIN_SEPARATOR)) {
				leaf.setFormattingProperty(SEPARATOR, separator);
			}
		}
		return new ExpandResult(section);
	}

	@Override
	public CollapseResult collapse(Destination destination, CollapseContext context, ContainerNode node, Root root)
			throws IOException {
		List<Node> failed = new ArrayList<Node>();
		Writer writer = new OutputStreamWriter(destination.asStream(), StandardCharsets.UTF_8);
		// The header comes from the root passed in, not from the container's name.
		writer.write("[" + root.getName() + "]\n");
		for (Node child : node.getChildren()) {
			// Nested containers are logged, added to failed and skipped; the remaining lines are
			// still written.
			if (!(child instanceof LeafNode)) {
				context.getLog().log(Level.WARNING, "A section holds no nested node: " + child.getName(), null);
				failed.add(child);
				continue;
			}
			Object value = ((LeafNode) child).getValue();
			String separator = child.isFormattingPropertySet(SEPARATOR) ? child.getFormattingProperty(SEPARATOR)
					: PLAIN_SEPARATOR;
			// A null value is written as nothing, e.g. "host=" for a leaf made without content.
			writer.write(child.getName() + separator + (value == null ? "" : value) + "\n");
		}
		// Flushed but not closed, so the destination's stream is left open for the caller.
		writer.flush();
		return new CollapseResult(failed);
	}

	/**
	 * Linear search of the parent's direct children by exact name; the first match wins, and the
	 * result is null when none matches.
	 */
	private static Field field(Field parent, String name) {
		for (Field child : parent.getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

}
