/*
 * Annotation for types and fields, kept at runtime, naming a class in value; nullSafe defaults to
 * true.
 */
package json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.TYPE, ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface JsonAdapter {
	public Class<?> value();

	public boolean nullSafe() default true;
}
