/*
 * Holds string hints in a private copy of the supplied map, so setHint never changes the caller's
 * map and later changes to that map are not seen here.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.Hints;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link Hints} backed by a {@link Map}.
 */
public class MapBasedHints implements Hints {

  private final Map< String, String > map;

  public MapBasedHints( Map< String, String > map ) {
    // A null map fails here with a NullPointerException from the HashMap copy constructor.
    this.map = new HashMap< String, String >( map );
  }

  @Override
  public String getHint( String hint, String defaultValue ) {
    if( hint == null ) {
      throw new IllegalArgumentException( "hint must not be null" );
    }

    String value = map.get( hint );
    // A null value can only come from the original map, since setHint refuses null, and it is
    // treated as absent so the default is returned.
    return ( value != null ? value : defaultValue );
  }

  @Override
  public void setHint( String hint, String value ) {
    if( hint == null ) {
      throw new IllegalArgumentException( "hint must not be null" );
    }
    if( value == null ) {
      throw new IllegalArgumentException( "value must not be null" );
    }
    map.put( hint, value );
  }

}
