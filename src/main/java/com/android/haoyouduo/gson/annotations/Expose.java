package com.android.haoyouduo.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates that the fields marked with this annotation
 * should be exposed for JSON serialization or deserialization.
 * 
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Expose {
  /**
   * When false, this field is not written to JSON, provided the Gson instance honours this
   * annotation.
   */
  public boolean serialize() default true;
  /**
   * When false, this field is not read from JSON, provided the Gson instance honours this
   * annotation.
   */
  public boolean deserialize() default true;
}
