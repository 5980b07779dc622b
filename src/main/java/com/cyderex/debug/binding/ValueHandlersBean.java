package com.cyderex.debug.binding;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.KeyValue;

public class ValueHandlersBean {

    /**
     * Shared instance holding the built-in handlers. It is sealed right after construction, so
     * register and deregister on it throw IllegalStateException.
     */
    static final ValueHandlersBean DEFAULT;
    static {
        DEFAULT = new ValueHandlersBean();
        DEFAULT.seal();
    }

    private final IValueHandler defaultHandler;

    private final Map scalarHandlers;

    private final Map arrayHandlers;

    private boolean sealed;

    /**
     * Creates a new value handler bean.
     *
     */
    public ValueHandlersBean() {
        // Registers the built-in handlers. If the beanutils or collections classes are not on the
        // class path, the constructor throws NoClassDefFoundError. Because DEFAULT is built in the
        // static initializer, that error also fails initialization of this class.
        this(new DefaultValueHandler());
        register(byte[].class, new ArrayValueHandler());
        register(short[].class, new ArrayValueHandler());
        register(int[].class, new ArrayValueHandler());
        register(long[].class, new ArrayValueHandler());
        register(float[].class, new ArrayValueHandler());
        register(double[].class, new ArrayValueHandler());
        register(boolean[].class, new ArrayValueHandler());
        register(char[].class, new ArrayValueHandler());
        register(Object[].class, new ArrayValueHandler());
        register(String.class, new SimpleValueHandler(String.class));
        register(Byte.class, new SimpleValueHandler(Byte.class));
        register(Short.class, new SimpleValueHandler(Short.class));
        register(Integer.class, new SimpleValueHandler(Integer.class));
        register(Long.class, new SimpleValueHandler(Long.class));
        register(Float.class, new SimpleValueHandler(Float.class));
        register(Double.class, new SimpleValueHandler(Double.class));
        register(Boolean.class, new SimpleValueHandler(Boolean.class));
        register(Character.class, new SimpleValueHandler(Character.class));
        register(BigInteger.class, new SimpleValueHandler(BigInteger.class));
        register(BigDecimal.class, new SimpleValueHandler(BigDecimal.class));
        // java.sql.Date, Time and Timestamp each need their own entry. A plain java.util.Date has
        // none and gets the default handler.
        register(Date.class, new SimpleValueHandler(Date.class));
        register(Time.class, new SimpleValueHandler(Time.class));
        register(Timestamp.class, new SimpleValueHandler(Timestamp.class));
        // Collection, List and Map are interfaces, so concrete collections only match through
        // lookupInterfaceHandler. For example, HashSet declares Set, whose super-interface
        // Collection matches, so it gets CollectionValueHandler.
        register(Collection.class, new CollectionValueHandler());
        register(List.class, new ListValueHandler());
        register(Map.class, new MapValueHandler());
        // StringBuffer is final, so only it matches. StringBuilder does not extend it and falls to
        // the default handler.
        register(StringBuffer.class, new StringBufferValueHandler());
        register(DynaBean.class, new BeanValueHandler());
        register(KeyValue.class, new KeyValueValueHandler());
        register(Throwable.class, new ThrowableValueHanlder());
    }

    /**
     * Creates a new value handler bean.
     *
     * @param defaultHandler The default value handler.
     */
    private ValueHandlersBean(IValueHandler defaultHandler) {
        // The default handler is what getHandler returns for null and unmatched types, so it must
        // never be null.
        if (defaultHandler == null) {
            throw new NullPointerException("defaultHandler");
        }
        this.defaultHandler = defaultHandler;
        this.scalarHandlers = new HashMap();
        this.arrayHandlers = new HashMap();
    }

    /**
     * Registers the specified handler for the given value type.
     *
     * @param type The value type.
     * @param handler The value handler.
     */
    public final void register(Class type, IValueHandler handler) {
        // Sealing is one-way; no method clears the flag.
        if (sealed) {
            throw new IllegalStateException("Value handlers bean is sealed");
        }
        if (type == null) {
            throw new NullPointerException("type");
        }
        if (handler == null) {
            throw new NullPointerException("handler");
        }
        if (type.isArray()) {
            // Array types are stored under their component type, so register(int[][].class) is
            // keyed by int[] and getHandler on an int[][] finds it by exact match. Registering
            // again for the same key replaces the earlier handler.
            arrayHandlers.put(type.getComponentType(), handler);
        } else {
            scalarHandlers.put(type, handler);
        }
    }

