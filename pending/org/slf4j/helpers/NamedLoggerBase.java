/*
 * Abstract logger that holds a name and declares the trace, debug, info, warn and error method
 * families, leaving every logging call to subclasses. Each level has an enabled check and five log
 * forms (plain message, one argument, two arguments, varargs, Throwable), and then the same six
 * again with a leading Marker. Nothing sets the public name field on construction, so it must be
 * assigned before getName or serialization relies on it. On deserialization, readResolve swaps the
 * read object for whatever logging.LoggerRegistry.forName returns for that name.
 */
package org.slf4j.helpers;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.slf4j.Marker;

/**
 * Base class for loggers identified by a name. A deserialized instance is
 * replaced by the logger registered under that name.
 */
abstract class NamedLoggerBase implements logging.LevelLogger, Serializable {

  /**
   * Fixed stream id; changing it makes previously serialized instances fail to deserialize with an
   * InvalidClassException.
   */
  private static final long serialVersionUID = 7535258609338176893L;

  /**
   * The name of this logger
   */
  public String name;

  /**
   * Leaves name null; getName returns null and readResolve looks up null until the field is
   * assigned.
   */
  public NamedLoggerBase() {
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Replaces a deserialized instance with the logger registered under its name.
   *
   * @return The logger for this name
   */
  public Object readResolve() throws ObjectStreamException {
    // Java serialization calls this after reading the fields and hands the returned object to the
    // caller in place of the fresh copy. The lookup key comes from getName() rather than the
    // field, so a subclass override of getName changes which logger is returned.
    return logging.LoggerRegistry.forName( this.getName() );
  }

  /**
   * Each level repeats this shape: a no-argument enabled check, five message forms, then a
   * Marker-taking enabled check and the same five forms with the Marker first.
   */
  public abstract boolean isTraceEnabled();

  public abstract void trace(String msg);

  public abstract void trace(String format, Object arg);

  public abstract void trace(String format, Object arg1, Object arg2);

  /**
   * Java overload resolution prefers fixed arity, so calls with one or two Object arguments bind
   * to the two methods above, and only three or more (or an explicit array) reach this one.
   */
  public abstract void trace(String format, Object... argArray);

  /**
   * A second argument whose static type is Throwable picks this overload over the (String, Object)
   * one as the more specific match; a Throwable typed as Object goes to the format form instead.
   */
  public abstract void trace(String msg, Throwable t);

  /**
   * Marker-aware check, letting an implementation enable or disable trace for particular markers.
   */
  public abstract boolean isTraceEnabled(Marker marker);

  public abstract void trace(Marker marker, String msg);

  public abstract void trace(Marker marker, String format, Object arg);

  public abstract void trace(Marker marker, String format, Object arg1,
      Object arg2);

  public abstract void trace(Marker marker, String format, Object... argArray);

  public abstract void trace(Marker marker, String msg, Throwable t);

  public abstract boolean isDebugEnabled();

  public abstract void debug(String msg);

  public abstract void debug(String format, Object arg);

  public abstract void debug(String format, Object arg1, Object arg2);

  public abstract void debug(String format, Object... argArray);

  public abstract void debug(String msg, Throwable t);

  public abstract boolean isDebugEnabled(Marker marker);

  public abstract void debug(Marker marker, String msg);

  public abstract void debug(Marker marker, String format, Object arg);

  public abstract void debug(Marker marker, String format, Object arg1,
      Object arg2);

  public abstract void debug(Marker marker, String format, Object... argArray);

  public abstract void debug(Marker marker, String msg, Throwable t);

  public abstract boolean isInfoEnabled();

  public abstract void info(String msg);

  public abstract void info(String format, Object arg);

  public abstract void info(String format, Object arg1, Object arg2);

  public abstract void info(String format, Object... argArray);

  public abstract void info(String msg, Throwable t);

  public abstract boolean isInfoEnabled(Marker marker);

  public abstract void info(Marker marker, String msg);

  public abstract void info(Marker marker, String format, Object arg);

  public abstract void info(Marker marker, String format, Object arg1,
      Object arg2);

  public abstract void info(Marker marker, String format, Object... argArray);

  public abstract void info(Marker marker, String msg, Throwable t);

  public abstract boolean isWarnEnabled();

  public abstract void warn(String msg);

  public abstract void warn(String format, Object arg);

  public abstract void warn(String format, Object arg1, Object arg2);

  public abstract void warn(String format, Object... argArray);

  public abstract void warn(String msg, Throwable t);

  public abstract boolean isWarnEnabled(Marker marker);

  public abstract void warn(Marker marker, String msg);

  public abstract void warn(Marker marker, String format, Object arg);

  public abstract void warn(Marker marker, String format, Object arg1,
      Object arg2);

  public abstract void warn(Marker marker, String format, Object... argArray);

  public abstract void warn(Marker marker, String msg, Throwable t);

  /**
   * Last level family, with the same ten-method layout as the trace block above.
   */
  public abstract boolean isErrorEnabled();

  public abstract void error(String msg);

  public abstract void error(String format, Object arg);

  public abstract void error(String format, Object arg1, Object arg2);

  public abstract void error(String format, Object... argArray);

  public abstract void error(String msg, Throwable t);

  public abstract boolean isErrorEnabled(Marker marker);

  public abstract void error(Marker marker, String msg);

  public abstract void error(Marker marker, String format, Object arg);

  public abstract void error(Marker marker, String format, Object arg1,
      Object arg2);

  public abstract void error(Marker marker, String format, Object... argArray);

  /**
   * Final Marker-plus-Throwable form; subclasses must implement all sixty abstract methods to be
   * concrete.
   */
  public abstract void error(Marker marker, String msg, Throwable t);
}
