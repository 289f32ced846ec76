package android.webkit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The project's reflection helper for WebView members that are not public. Each call returns null
 * when the member is missing or fails.
 */
public final class WebKitReflectUtil {

    private WebKitReflectUtil() {
    }

    /** The method name(types) declared by cls or a superclass, made accessible. */
    public static Method getMethod(Class cls, String name, Class[] types) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invoke(Object target, String name) {
        return invoke(target, name, new Class[0], new Object[0]);
    }

    public static Object invoke(Object target, String name, Class[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        Method m = getMethod(target.getClass(), name, types);
        try {
            return m != null ? m.invoke(target, args) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldValue(Object target, String name) {
        return target != null ? getFieldValue(target.getClass(), target, name) : null;
    }

    /** The value of the field name declared by cls or a superclass, read from target. */
    public static Object getFieldValue(Class cls, Object target, String name) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }
}
