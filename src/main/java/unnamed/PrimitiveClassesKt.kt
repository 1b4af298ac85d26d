/*
 * Maps a KClass to its boxed Java class. Non-primitive classes pass through unchanged, and each
 * primitive name maps to its wrapper, so "int" gives Integer.
 */
package unnamed

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
    val result = java

    if (!result.isPrimitive) return result  as Class<T>
    return when (result.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.java
        else -> result
    } as Class<T>
}
