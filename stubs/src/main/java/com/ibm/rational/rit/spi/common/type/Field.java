// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.common.type;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A field of a schema: its name, whether it may be left out, and the fields below it.
 */
public final class Field {

	private final String name;
	private final boolean optional;
	private final List<Field> children;

	public Field(String name, boolean optional, Field... children) {
		this.name = name;
		this.optional = optional;
		this.children = Collections.unmodifiableList(Arrays.asList(children));
	}

	public String getName() {
		return name;
	}

	public boolean isOptional() {
		return optional;
	}

	public List<Field> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}

}
