/*
 * Field annotation kept at runtime with serialize and deserialize flags, both true unless set
 * otherwise.
 */
package json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Expose {
	public boolean serialize() default true;

	public boolean deserialize() default true;
}
