/*
 * Lazily loads the class named by one attribute of a plug-in configuration element, using the
 * bundle that declared the element's extension. The inherited get calls supply at most once. It
 * then hands back the remembered class, or rethrows the remembered failure.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Supplies classes based on the content of a configuration element
 * in the plug-in configuration which specifies the class to load.
 */
public class BundleClassSuppler extends SupplierWithMemory< Class<?> > {

  private final IConfigurationElement element;
  private final String attribute;

  public BundleClassSuppler( IConfigurationElement element, String attribute ) {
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
  protected Class<?> supply() {
    String className = element.getAttribute( attribute );
    // A missing attribute yields null rather than an error, and SupplierWithMemory stores that
    // null as its answer for later calls.
    if( className == null ) {
      return null;
    }
    IExtension extension = element.getDeclaringExtension();
    // The declaring extension's namespace identifier is used as the bundle symbolic name passed to
    // Platform.getBundle.
    String bundleId = extension.getNamespaceIdentifier();
    Bundle declaringBundle = Platform.getBundle( bundleId );
    try {
      return declaringBundle.loadClass( className );
    }
    catch( ClassNotFoundException ex ) {
      // Wrapping fits the checked exception into supply's signature, and SupplierWithMemory
      // records it and rethrows this same exception on every later get.
      throw new RuntimeException( "Failed to load contributed class: " + className, ex );
    }
  }

}
