/*
 * Builds static lookup tables between primitive types and their wrapper classes, and between
 * primitive names and one-letter JVM descriptors, and renders a Class as a short display name. The
 * static blocks run in source order. That order lets wrapperToPrimitive invert an already filled
 * primitiveToWrapper, and simpleName relies on the descriptor maps filled by the third block.
 */
package lang.classnames;

import app.text.TextBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Handy methods for dealing with class names.
 */
public class ClassNames
{
public static final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<>();

// wrapper classes, loaded once and cached
public static Class<?>
	booleanClass,
	byteClass,
	charClass,
	shortClass,
	intClass,
	longClass,
	doubleClass,
	floatClass;

/** Names of primitive types, indexed by their descriptors */
public static final Map<String, String> descriptorToPrimitive;

/** Descriptors of primitive types, indexed by their names */
public static final Map<String, String> primitiveToDescriptor;

/**
 * Every wrapper field is still null during class initialization, so each one is loaded here; void
 * is mapped to itself.
 */
static
	{
	String.valueOf('.');
	String.valueOf('$');

	// map each primitive type to its wrapper class
	if (booleanClass == null) booleanClass = loadClass("java.lang.Boolean");
	primitiveToWrapper.put(boolean.class, booleanClass);
	if (byteClass == null) byteClass = loadClass("java.lang.Byte");
	primitiveToWrapper.put(byte.class, byteClass);
	if (charClass == null) charClass = loadClass("java.lang.Character");
	primitiveToWrapper.put(char.class, charClass);
	if (shortClass == null) shortClass = loadClass("java.lang.Short");
	primitiveToWrapper.put(short.class, shortClass);
	if (intClass == null) intClass = loadClass("java.lang.Integer");
	primitiveToWrapper.put(int.class, intClass);
	if (longClass == null) longClass = loadClass("java.lang.Long");
	primitiveToWrapper.put(long.class, longClass);
	if (doubleClass == null) doubleClass = loadClass("java.lang.Double");
	primitiveToWrapper.put(double.class, doubleClass);
	if (floatClass == null) floatClass = loadClass("java.lang.Float");
	primitiveToWrapper.put(float.class, floatClass);
	primitiveToWrapper.put(void.class, void.class);
	}

/**
 * This is primitiveToWrapper inverted. The void entry maps to itself and is skipped by the equals
 * check, so void.class gets no key here.
 */
public static final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<>();
static
	{
	for (Class<?> primitiveType : primitiveToWrapper.keySet())
		{
		Class<?> wrapperType;

		wrapperType = primitiveToWrapper.get(primitiveType);
		if (!primitiveType.equals(wrapperType))
			{
			wrapperToPrimitive.put(wrapperType, primitiveType);
			}
		}
	}

static
	{
	primitiveToDescriptor  = new HashMap<>();
	descriptorToPrimitive = new HashMap<>();

	registerPrimitive("int", "I");
	registerPrimitive("boolean", "Z");
	registerPrimitive("float", "F");
	registerPrimitive("long", "J");
	registerPrimitive("short", "S");
	registerPrimitive("byte", "B");
	registerPrimitive("double", "D");
	registerPrimitive("char", "C");
	}

/**
 * Writes both directions, so a repeated name or descriptor overwrites the earlier pair in that
 * map.
 */
public static
void registerPrimitive(String name, String descriptor)
	{
	primitiveToDescriptor.put(name, descriptor);
	descriptorToPrimitive.put(descriptor, name);
	}

/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so static
 * initializers can call it.
 */
public static
Class loadClass(String name)
	{
	try
		{
		return Class.forName(name);
		}
	catch (ClassNotFoundException exc)
		{
		throw (NoClassDefFoundError)new NoClassDefFoundError(exc.getMessage());
		}
	}

/**
 * A null type or empty name gives an empty string. Example: "[[Ljava.util.Map$Entry;" loses two
 * '[' (suffix "[][]") and the L...; wrapper, leaving "java.util.Map$Entry". The part after the
 * last '.' is "Map$Entry", so the result is "Map.Entry[][]".
 */
public static
String simpleName(Class<?> type)
	{
	TextBuilder	array_displayed_suffix;
	String		r;

	if (type == null) return "";

	r = type.getName();

	if (r.length() == 0) return "";

	array_displayed_suffix = new TextBuilder(32);

	if (r.startsWith("["))
		{
		for (; r.charAt(0) == '[';)
			{
			r = r. substring(1);
			array_displayed_suffix.append("[]");
			}

		if ((r.charAt(0) == 'L') && (r.charAt(r.length()-1) == ';'))
			{
			r = r.substring(1, r.length()-1);
			}
		}

	// Primitive array elements are single descriptor letters, e.g. "[I" becomes "I" and then
	// "int[]".
	if (descriptorToPrimitive.containsKey(r)) r = descriptorToPrimitive.get(r);

	int	last_package_separator,
		last_inner_type_separator;
	String	s;


	last_package_separator = r.lastIndexOf('.');
	last_inner_type_separator = r.indexOf('$', (last_package_separator != -1) ? (1+last_package_separator) : 0);
	// With no '.', lastIndexOf gives -1 and 1 + -1 = 0 keeps the whole name.
	s = r. substring(1+last_package_separator);

	if	(last_inner_type_separator != -1)
		{
		s = s.replace('$', '.');
		}


	r = new StringBuffer().append(s).append(array_displayed_suffix).toString();

	return r;
	}

}//ClassNames