    /**
     * Deregisters the previously registered value handler for the given value
     * type. If no handler was previously registered for the given type, this
     * method silently ignores the request.
     *
     * @param type The value type.
     */
    public final void deregister(Class type) {
        if (sealed) {
            throw new IllegalStateException("Value handlers bean is sealed");
        }
        if (type == null) {
            throw new NullPointerException("type");
        }
        if (type.isArray()) {
            // Mirrors register: array types are removed by component type, so
            // deregister(int[].class) drops the handler for all int arrays.
            arrayHandlers.remove(type.getComponentType());
        } else {
            scalarHandlers.remove(type);
        }
    }

    /**
     * Seals this value handler bean to prevent further modification.
     */
    public final void seal() {
        // After this call, register and deregister throw IllegalStateException, while getHandler
        // keeps working on the maps as they stand.
        sealed = true;
    }

    /**
     * Returns the most specific value handler registered for the given target
     * object. If no specific value handler is found the default value handler is
     * returned.
     *
     * @param target The target object.
     * @return The most specific value handler for the given target object.
     */
    public final IValueHandler getHandler(Object target) {
        // A null target has no class to search, so it always gets the default handler.
        if (target == null) {
            return defaultHandler;
        }
        return getHandler(target.getClass());
    }

    /**
     * Returns the most specific value handler registered for the given target
     * type. If no specific value handler is found the default value handler is
     * returned.
     *
     * @param type The target type.
     * @return The most specific value handler for the given target type.
     */
    public final IValueHandler getHandler(Class type) {
        if (type == null) {
            return defaultHandler;
        }
        // Arrays are keyed by component type, and the component lookup walks that type's
        // supertypes. String[] finds no String entry, so it resolves to the Object[] handler
        // through String's superclass. int[][] resolves the same way, since int[] has Object as
        // superclass. Primitive components such as int have no supertypes, so only an exact entry
        // matches them.
        if (type.isArray()) {
            Class componentType = type.getComponentType();
            IValueHandler h = lookupHandler(arrayHandlers, componentType);
            if (h != null) {
                return h;
            }
        }
        // Arrays whose component lookup finds nothing also end up here. The array class itself is
        // then searched among the scalar handlers through Cloneable, Serializable and Object.
        IValueHandler h = lookupHandler(scalarHandlers, type);
        if (h != null) {
            return h;
        }
        return defaultHandler;
    }

    /**
     * Looks up the most specific value handler for the given type in the
     * specified handlers map. If no specific value handler is found <code>null
     * </code> is returned.
     *
     * @param handlers The handlers map.
     * @param type The value type.
     * @return The most specific value handler for the given type.
     */
    private IValueHandler lookupHandler(Map handlers, Class type) {
        // Search order is exact class, then the interfaces it declares, then the superclass chain
        // searched the same way. So a handler for a declared interface beats one for a superclass.
        // Example: ArrayList has no exact entry and declares List first, so ListValueHandler wins
        // before Collection is ever reached.
        if (type != null) {
            IValueHandler h = (IValueHandler) handlers.get(type);
            if (h == null) {
                h = lookupInterfaceHandler(handlers, type.getInterfaces());
            }
            if (h == null) {
                h = lookupHandler(handlers, type.getSuperclass());
            }
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    /**
     * Looks up the most specific value handler for the given interfaces in the
     * specified handlers map. If no specific value handler is found <code>null
     * </code> is returned.
     *
     * @param handlers The handlers map.
     * @param interfaces The value interfaces.
     * @return The most specific value handler for the given interfaces.
     */
    private IValueHandler lookupInterfaceHandler(Map handlers, Class[] interfaces) {
        // Each interface's super-interfaces are searched before the next declared interface, and
        // the first hit ends the search. A null or empty array yields null.
        if (interfaces != null && interfaces.length > 0) {
            for (int i = 0; i < interfaces.length; i++) {
                Class iface = interfaces[i];
                IValueHandler h = (IValueHandler) handlers.get(iface);
                if (h == null) {
                    h = lookupInterfaceHandler(handlers, iface.getInterfaces());
                }
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

}
