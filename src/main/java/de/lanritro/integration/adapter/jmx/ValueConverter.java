package de.lanritro.integration.adapter.jmx;

import de.lanritro.integration.adapter.jmx.converter.BigDecimalConverter;
import de.lanritro.integration.adapter.jmx.converter.BigIntegerConverter;
import de.lanritro.integration.adapter.jmx.converter.BooleanConverter;
import de.lanritro.integration.adapter.jmx.converter.ByteConverter;
import de.lanritro.integration.adapter.jmx.converter.CharacterConverter;
import de.lanritro.integration.adapter.jmx.converter.CompositeDataConverter;
import de.lanritro.integration.adapter.jmx.converter.Converter;
import de.lanritro.integration.adapter.jmx.converter.ConverterException;
import de.lanritro.integration.adapter.jmx.converter.DoubleConverter;
import de.lanritro.integration.adapter.jmx.converter.FloatConverter;
import de.lanritro.integration.adapter.jmx.converter.IntegerConverter;
import de.lanritro.integration.adapter.jmx.converter.ListConverter;
import de.lanritro.integration.adapter.jmx.converter.LongConverter;
import de.lanritro.integration.adapter.jmx.converter.ObjectNameConverter;
import de.lanritro.integration.adapter.jmx.converter.ShortConverter;
import de.lanritro.integration.adapter.jmx.converter.StringConverter;
import de.lanritro.integration.adapter.jmx.converter.VoidConverter;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import javax.management.openmbean.CompositeData;

import org.dom4j.Element;

public class ValueConverter
{
    
    /**
     * Keyed by code-style type name. It is filled only in the static block; lookups must match a
     * key exactly, so subclasses and other implementations are not found, apart from
     * CompositeData, which setValue checks by instanceof.
     */
    private static Map<String, Converter<? extends Object>> converter = new HashMap<String, Converter<? extends Object>>();
    
    static
    {
        converter.put("java.lang.Void",                           new VoidConverter());
        
        converter.put("java.lang.String",                         new StringConverter());
        
        // Primitive keys are reached only through getValue, when an element's class attribute says
        // for example int. setValue always sees boxed values, so there it finds java.lang.Integer
        // instead.
        converter.put("boolean",                                  new BooleanConverter());
        converter.put("java.lang.Boolean",                        new BooleanConverter());
        converter.put("char",                                     new CharacterConverter());
        converter.put("java.lang.Character",                      new CharacterConverter());
        converter.put("byte",                                     new ByteConverter());
        converter.put("java.lang.Byte",                           new ByteConverter());
        converter.put("short",                                    new ShortConverter());
        converter.put("java.lang.Short",                          new ShortConverter());
        converter.put("int",                                      new IntegerConverter());
        converter.put("java.lang.Integer",                        new IntegerConverter());
        converter.put("long",                                     new LongConverter());
        converter.put("java.lang.Long",                           new LongConverter());
        converter.put("float",                                    new FloatConverter());
        converter.put("java.lang.Float",                          new FloatConverter());
        converter.put("double",                                   new DoubleConverter());
        converter.put("java.lang.Double",                         new DoubleConverter());
        converter.put("java.math.BigInteger",                     new BigIntegerConverter());
        converter.put("java.math.BigDecimal",                     new BigDecimalConverter());
        converter.put("javax.management.ObjectName",              new ObjectNameConverter());
        
        // Only these two List types have an entry, so setValue on any other List class fails with
        // no converter found.
        converter.put("java.util.List",                           new ListConverter());
        converter.put("java.util.ArrayList",                      new ListConverter());
        
        converter.put("javax.management.openmbean.CompositeData", new CompositeDataConverter());
        converter.put("javax.management.openmbean.CompositeDataSupport", new CompositeDataConverter());
    }
    
    
    
    public static Object getValue(Element container)  throws ConverterException
    {
        // identifyClass throws when neither type attribute is present or when the two disagree, so
        // a converter is only chosen from a consistent type name.
        String clazz = identifyClass(container);
        
        // Any class name containing [ is rejected here, including one derived from a rawclass such
        // as [I, which becomes int[] first.
        if (TypenameConverter.isArrayType(clazz))
            throw new ConverterException("Array types for setting attributes and as parameter values are not supported.");
        
        if (!converter.containsKey(clazz))
            throw new ConverterException("No Converter found for class: " + clazz);

        Converter<?> conv = converter.get(clazz);
        return conv.fromXml(container);
    }
    
    
    
    public static void setValue(Element container, Object value)  throws ConverterException
    {
        // A missing container makes the call do nothing at all, not even writing the type
        // attributes.
        if (container == null) 
            return;
        
        // Null is marked only by the isNull attribute; no rawclass or class is written, so
        // getValue on such an element fails in identifyClass.
        if (value == null)
        {
            container.addAttribute("isNull", "true");
            return;
        }
        
        String rawType = value.getClass().getName();
        String type = value.getClass().getCanonicalName();
        
        DOM4jUtils.addTextAtttribute(container, "rawclass", rawType);
        DOM4jUtils.addTextAtttribute(container, "class",    type);
        
        // Checked before the table lookup so that any CompositeData implementation is written
        // through CompositeDataConverter, not just the two registered class names.
        if (value instanceof CompositeData)
        {
            CompositeData data = (CompositeData) value;
            CompositeDataConverter conv = new CompositeDataConverter(); 
            conv.toXml(container, data);
            return;
        }

        if (TypenameConverter.isArrayType(rawType))
        {
            int size = Array.getLength(value);
            for (int index = 0; index < size; index++)
            {
                // Array.get boxes primitive elements, so each item of an int[] is written with
                // class java.lang.Integer. Nested arrays recurse and give nested ArrayItem
                // elements.
                Object item = Array.get(value, index);
                setValue(container.addElement("ArrayItem"), item);
            }
        }
        else
        {
            // The unchecked cast holds because the converter is chosen by the value's own class
            // name, so it is meant for that runtime type.
            @SuppressWarnings("unchecked")
            Converter<Object> conv = (Converter<Object>) converter.get(type);
            if (conv == null)
                throw new ConverterException("No Converter found for class: " + type);
            conv.toXml(container, value);
        }
    }
    
    
    
    private static String identifyClass(Element container)  throws ConverterException
    {
        String rawclazz = container.attributeValue("rawclass");
        String clazz    = container.attributeValue("class");
            
        if (rawclazz == null && clazz == null)
            throw new ConverterException("Cannot determine type for value decoding. rawclass and class are both empty.");
            
        // Both attributes must describe the same type once class is encoded in raw form. For
        // example, class java.lang.String with rawclass java.lang.String agrees, while class int[]
        // needs rawclass [I.
        if (rawclazz != null && clazz != null &&  !rawclazz.equals(TypenameConverter.rawNameFromCodeName(clazz)))
            throw new ConverterException("Cannot determine type for value decoding. rawclass and class do not agree."); 
            
        // With only rawclass present, it is decoded to code form, so for example
        // [Ljava.lang.String; becomes java.lang.String[]. The converter table is always looked up
        // by code-style names.
        if (clazz == null)
            clazz = TypenameConverter.codeNameFromRawName(rawclazz);
        
        return clazz;
    }

}
