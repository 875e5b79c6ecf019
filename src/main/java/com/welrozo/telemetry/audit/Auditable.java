/*
 * Runtime class-level annotation whose non-empty name replaces the simple class name in audit
 * records.
 */
package com.welrozo.telemetry.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Auditable {
	String name() default "";
}
