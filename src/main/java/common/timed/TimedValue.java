package common.timed;

import unnamed.StringBuilders;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * An immutable value paired with a time, specified by a unit and a numerical value in this unit.
 */
public final class TimedValue<T>
{
/** The time instant at which this value occurred */
public final long time;

/** An associated value, which was recorded at above time instant */
public final T value;

/** The unit in which time is measured */
public final TimeUnit unit;


/**
 * Create an instance of timed value.
 *
 * @param value The associated value, at time
 * @param time The integral part of the timestamp, in unit
 * @param unit The unit in which time is measured
 *
 * @throws NullPointerException if value or unit is null
 */
public TimedValue(T value, long time, TimeUnit unit)
	{
	// Null checks run in field order, so a null value is reported before the unit is even looked
	// at.
	if (value == null) throw new NullPointerException("value is null");
	this.value = value;
	this.time = time;
	if (unit == null) throw new NullPointerException("unit is null");
	this.unit = unit;
	}

// java.lang.Object interface implementation

@Override // Object
public boolean equals(Object o)
	{
	boolean b;
	TimedValue<?> other;
	// The instanceof test keeps the cast safe, and the cast result is reused for the time and unit
	// comparisons.
	b =
	 (o instanceof TimedValue)
	 && (Objects.equals(value, (other = (TimedValue<?>)o).value))
	 && (time == other.time)
	 && (Objects.equals(unit, other.unit));
	return b;
	}

@Override // Object
public int hashCode()
	{
	int	result;

	result = value.hashCode();
	// Folds the 64-bit time into 32 bits; equal values, times and units always give equal hashes,
	// matching equals.
	result = 31 * result + (int)(time ^ (time >>> 31));
	result = 31 * result + unit.hashCode();

	return result;
	}

@Override // Object
public String toString()
	{
	Object		v;
	StringBuilder	str;

	v = value;
	str = StringBuilders.newBuilder("Timed[time=");
	str.append(time);
	str.append(", unit=").append(unit);
	str.append(", value=").append(v);
	str.append("]");
	return str.toString();
	}
}//TimedValue
