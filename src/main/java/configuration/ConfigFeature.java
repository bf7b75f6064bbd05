/*
 * Runtime class annotation giving the feature key that ConfigurationStore uses to find a
 * configuration.
 */
package configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigFeature {
    String feature();
}
