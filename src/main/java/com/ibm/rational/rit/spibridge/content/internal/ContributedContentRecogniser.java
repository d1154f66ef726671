package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.base.Supplier;
import com.ibm.rational.rit.spi.content.ContentRecogniser;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.recognition.RecognitionContext;
import com.ibm.rational.rit.spi.content.recognition.RecognitionResult;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Wraps a content recogniser contributed via an extension point, making sure
 * not to "instantiate" it until recognition is attempted.
 */
public class ContributedContentRecogniser {

  private static final String CLASS_ATTRIBUTE = "class";

  /**
   * This prefers the label of the declaring extension. A null or blank label, or a parent that is
   * not an IExtension, falls back to the contributor name plus a fixed suffix.
   */
  private static final String constructName( IConfigurationElement element ) {
    try {
      String name = ( ( IExtension )element.getParent() ).getLabel();
      if( ( name != null ) && !name.trim().equals( "" ) ) {
        return name;
      }
    }
    catch( Exception ignore ) {
      // Ignored
    }
    return element.getContributor().getName() + " content recogniser";
  }

  private final Supplier< ContentRecogniser > supplier;
  private boolean valid;
  private final String name;

  public ContributedContentRecogniser( IConfigurationElement element ) {
    if( element == null ) {
      throw new IllegalArgumentException( "configuration element must not be null" );
    }
    // Construct an attempt at executable extension
    supplier = new ExecutableExtensionSupplier< ContentRecogniser >( element, CLASS_ATTRIBUTE );

    // Construct the name
    valid = true;
    name = constructName( element );
  }

  public boolean isValid() {
    return valid;
  }

  public String getName() {
    return name;
  }

  /**
   * The source stream is rewound before each call, so every recogniser reads from the start
   * regardless of what an earlier one consumed. A creation failure marks this invalid permanently.
   */
  public RecognitionResult recognise( Source source, RecognitionContext context ) throws Exception {
    // Get the implementor
    ContentRecogniser recogniser = null;
    try {
      recogniser = supplier.get();
    }
    catch( Throwable t ) {
      // Set this recogniser as broken
      valid = false;

      // Report exception
      throw new IllegalStateException( "Failed to create the content recogniser.", t );
    }

    // Reset the source stream
    source.asStream().reset();

    // Invoke the operation
    RecognitionResult result = recogniser.recognise( source, context );

    // Return the result
    return result;
  }

}
