/*
 * Builds debug messages from XML text by mapping each root element name to the no-argument
 * constructor of a registered subclass of AbstractXmlMessage. registerMessageClass must be called
 * for a class before newMessage can recognise that class's root element. newMessage parses the
 * text, finds the constructor by the parsed root name, builds a fresh instance and passes it the
 * root element through setModel. Parse, lookup, constructor and model errors surface as
 * DebugException carrying the original XML.
 */
package com.cyderex.debug.protocol;

import com.cyderex.debug.DebugException;
import com.cyderex.debug.IDebugMessage;
import com.cyderex.debug.IDebugMessageFactory;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

final class XmlMessageFactory implements IDebugMessageFactory {

    private static final Class[] EMPTY_CLASS_ARRAY = new Class[0];

    private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * Keys are root element names and values are no-argument constructors; registerMessageClass
     * fills it and newMessage only reads it.
     */
    private final Map ctorsByName = new HashMap();

    public void registerMessageClass(Class clazz) {
        if (!AbstractXmlMessage.class.isAssignableFrom(clazz))
            throw new IllegalArgumentException(new StringBuilder().append("Class must extend ").append(AbstractXmlMessage.class).toString());
        Constructor ctor;
        try {
            // A class without a no-argument constructor fails here, wrapped in a RuntimeException.
            ctor = clazz.getDeclaredConstructor(EMPTY_CLASS_ARRAY);
        } catch (Exception e) {
            throw new RuntimeException("Error getting default constructor", e);
        }
        // a throwaway instance is created only to learn the root element name
        AbstractXmlMessage message;
        try {
            message = (AbstractXmlMessage)ctor.newInstance(EMPTY_OBJECT_ARRAY);
        } catch (Exception e) {
            throw new RuntimeException("Error instantiating message class", e);
        }
        String name = message.getRootElementName();
        // A null, empty or whitespace-only name is rejected, so such a name never becomes a map
        // key.
        if (StringUtils.isBlank(name))
            throw new RuntimeException(new StringBuilder().append("Invalid root element name '").append(name).append("'").toString());
        // checked before the put, so on a clash the registered class stays
        if (ctorsByName.containsKey(name))
            throw new RuntimeException(new StringBuilder().append("There is already a registered message class with root element name '").append(name).append("'").toString());
        ctorsByName.put(name, ctor);
    }

    public XmlMessageFactory() {
    }

    public IDebugMessage newMessage(String xml) throws DebugException {
        if (xml == null)
            throw new NullPointerException();
        SAXReader reader = XmlWorkers.newReader();
        Document doc;
        try {
            doc = reader.read(new StringReader(xml));
        } catch (DocumentException e) {
            throw new DebugException("Error in XML message", xml, e);
        }
        Element root = doc.getRootElement();
        String name = root.getName();
        // A root name that was never registered yields null here and becomes an
        // unsupported-message error.
        Constructor ctor = (Constructor)ctorsByName.get(name);
        if (ctor == null)
            throw new DebugException(new StringBuilder().append("Unsupported message '").append(name).append("'").toString(), xml);
        AbstractXmlMessage message;
        try {
            message = (AbstractXmlMessage)ctor.newInstance(EMPTY_OBJECT_ARRAY);
        } catch (InstantiationException e) {
            throw new AssertionError();
        } catch (IllegalAccessException e) {
            throw new AssertionError();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the message constructor is unwrapped, so the
            // DebugException carries the real cause.
            throw new DebugException("Error in message", xml, e.getTargetException());
        }
        try {
            // An IllegalArgumentException from setModel is rewrapped together with the XML text.
            message.setModel(root);
        } catch (IllegalArgumentException e) {
            throw new DebugException("Error in message", xml, e);
        }
        return message;
    }

}
