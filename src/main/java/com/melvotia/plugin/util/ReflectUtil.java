package com.melvotia.plugin.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射设置私有属性值
 */
public final class ReflectUtil
{
        /**
         * find a declared field on the target class or its superclasses
         * @param target
         * @param name
         * @return the field, or null if not found
         */
    private static Field findField(Class target, String name)
    {
        // The search walks superclasses, and the first declared match wins, so a subclass field
        // hides one of the same name higher up.
        for (Class clz = target; clz != Object.class; clz = clz.getSuperclass()) {
            try {
                // This loop assumes a class type. An interface's superclass is null, which would
                // make the loop fail instead of returning null.
                return clz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

        /**
         * set private property value, located via findField
         */
    public static void setFieldValue(Object target, String name, Object value)
    {
        Field field = findField(target.getClass(), name);
        if (field == null)
        {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        // non-public field or class needs access enabled
        if ((!Modifier.isPublic(field.getModifiers())) || (!Modifier.isPublic(field.getDeclaringClass().getModifiers())))
        {
            // Access is forced whenever the field or its declaring class is not public. A public
            // field in a public class is set directly.
            field.setAccessible(true);
        }
        try {
            // An access failure is only logged, but a value of the wrong type throws
            // IllegalArgumentException to the caller.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            Log.e("zbkc", "", e);
        }
    }
}
