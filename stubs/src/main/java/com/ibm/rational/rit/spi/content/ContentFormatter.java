// Stand-in for the host application's SPI, written for this project (see README.md).
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;

/**
 * Contributed by a plug-in: expands content of one schema type into a tree, built with the given
 * factory, and collapses a tree back into content.
 */
public interface ContentFormatter {

	ExpandResult expand(Source source, ExpandContext context, NodeFactory factory) throws Exception;

	CollapseResult collapse(Destination destination, CollapseContext context, ContainerNode node, Root root)
			throws Exception;

}
