/*
 * Runtime-retained annotation on fields and methods holding a required name and extra alternate
 * names, none by default.
 */
package json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value={ElementType.FIELD, ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface SerializedName {
	public String value();

	public String[] alternate() default {};
}
