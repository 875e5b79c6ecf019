/*
 * Runtime field-level annotation whose non-empty name becomes the label stored beside old and new
 * values in update diffs.
 */
package com.welrozo.telemetry.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AuditableField {
	String name() default "";
}
