/*
 * A plain LogEntry holding a public SLF4J Marker, an a_2 value and an argument array.
 */
package logging;

import org.slf4j.Marker;

public class LogEvent implements LogEntry {
	public Marker marker;
	public org.slf4j.helpers.a_2 formattingTuple;
	public Object[] arguments;
}
