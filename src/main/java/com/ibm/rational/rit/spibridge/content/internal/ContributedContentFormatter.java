/*
 * Describes one formatter contribution by its schema type, provider, and whether it handles text
 * and bytes. Creating the contributed ContentFormatter is deferred until expand or collapse first
 * needs it. Both operations draw the instance from one shared remembering supplier, so it is
 * created at most once and then reused. If creation fails, the wrapper marks itself invalid and
 * each call throws IllegalStateException, because the supplier rethrows its recorded failure. The
 * constructor requires type and provider, and both support flags default to true.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.base.Supplier;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.content.ContentFormatter;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Wraps a contributed implementation of
 * {@link ContentFormatter}.
 */
public class ContributedContentFormatter {

  private static final String CLASS_ATTRIBUTE = "class";

  private static final String TYPE_ATTRIBUTE = "type";
  private static final String PROVIDER_ATTRIBUTE = "provider";
  private static final String SUPPORTS_TEXT_ATTRIBUTE = "supportText";
  private static final String SUPPORTS_BYTES_ATTRIBUTE = "supportBytes";

  /**
   * ExecutableExtensionSupplier creates the instance through createExecutableExtension on the
   * first get and remembers either the object or the failure.
   */
  private final Supplier< ContentFormatter > supplier;
  private final String type;
  private final String provider;
  /**
   * Set to true once construction succeeds, and afterwards only ever changed to false, when
   * obtaining the implementation fails.
   */
  private boolean valid;

  private final boolean supportsText;
  private final boolean supportsBytes;

  public ContributedContentFormatter( IConfigurationElement element ) {
    if( element == null ) {
      throw new IllegalArgumentException( "configuration element must not be null" );
    }

    // Cache the supplier
    this.supplier = new ExecutableExtensionSupplier< ContentFormatter >( element, CLASS_ATTRIBUTE );

    // Store the schema type
    type = element.getAttribute( TYPE_ATTRIBUTE );
    if( type == null ) {
      throw new IllegalArgumentException( "configuration element must have " + TYPE_ATTRIBUTE + " set" );
    }

    // Store the provider
    provider = element.getAttribute( PROVIDER_ATTRIBUTE );
    if( provider == null ) {
      throw new IllegalArgumentException( "configuration element must have " + PROVIDER_ATTRIBUTE + " set" );
    }

    // Get supports text
    String text = element.getAttribute( SUPPORTS_TEXT_ATTRIBUTE );
    // A missing attribute means supported; otherwise Boolean.valueOf treats only a
    // case-insensitive "true" as true, so values like "yes" or "1" turn support off.
    this.supportsText = ( text == null ? true : Boolean.valueOf( text ) );

    // Get support bytes
    String bytes = element.getAttribute( SUPPORTS_BYTES_ATTRIBUTE );
    this.supportsBytes = ( bytes == null ? true : Boolean.valueOf( bytes ) );

    // Mark as valid
    valid = true;
  }

  /**
   * @return
   *        {@code true}, if the formatter is valid
   */
  public boolean isValid() {
    return valid;
  }

  public String getType() {
    return type;
  }

  public String getProvider() {
    return provider;
  }

  public boolean supportsText() {
    return supportsText;
  }

  public boolean supportsBytes() {
    return supportsBytes;
  }

  /**
   * Source, context and factory are handed to the contributed formatter as given. Exceptions
   * thrown by the formatter itself propagate unchanged and do not mark this wrapper invalid.
   */
  public ExpandResult expand( Source source, ExpandContext context, NodeFactory factory ) throws Exception {
    // Get the implementor
    ContentFormatter expander = null;
    // Catching Throwable covers the supplier's wrapped RuntimeException as well as Errors. Because
    // the supplier remembers the failure, every later call ends up here again.
    try {
      expander = supplier.get();
    }
    catch( Throwable t ) {
      // Set this expander as broken
      valid = false;

      // Report exception
      throw new IllegalStateException( "Failed to create the formatter", t );
    }

    // Invoke the operation
    ExpandResult result = expander.expand( source, context, factory );

    // Return the result
    return result;
  }

  /**
   * Shares the supplier with expand, so one formatter instance serves both directions, and a
   * creation failure seen by either operation makes the other fail as well.
   */
  public CollapseResult collapse( Destination destination, CollapseContext context, ContainerNode node, Root root )
      throws Exception {
    // Get the implementor
    ContentFormatter collapser = null;
    try {
      collapser = supplier.get();
    }
    catch( Throwable t ) {
      // Set this collapser as broken
      valid = false;

      // Report exception
      throw new IllegalStateException( "Failed to create the formatter", t );
    }

    // Invoke the operation
    CollapseResult result = collapser.collapse( destination, context, node, root );

    // Return the result
    return result;
  }

  @Override
  public String toString() {
    // Only the type is printed, so two formatters for the same type but different providers look
    // identical here.
    return String.format( "ContrbutedFormatter[%s]", type );
  }

}
