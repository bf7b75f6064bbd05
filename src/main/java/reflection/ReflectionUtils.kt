package reflection

import filelog.TagLogger
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.Method

/** Reflection helpers for hidden platform APIs; failures are logged by name of the call. */
abstract class ReflectionUtils {

  companion object {
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun forName(name: String): Class<*> = Class.forName(name)

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun reflectivelyLoadClass(name: String): Class<*> = forName(name)

    @JvmStatic
    @Throws(NoSuchMethodException::class)
    fun findMethod(clazz: Class<*>, name: String, vararg paramTypes: Class<*>): Method =
      app.reflect.ReflectionUtils.findMethod(clazz, name, *paramTypes)

    @JvmStatic
    @Throws(NoSuchMethodException::class)
    fun findMethodWithParams(clazz: Class<*>, name: String, vararg paramTypes: Class<*>): Method =
      findMethod(clazz, name, *paramTypes).also { makeAccessible(it) }

    @JvmStatic
    @Throws(NoSuchMethodException::class)
    fun getMethod(clazz: Class<*>, name: String, vararg paramTypes: Class<*>): Method =
      findMethodWithParams(clazz, name, *paramTypes)

    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun findField(clazz: Class<*>, name: String): Field {
      var type: Class<*>? = clazz
      while (type != null) {
        try {
          return type.getDeclaredField(name).also { makeAccessible(it) }
        } catch (e: NoSuchFieldException) {
          type = type.superclass
        }
      }
      throw NoSuchFieldException(name)
    }

    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun getField(clazz: Class<*>, name: String): Field = findField(clazz, name)

    @JvmStatic
    @Throws(IllegalAccessException::class)
    fun getFieldValue(field: Field, target: Any?): Any? = field.get(target)

    /** The static field [fieldName] of the receiver, readable with `field[clazz]`. */
    @Throws(NoSuchFieldException::class)
    fun <T> Class<*>.getStaticValues(fieldName: T): Field = findField(this, fieldName.toString())

    @JvmStatic
    fun makeAccessible(member: AccessibleObject) {
      if (!member.isAccessible) member.isAccessible = true
    }

    @JvmStatic
    fun invokeMethod(method: Method, target: Any?, vararg args: Any?): Any? =
      app.reflect.ReflectionUtils.invokeMethod(method, target, *args)

    @JvmStatic
    fun invoke(method: Method, target: Any?, vararg args: Any?): Any? = invokeMethod(method, target, *args)

    @JvmName("invokeOn")
    fun Method.invokeMethod(target: Any?, vararg args: Any?): Any? = ReflectionUtils.invokeMethod(this, target, *args)

    @JvmStatic
    fun logError(call: String, e: Throwable) = TagLogger.error("%s failed: %s", call, e.toString())

    @JvmStatic
    fun logException(call: String, e: Throwable) = logError(call, e)

    @JvmStatic
    fun logFailure(call: String, e: Throwable) = logError(call, e)

    @JvmStatic
    fun logStackTrace(e: Throwable) = TagLogger.logException(e)
  }
}
