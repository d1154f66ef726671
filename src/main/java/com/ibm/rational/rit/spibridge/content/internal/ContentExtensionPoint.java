/*
 * Collects recogniser and formatter contributions to the content extension point from an Eclipse
 * extension registry, and keeps adding new ones as extensions arrive. The constructor runs load,
 * which creates both lists, registers a listener for later additions, then wraps each existing
 * configuration element according to its name. The listener and the getters share the two lists
 * and synchronize on this instance, so callers get consistent snapshots. The removal callbacks
 * leave the lists unchanged.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;

/**
 * Representation of the contents of the content extension point.
 */
public final class ContentExtensionPoint {

  private static final Logger logger = Logger.getLogger( ContentExtensionPoint.class.getName() );

  /**
   * Used both to look up the extension point and to scope the registry listener to it.
   */
  public static final String ID = "com.ibm.rational.rit.content";

  /**
   * These are compared with equals against element names, so matching is exact and case-sensitive.
   */
  private static final String RECOGNISER_ELEMENT_NAME = "contentRecogniser";
  private static final String FORMATTER_ELEMENT_NAME = "contentFormatter";

  private final IExtensionRegistry registry;
  private Collection< ContributedContentRecogniser > recognisers;
  private Collection< ContributedContentFormatter > formatters;

  public ContentExtensionPoint( IExtensionRegistry registry ) {
    this.registry = registry;
    load();
  }

  /**
   * This returns a read-only copy taken under the listener's monitor, so a caller can iterate it
   * while contributions are added; those added later appear in the next copy.
   */
  public synchronized Collection< ContributedContentRecogniser > getRecognisers() {
    return Collections.unmodifiableCollection( Lists.newArrayList( recognisers ) );
  }

  public synchronized Collection< ContributedContentFormatter > getFormatters() {
    return Collections.unmodifiableCollection( Lists.newArrayList( formatters ) );
  }

  private synchronized void load() {
    // Fresh lists are created before the point is checked, so the getters never copy a null
    // collection even when loading stops early.
    recognisers = Lists.newArrayList();
    formatters = Lists.newArrayList();

    // Get the extension point
    IExtensionPoint point = registry.getExtensionPoint( ID );
    // With no point, both lists stay empty and no listener is registered, so the getters return
    // empty collections for good.
    if( point == null ) {
      logger.log( Level.SEVERE, "Failed to load extension point contributions, extension point not found: "
          + ID );
      return;
    }

    // Listen for new contributions
    IRegistryEventListener listener = new IRegistryEventListener() {

      @Override
      public void removed( IExtensionPoint[] extensionPoints ) {
      }

      @Override
      public void added( IExtensionPoint[] extensionPoints ) {
      }

      @Override
      public void removed( IExtension[] extensions ) {
      }

      @Override
      public void added( IExtension[] extensions ) {
        // The lists are changed under the same monitor the getters and load hold, so a snapshot
        // never sees a half-applied batch of additions.
        synchronized( ContentExtensionPoint.this ) {
          for( IExtension extension : extensions ) {
            // Here a wrapper constructor that throws, for example a formatter without a type
            // attribute, propagates out of added; the initial loop below catches such failures per
            // element instead.
            for( IConfigurationElement element : extension.getConfigurationElements() ) {
              if( RECOGNISER_ELEMENT_NAME.equals( element.getName() ) ) {
                recognisers.add( new ContributedContentRecogniser( element ) );
              }
              else if( FORMATTER_ELEMENT_NAME.equals( element.getName() ) ) {
                formatters.add( new ContributedContentFormatter( element ) );
              }
              else {
                logger.log( Level.SEVERE, "Unknown element: " + element.getName() );
              }
            }
          }
        }
      }

    };
    // Registering before the existing elements are read means an extension added in between still
    // reaches the listener.
    registry.addListener( listener, ID );

    // Add existing contributions
    for( IConfigurationElement element : point.getConfigurationElements() ) {
      try {
        if( RECOGNISER_ELEMENT_NAME.equals( element.getName() ) ) {
          recognisers.add( new ContributedContentRecogniser( element ) );
        }
        else if( FORMATTER_ELEMENT_NAME.equals( element.getName() ) ) {
          formatters.add( new ContributedContentFormatter( element ) );
        }
        else {
          logger.log( Level.SEVERE, "Unknown element: " + element.getName() );
        }
      }
      catch( Throwable t ) {
        // Catching Throwable per element lets one bad contribution be logged and skipped while the
        // remaining elements still load.
        logger.log( Level.SEVERE, "Failed to load extension point contribution: " + element.getName(), t );
      }
    }
  }

}
