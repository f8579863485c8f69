/*
 * Writes open MBean composite data as XML. The element gets the composite type's name and
 * description as attributes, then one Part child per item name in the type, carrying that item's
 * description and value. Each item value goes back through ValueConverter.setValue, so nested
 * composites, lists and simple values are written by whichever converter that dispatcher selects.
 */
package de.lanritro.integration.adapter.jmx.converter;

import de.lanritro.integration.adapter.jmx.ValueConverter;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;

import org.dom4j.Element;

public class CompositeDataConverter extends Converter<CompositeData> {

    @Override
    protected CompositeData convertFromXml(Element source) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void convertToXml(Element target, CompositeData value) throws ConverterException {
        CompositeType type = value.getCompositeType();
        target.addAttribute("type", type.getTypeName());
        target.addAttribute("description", type.getDescription());
        for (String name : type.keySet()) {
            Element part = target.addElement("Part");
            part.addAttribute("name", name);
            part.addAttribute("description", type.getDescription(name));
            ValueConverter.setValue(part, value.get(name));
        }
    }
}
