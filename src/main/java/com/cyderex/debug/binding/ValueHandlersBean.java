package com.cyderex.debug.binding;

import java.util.HashMap;
import java.util.Map;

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
        // Registers the built-in handlers. Each class object is resolved by name once and cached
        // in the static fields below. If the beanutils or collections classes are not on the class
        // path, the constructor throws NoClassDefFoundError. Because DEFAULT is built in the
        // static initializer, that error also fails initialization of this class.
        this(new DefaultValueHandler());
        if (byteArrayClass == null) {
        	try {
        		byteArrayClass = Class.forName("[B");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(byteArrayClass, new ArrayValueHandler());
        if (shortArrayClass == null) {
        	try {
        		shortArrayClass = Class.forName("[S");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(shortArrayClass, new ArrayValueHandler());
        if (intArrayClass == null) {
        	try {
        		intArrayClass = Class.forName("[I");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(intArrayClass, new ArrayValueHandler());
        if (longArrayClass == null) {
        	try {
        		longArrayClass = Class.forName("[J");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(longArrayClass, new ArrayValueHandler());
        if (floatArrayClass == null) {
        	try {
        		floatArrayClass = Class.forName("[F");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(floatArrayClass, new ArrayValueHandler());
        if (doubleArrayClass == null) {
        	try {
        		doubleArrayClass = Class.forName("[D");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(doubleArrayClass, new ArrayValueHandler());
        if (booleanArrayClass == null) {
        	try {
        		booleanArrayClass = Class.forName("[Z");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(booleanArrayClass, new ArrayValueHandler());
        if (charArrayClass == null) {
        	try {
        		charArrayClass = Class.forName("[C");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(charArrayClass, new ArrayValueHandler());
        if (objectArrayClass == null) {
        	try {
        		objectArrayClass = Class.forName("[Ljava.lang.Object;");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(objectArrayClass, new ArrayValueHandler());
        if (stringClass == null) {
        	try {
        		stringClass = Class.forName("java.lang.String");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (stringClass == null) {
        	try {
        		stringClass = Class.forName("java.lang.String");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(stringClass, new SimpleValueHandler(stringClass));
        if (byteClass == null) {
        	try {
        		byteClass = Class.forName("java.lang.Byte");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (byteClass == null) {
        	try {
        		byteClass = Class.forName("java.lang.Byte");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(byteClass, new SimpleValueHandler(byteClass));
        if (shortClass == null) {
        	try {
        		shortClass = Class.forName("java.lang.Short");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (shortClass == null) {
        	try {
        		shortClass = Class.forName("java.lang.Short");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(shortClass, new SimpleValueHandler(shortClass));
        if (integerClass == null) {
        	try {
        		integerClass = Class.forName("java.lang.Integer");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (integerClass == null) {
        	try {
        		integerClass = Class.forName("java.lang.Integer");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(integerClass, new SimpleValueHandler(integerClass));
        if (longClass == null) {
        	try {
        		longClass = Class.forName("java.lang.Long");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (longClass == null) {
        	try {
        		longClass = Class.forName("java.lang.Long");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(longClass, new SimpleValueHandler(longClass));
        if (floatClass == null) {
        	try {
        		floatClass = Class.forName("java.lang.Float");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (floatClass == null) {
        	try {
        		floatClass = Class.forName("java.lang.Float");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(floatClass, new SimpleValueHandler(floatClass));
        if (doubleClass == null) {
        	try {
        		doubleClass = Class.forName("java.lang.Double");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (doubleClass == null) {
        	try {
        		doubleClass = Class.forName("java.lang.Double");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(doubleClass, new SimpleValueHandler(doubleClass));
        if (booleanClass == null) {
        	try {
        		booleanClass = Class.forName("java.lang.Boolean");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (booleanClass == null) {
        	try {
        		booleanClass = Class.forName("java.lang.Boolean");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(booleanClass, new SimpleValueHandler(booleanClass));
        if (characterClass == null) {
        	try {
        		characterClass = Class.forName("java.lang.Character");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (characterClass == null) {
        	try {
        		characterClass = Class.forName("java.lang.Character");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(characterClass, new SimpleValueHandler(characterClass));
        if (bigIntegerClass == null) {
        	try {
        		bigIntegerClass = Class.forName("java.math.BigInteger");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (bigIntegerClass == null) {
        	try {
        		bigIntegerClass = Class.forName("java.math.BigInteger");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(bigIntegerClass, new SimpleValueHandler(bigIntegerClass));
        if (bigDecimalClass == null) {
        	try {
        		bigDecimalClass = Class.forName("java.math.BigDecimal");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (bigDecimalClass == null) {
        	try {
        		bigDecimalClass = Class.forName("java.math.BigDecimal");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(bigDecimalClass, new SimpleValueHandler(bigDecimalClass));
        // java.sql.Date, Time and Timestamp each need their own entry. A plain java.util.Date has
        // none and gets the default handler.
        if (sqlDateClass == null) {
        	try {
        		sqlDateClass = Class.forName("java.sql.Date");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (sqlDateClass == null) {
        	try {
        		sqlDateClass = Class.forName("java.sql.Date");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(sqlDateClass, new SimpleValueHandler(sqlDateClass));
        if (sqlTimeClass == null) {
        	try {
        		sqlTimeClass = Class.forName("java.sql.Time");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (sqlTimeClass == null) {
        	try {
        		sqlTimeClass = Class.forName("java.sql.Time");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(sqlTimeClass, new SimpleValueHandler(sqlTimeClass));
        if (timestampClass == null) {
        	try {
        		timestampClass = Class.forName("java.sql.Timestamp");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        if (timestampClass == null) {
        	try {
        		timestampClass = Class.forName("java.sql.Timestamp");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(timestampClass, new SimpleValueHandler(timestampClass));
        // Collection, List and Map are interfaces, so concrete collections only match through
        // lookupInterfaceHandler. For example, HashSet declares Set, whose super-interface
        // Collection matches, so it gets CollectionValueHandler.
        if (collectionClass == null) {
        	try {
        		collectionClass = Class.forName("java.util.Collection");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(collectionClass, new CollectionValueHandler());
        if (listClass == null) {
        	try {
        		listClass = Class.forName("java.util.List");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(listClass, new ListValueHandler());
        if (mapClass == null) {
        	try {
        		mapClass = Class.forName("java.util.Map");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(mapClass, new MapValueHandler());
        if (stringBufferClass == null) {
        	try {
        		stringBufferClass = Class.forName("java.lang.StringBuffer");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        // StringBuffer is final, so only it matches. StringBuilder does not extend it and falls to
        // the default handler.
        register(stringBufferClass, new StringBufferValueHandler());
        if (dynaBeanClass == null) {
        	try {
        		dynaBeanClass = Class.forName("org.apache.commons.beanutils.DynaBean");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(dynaBeanClass, new BeanValueHandler());
        if (keyValueClass == null) {
        	try {
        		keyValueClass = Class.forName("org.apache.commons.collections.KeyValue");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(keyValueClass, new KeyValueValueHandler());
        if (throwableClass == null) {
        	try {
        		throwableClass = Class.forName("java.lang.Throwable");
        	} catch (ClassNotFoundException e) {
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        register(throwableClass, new ThrowableValueHanlder());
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

    /**
     * Filled lazily by the public constructor and shared by all instances; once set, a field is
     * not resolved again.
     */
    static Class byteArrayClass;
    static Class shortArrayClass;
    static Class intArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;
    static Class doubleArrayClass;
    static Class booleanArrayClass;
    static Class charArrayClass;
    static Class objectArrayClass;
    static Class stringClass;
    static Class byteClass;
    static Class shortClass;
    static Class integerClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class characterClass;
    static Class bigIntegerClass;
    static Class bigDecimalClass;
    static Class sqlDateClass;
    static Class sqlTimeClass;
    static Class timestampClass;
    static Class collectionClass;
    static Class listClass;
    static Class mapClass;
    static Class stringBufferClass;
    static Class dynaBeanClass;
    static Class keyValueClass;
    static Class throwableClass;

}
