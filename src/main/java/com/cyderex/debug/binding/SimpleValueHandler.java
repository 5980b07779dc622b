/*
 * Handles values of one boxed or primitive type given at construction. Matching targets are read
 * as strings through the shared ConvertUtils, and edits are written as new copies by converting
 * the string back to that type through a private converter registry. Only the Boolean wrapper type
 * is reported as GenericVariableType.BOOLEAN. Other type identification, and reads of targets of
 * another type, fall through to DefaultValueHandler.
 */
package com.cyderex.debug.binding;

import com.cyderex.debug.profile.GenericVariableType;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.ByteConverter;
import org.apache.commons.beanutils.converters.CharacterConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

public class SimpleValueHandler extends DefaultValueHandler {

  /**
   * Each of the eight primitive types is registered under both its primitive class and its wrapper
   * class, so writeCopy works with either kind of type. These converters are built without a
   * default value, so in BeanUtils a string that cannot be parsed, such as "abc" for Integer,
   * raises a ConversionException.
   */
  private static final ConvertUtilsBean CONVERT_BEAN = new ConvertUtilsBean();
  static {
    CONVERT_BEAN.register(new ByteConverter(), Byte.TYPE);
    CONVERT_BEAN.register(new ByteConverter(), Byte.class);
    CONVERT_BEAN.register(new ShortConverter(), Short.TYPE);
    CONVERT_BEAN.register(new ShortConverter(), Short.class);
    CONVERT_BEAN.register(new IntegerConverter(), Integer.TYPE);
    CONVERT_BEAN.register(new IntegerConverter(), Integer.class);
    CONVERT_BEAN.register(new LongConverter(), Long.TYPE);
    CONVERT_BEAN.register(new LongConverter(), Long.class);
    CONVERT_BEAN.register(new FloatConverter(), Float.TYPE);
    CONVERT_BEAN.register(new FloatConverter(), Float.class);
    CONVERT_BEAN.register(new DoubleConverter(), Double.TYPE);
    CONVERT_BEAN.register(new DoubleConverter(), Double.class);
    CONVERT_BEAN.register(new BooleanConverter(), Boolean.TYPE);
    CONVERT_BEAN.register(new BooleanConverter(), Boolean.class);
    CONVERT_BEAN.register(new CharacterConverter(), Character.TYPE);
    CONVERT_BEAN.register(new CharacterConverter(), Character.class);
  }
  
  private final Class type;
  
  public SimpleValueHandler(Class type) {
    if (type == null) throw new NullPointerException("type");
    
    this.type = type;
  }

  public Object identifyType(Object target) {
    // Compares against Boolean.class only, so a handler built with Boolean.TYPE gets the
    // superclass's answer.
    if (type == Boolean.class) {
      return GenericVariableType.BOOLEAN;
    }
    return super.identifyType(target);
  }
  
  public String readValue(Object target) {
    // isInstance is false for every primitive class, so a handler built with, for example,
    // Integer.TYPE always delegates reads to the superclass.
    if (type.isInstance(target)) {
      return (String)ConvertUtils.convert(target, String.class);
    }
    return super.readValue(target);
  }

  public boolean isCopyWritable() {
    return true;
  }
  
  public Object writeCopy(String value) {
    // For example, with Integer.class the string "42" becomes Integer 42.
    return CONVERT_BEAN.convert(value, type);
  }
  
}
