package com.ibm.rational.rit.spibridge.content.internal;

import org.osgi.framework.FrameworkUtil;

/**
 * Contains the plug-in ID
 */
public class Plugin {

  /**
   * Read once at class initialisation from the bundle that loaded ContentExtensionPoint.
   */
  public final static String ID = FrameworkUtil.getBundle( ContentExtensionPoint.class ).getSymbolicName();

}
