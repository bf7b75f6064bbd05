/*
 * Gives subclasses a toString built by reflection over their fields.
 */
package app.debug;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ReflectiveToString {
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
