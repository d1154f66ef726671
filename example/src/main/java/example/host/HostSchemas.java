/*
 * Registry of two fixed schemas, kept in insertion order so findRoot checks "settings" before
 * "document". Each schema is its own single root, described by a tree of Field objects. The root
 * field's name is the root name, and its children are the fields that expand and the formatter
 * use. Lookups go by schema id, or by type plus root name.
 */
package example.host;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spibridge.content.SchemaRegistryWithIds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's schemas: "settings", of the type "ini" that the example's formatter handles, whose
 * root has an optional field, and "document", of a type that no formatter handles.
 */
public class HostSchemas implements SchemaRegistryWithIds {

	private final Map<String, Schema> schemas = new LinkedHashMap<String, Schema>();

	public HostSchemas() {
		// The second Field argument marks a field optional. "proxy" is optional and has a child
		// "url", so a default tree makes it a container, added only when optional fields are
		// requested.
		add(new HostSchema("ini", "example", "settings", new Field("Settings", false, new Field("host", false),
				new Field("port", false), new Field("proxy", true, new Field("url", false)))));
		add(new HostSchema("json", "example", "document",
				new Field("Document", false, new Field("title", false), new Field("tags", true))));
	}

	private void add(Schema schema) {
		// A later schema with the same id would replace the earlier one.
		schemas.put(schema.getId(), schema);
	}

	@Override
	public Schema getSchemaById(String schemaId) {
		return schemas.get(schemaId);
	}

	@Override
	public Root findRoot(String schemaType, String rootName) {
		for (Schema schema : schemas.values()) {
			// Both the type and the root name must match; the first schema in insertion order
			// wins.
			if (schema.getType().equals(schemaType) && schema.getRoot(rootName) != null) {
				return schema.getRoot(rootName);
			}
		}
		return null;
	}

	/**
	 * A schema with one root, described by the root's field.
	 */
	static final class HostSchema implements Schema, Root {

		private final String type;
		private final String provider;
		private final String id;
		private final Field rootField;

		HostSchema(String type, String provider, String id, Field rootField) {
			this.type = type;
			this.provider = provider;
			this.id = id;
			this.rootField = rootField;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public String getProvider() {
			return provider;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public Root getRoot(String name) {
			// Exact, case-sensitive match on the root field's name.
			return rootField.getName().equals(name) ? this : null;
		}

		@Override
		public String getName() {
			return rootField.getName();
		}

		@Override
		public Schema getSchema() {
			// The schema and its root are one object, so each hands back itself.
			return this;
		}

		@Override
		public Field getField() {
			return rootField;
		}

	}

}
