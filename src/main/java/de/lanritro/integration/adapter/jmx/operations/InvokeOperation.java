/*
 * Calls one MBean operation with arguments taken from the request element, and writes the return
 * value or the thrown exception into an OperationResult element. configure decodes each Parameter
 * child into a value and a type name. work passes both arrays to MBeanServer.invoke, which uses
 * the type names to choose among overloaded signatures.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.Common;
import de.lanritro.integration.adapter.jmx.TypenameConverter;
import de.lanritro.integration.adapter.jmx.ValueConverter;
import de.lanritro.integration.adapter.jmx.converter.ConverterException;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class InvokeOperation extends Operation {

    /**
     * Set by configure and read by work. parameterTypes and parameterValues are parallel arrays:
     * index i of each describes the same Parameter element.
     */
    private String methodName;
    private String [] parameterTypes;
    private Object [] parameterValues;

    @Override
    public void configure(final Element source) throws ConverterException {
        methodName = source.attributeValue("name");
        final List<Object> parameterValueList = new ArrayList<Object>();
        final List<String> parameterTypeList = new ArrayList<String>();
        for (Element element:DOM4jUtils.elements(source, "Parameter")) {
            Object value = ValueConverter.getValue(element);
            String type = getType(element);
            parameterValueList.add(value);
            parameterTypeList.add(type);
        }
        parameterTypes = parameterTypeList.toArray(new String[parameterTypeList.size()]);
        parameterValues = parameterValueList.toArray(new Object[parameterValueList.size()]);
    }

    private String getType(final Element element) {
        // The attributes are tried in this order and the first one present wins, so when rawtype
        // and type are both set only rawtype is used. An empty value still counts as present.
        for (String name : new String[]{"rawtype", "type", "rawclass", "class"}) {
            String value = element.attributeValue(name);
            if (value != null) {
                return TypenameConverter.rawNameFromCodeName(value);
            }
        }
        // A Parameter with none of the four attributes fails configure instead of sending an
        // untyped argument.
        throw new IllegalArgumentException("Parameter does not have a type or class");
    }

    @Override
    public Element work(MBeanServer server, ObjectName id, MBeanInfo info) throws JMException, ConverterException {
        Element result = DocumentFactory.getInstance().createElement("OperationResult");
        DOM4jUtils.addTextAtttribute(result, "name", methodName);
        try {
            // Any failure here, including a ConverterException while writing the result, is
            // recorded in the result element through Common.addException instead of being thrown.
            Object resultValue = server.invoke(id, methodName, parameterValues, parameterTypes);
            ValueConverter.setValue(result, resultValue);
        } catch (Exception ex) {
            Common.addException(result, id, ex);
        }
        return result;
    }
}
