/*
 * Loads classes by name through a class loader given at construction and uses reflection to create
 * instances or call static methods. Every method catches any exception, logs it under the
 * "DexLoader" tag and returns null, so a null result can mean either a failure or a method that
 * itself returned null.
 */
package com.tencent.mtt.game.export;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过指定的ClassLoader加载类，反射创建实例或调用静态方法
 */
public class DexLoader {
    /**
     * Used by every lookup except the false branch of newInstance(boolean, String); it is public,
     * so it can be replaced after construction.
     */
    public ClassLoader mClassLoader;

    public DexLoader(ClassLoader classloader) {
        mClassLoader = classloader;
    }

    public Object invokeStaticMethod(String className, String methodName, Class[] classes,
                                     Object... parameters) {
        try {
            Class<?> targetClass = mClassLoader.loadClass(className);
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // match exactly; invoke gets a null receiver, so the target must be static.
            Method method = targetClass.getMethod(methodName, classes);
            method.setAccessible(true);
            return method.invoke(null, parameters);
        } catch (Exception e) {
            String errmsg = "'" + className + "' invoke static method '" + methodName + "' failed";
            Log.e("DexLoader", errmsg, e);
            return null;
        }
    }

    public Object newInstance(String className) {
        try {
            Class<?> cls = mClassLoader.loadClass(className);
            // The class needs an accessible no-argument constructor.
            return cls.newInstance();
        } catch (Exception e) {
            String errmsg = "create " + className + " instance failed";
            Log.e("DexLoader", errmsg, e);
            return null;
        }
    }

    public Object newInstance(String className, Class[] parameterTypes, Object... initargs) {
        try {
            Class<?> cls = mClassLoader.loadClass(className);
            Constructor<?> constructor = cls.getConstructor(parameterTypes);

            return constructor.newInstance(initargs);
        } catch (Exception e) {
            String errmsg = "create '" + className + "' instance failed";
            Log.e("DexLoader", errmsg, e);
            return null;
        }
    }

    public Object newInstance(boolean isFromClassLoader, String className) {
        if (isFromClassLoader) {
            return newInstance(className);
        } else {
            try {
                // Class.forName with one argument resolves through the loader that defined
                // DexLoader, not through mClassLoader.
                Class<?> clazz = Class.forName(className);
                if (clazz != null) {
                    return clazz.newInstance();
                }
            } catch (Exception e) {
                String errmsg = "create '" + className + "' instance failed";
                Log.e("DexLoader", errmsg, e);
            }
            return null;
        }

    }
}
