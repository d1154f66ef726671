/*
 * Schema registry that can also look a schema up by its id.
 */
package com.ibm.rational.rit.spibridge.content;

import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.schema.SchemaRegistry;

public interface SchemaRegistryWithIds extends SchemaRegistry {

	Schema getSchemaById(String schemaId);

}
