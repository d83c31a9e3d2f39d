package com.android.haoyouduo.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates this member should be serialized to JSON with
 * the provided name value as its field name. If you have a need for changing a
 * field name from the original field name, you can use this.
 * 
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedName {
  /**
   * The JSON key used for this field in both directions, in place of the Java field name.
   */
  public String value();
}
