/*
 * Identifies a formatter by schema type and provider, so a Schema and a contributed formatter that
 * agree on both produce equal keys with equal hash codes. That makes the key usable for hash map
 * lookups.
 */
package com.ibm.rational.rit.spibridge.content.internal;

import com.ibm.rational.rit.spi.common.schema.Schema;

/**
 * A key used to reference a formatter.
 */
public class FormatterKey {

  private final String schemaType;
  private final String providerType;

  public FormatterKey( String schemaType, String providerType ) {
    if( schemaType == null ) {
      throw new IllegalArgumentException( "schema type must not be null" );
    }
    if( providerType == null ) {
      throw new IllegalArgumentException( "provider must not be null" );
    }
    this.schemaType = schemaType;
    this.providerType = providerType;
  }

  public FormatterKey( Schema schema ) {
    // A schema missing either value gets IllegalArgumentException from the main constructor, and a
    // null schema gets NullPointerException.
    this( schema.getType(), schema.getProvider() );
  }

  public FormatterKey( ContributedContentFormatter formatter ) {
    this( formatter.getType(), formatter.getProvider() );
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Both fields are non-null after construction, so the zero branches are never taken; the hash
    // combines the same two fields that equals compares.
    result = prime * result + ( ( providerType == null ) ? 0 : providerType.hashCode() );
    result = prime * result + ( ( schemaType == null ) ? 0 : schemaType.hashCode() );
    return result;
  }

  @Override
  public boolean equals( Object obj ) {
    if( this == obj )
      return true;
    if( obj == null )
      return false;
    if( getClass() != obj.getClass() )
      return false;
    FormatterKey other = ( FormatterKey )obj;
    // Both fields are compared exactly and case-sensitively.
    if( !providerType.equals( other.providerType ) ) {
      return false;
    }
    if( !schemaType.equals( other.schemaType ) ) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return String.format( "{%s,%s}", schemaType, providerType );
  }

  public String getSchemaType() {
    return this.schemaType;
  }

}
