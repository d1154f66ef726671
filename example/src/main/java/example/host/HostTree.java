/*
 * Holds a caller-owned tree in plain nodes through two interfaces. The writer calls create the
 * root, add children, and set names, values, fields and properties; the reader calls walk the same
 * nodes back. Nodes carry no parent link, and children are kept in creation order. print renders
 * the tree as text, which the example prints and the tests compare exactly.
 */
package example.host;

import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spibridge.content.TreeReader;
import com.ibm.rational.rit.spibridge.content.TreeWriter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's own tree of plain nodes, which the manager writes on expand and reads on collapse.
 */
public class HostTree implements TreeWriter<HostTree.HostNode>, TreeReader<HostTree.HostNode> {

	/**
	 * A plain node of the host's tree.
	 */
	public static final class HostNode {
		String name;
		Object value;
		Field field;
		/**
		 * Insertion order keeps printed properties in the order they were set.
		 */
		final Map<String, String> properties = new LinkedHashMap<String, String>();
		final List<HostNode> children = new ArrayList<HostNode>();

		@Override
		public String toString() {
			// Only the name, so a list of nodes prints as its names, e.g. "[proxy]".
			return name;
		}
	}

	private HostNode root;

	@Override
	public HostNode createRoot() {
		// Each call replaces the root, and nodes made earlier can no longer be reached through
		// getRoot.
		root = new HostNode();
		return root;
	}

	@Override
	public HostNode createNode(HostNode parent) {
		HostNode node = new HostNode();
		// The parent must not be null, or this throws NullPointerException.
		parent.children.add(node);
		return node;
	}

	@Override
	public void setName(HostNode node, String name) {
		node.name = name;
	}

	@Override
	public void setSchemaReference(HostNode node, Object definition) {
		// The definition must be a Field, or the cast throws ClassCastException.
		node.field = (Field) definition;
	}

	@Override
	public void setValue(HostNode node, Object value) {
		node.value = value;
	}

	@Override
	public void setProperty(HostNode node, String name, String value) {
		node.properties.put(name, value);
	}

	@Override
	public String getName(HostNode node) {
		return node.name;
	}

	@Override
	public Object getValue(HostNode node) {
		return node.value;
	}

	@Override
	public Set<String> getPropertiesSet(HostNode node) {
		// A live key view of the node's map, not a copy.
		return node.properties.keySet();
	}

	@Override
	public boolean isPropertySet(HostNode node, String name) {
		return node.properties.containsKey(name);
	}

	@Override
	public String getProperty(HostNode node, String name) {
		return node.properties.get(name);
	}

	@Override
	public HostNode getRoot() {
		return root;
	}

	@Override
	public List<HostNode> getChildren(HostNode node) {
		return node.children;
	}

	@Override
	public Field getField(HostNode node) {
		return node.field;
	}

	/**
	 * One line a node, indented by depth: name, value, formatting properties and field.
	 */
	public void print(PrintStream out) {
		// A tree with no root prints nothing.
		if (root != null) {
			print(out, root, "  ");
		}
	}

	private void print(PrintStream out, HostNode node, String indent) {
		// For example, a child leaf named port with value 8080, property separator " = " and field
		// port prints "    port = 8080 {separator= = } (field port)".
		out.println(indent + node.name + (node.value == null ? "" : " = " + node.value)
				+ (node.properties.isEmpty() ? "" : " " + node.properties)
				+ (node.field == null ? "" : " (field " + node.field.getName()
						+ (node.field.isOptional() ? ", optional)" : ")")));
		for (HostNode child : node.children) {
			print(out, child, indent + "  ");
		}
	}

}
