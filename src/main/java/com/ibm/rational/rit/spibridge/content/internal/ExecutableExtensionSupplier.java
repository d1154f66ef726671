package com.ibm.rational.rit.spibridge.content.internal;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Supplies objects based on the content of a configuration element
 * in the plug-in configuration which specifies the class to instantiate.
 */
public class ExecutableExtensionSupplier< T > extends SupplierWithMemory< T > {

  private final IConfigurationElement element;
  private final String attribute;

  public ExecutableExtensionSupplier( IConfigurationElement element, String attribute ) {
    if( element == null ) {
      throw new IllegalArgumentException( "element must not be null" );
    }
    if( attribute == null ) {
      throw new IllegalArgumentException( "attribute must not be null" );
    }
    this.element = element;
    this.attribute = attribute;
  }

  @Override
  public T supply() {
    try {
      // This is an unchecked cast, so a contribution of the wrong type only fails where the result
      // is used. Failures are wrapped here and then remembered by the base class.
      return ( T )element.createExecutableExtension( attribute );
    }
    catch( Exception ex ) {
      throw new RuntimeException( "Failed to create executable extension", ex );
    }
  }

}
