/*
 * Base of the element converters. The final fromXml and toXml handle null input and failures, so
 * subclasses only implement convertFromXml and convertToXml for non-null values. Null is carried
 * by an isNull="true" attribute instead of content, and every failure leaves as a
 * ConverterException.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public abstract class Converter<T> {

    public final T fromXml(final Element source) throws ConverterException {
        if (source == null) {
            return null;
        }
        // Boolean.valueOf ignores case and treats a missing attribute as false, so only isNull set
        // to "true" in any case marks a null value.
        boolean isNull = Boolean.valueOf(source.attributeValue("isNull"));
        if (isNull) {
            return null;
        }
        try {
            return convertFromXml(source);
        }
        catch (ConverterException e) {
            // Rethrown unchanged so that conversions nested through other converters are not
            // wrapped twice; other exceptions, such as NumberFormatException, are wrapped below.
            throw e;
        }
        catch (Exception e) {
            throw new ConverterException(e);
        }
    }

    public final void toXml(final Element target, final T value) throws ConverterException {
        if (value == null) {
            target.addAttribute("isNull", "true");
        }
        else {
            try {
                convertToXml(target, value);
            }
            catch (ConverterException e) {
                throw e;
            }
            catch (Exception e) {
                throw new ConverterException(e);
            }
        }
    }

    protected abstract T convertFromXml(final Element source) throws Exception;

    protected abstract void convertToXml(final Element target, final T value) throws Exception;

}
