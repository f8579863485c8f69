/*
 * Tests ValueConverter, which writes Java values onto a dom4j element and reads them back. It
 * checks round trips, the shape written for arrays and CompositeData, the inputs that must fail,
 * and the isNull flag.
 */
package de.lanritro.integration.adapter.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.lanritro.integration.adapter.jmx.converter.ConverterException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class ValueConverterTest {

    /**
     * The attributes must come as name, value pairs.
     */
    private static Element element(String... attributes) {
        Element element = DocumentHelper.createElement("Value");
        for (int i = 0; i < attributes.length; i += 2) {
            element.addAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    @Test
    void valuesAreWrittenAndReadBack() throws Exception {
        // One value of each supported kind; " text " keeps its spaces on the way back, so strings
        // are not trimmed.
        Object[] values = { " text ", true, 'c', (byte) 1, (short) 2, 3, 4L, 5.5f, 6.5d, BigInteger.TEN, new BigDecimal("1.25"),
                new ObjectName("d:b=2,a=1"), new ArrayList<>(Arrays.asList("x", 7)) };
        for (Object value : values) {
            Element element = element();
            ValueConverter.setValue(element, value);
            // assertEquals calls equals on the written value, so the ObjectName passes whatever
            // key order is read back, and the ArrayList passes for any List with equal items in
            // the same order.
            assertEquals(value, ValueConverter.getValue(element));
        }
        // class int reads back as a boxed Integer, and the text " 12 " is trimmed for a number
        // although the string above was not.
        Element primitive = element("class", "int");
        primitive.setText(" 12 ");
        assertEquals(12, ValueConverter.getValue(primitive));
    }

    @Test
    void arraysAreWrittenAsArrayItemsAndCompositeDataAsParts() throws Exception {
        Element array = element();
        ValueConverter.setValue(array, new int[] { 1, 2 });
        // rawclass holds the JVM name and class holds the source-style name.
        assertEquals("[I", array.attributeValue("rawclass"));
        assertEquals("int[]", array.attributeValue("class"));
        List<Element> items = array.elements("ArrayItem");
        assertEquals(2, items.size());
        // Each ArrayItem carries the boxed class of its element.
        assertEquals("java.lang.Integer", items.get(1).attributeValue("class"));
        assertEquals("2", items.get(1).getText());

        // Two items, n an Integer and s a String; the descriptions are not checked.
        CompositeType type = new CompositeType("Pair", "a pair", new String[] { "n", "s" }, new String[] { "number", "text" },
                new OpenType<?>[] { SimpleType.INTEGER, SimpleType.STRING });
        Element composite = element();
        // s is null, which CompositeDataSupport allows for any item.
        ValueConverter.setValue(composite, new CompositeDataSupport(type, new String[] { "n", "s" }, new Object[] { 1, null }));
        // type carries the name of the CompositeType.
        assertEquals("Pair", composite.attributeValue("type"));
        List<Element> parts = composite.elements("Part");
        // Parts follow the order n, then s.
        assertEquals(Arrays.asList("n", "s"), Arrays.asList(parts.get(0).attributeValue("name"), parts.get(1).attributeValue("name")));
        // A Part is itself a value element and reads back through getValue.
        assertEquals(1, ValueConverter.getValue(parts.get(0)));
        // A null item is written with isNull=true.
        assertEquals("true", parts.get(1).attributeValue("isNull"));
    }

    @Test
    void readingFailsForArraysUnknownOrDisagreeingClassesAndBadText() {
        Element badNumber = element("class", "java.lang.Integer");
        badNumber.setText("x");
        // Each of these must throw ConverterException: an array named by class or by rawclass, a
        // class with no converter, a rawclass and class that disagree, no class at all, and number
        // text that does not parse.
        for (Element element : Arrays.asList(element("class", "int[]"), element("rawclass", "[I"), element("class", "java.util.Date"),
                element("rawclass", "java.lang.Long", "class", "java.lang.Integer"), element(), badNumber)) {
            assertThrows(ConverterException.class, () -> ValueConverter.getValue(element));
        }
    }

    @Test
    void writingFailsForAClassWithoutConverter() {
        // LinkedList is refused although the ArrayList above was accepted, so not every List can
        // be written.
        assertThrows(ConverterException.class, () -> ValueConverter.setValue(element(), new LinkedList<>()));
    }

    @Test
    void isNullReadsAsNull() throws Exception {
        // isNull=TRUE gives null despite the text 5, so the flag is read regardless of case and
        // wins over the text.
        Element element = element("class", "java.lang.Integer", "isNull", "TRUE");
        element.setText("5");
        assertNull(ValueConverter.getValue(element));
        // addAttribute replaces the earlier isNull; the value no does not mark the element as
        // null, so the text is read.
        element.addAttribute("isNull", "no");
        assertEquals(5, ValueConverter.getValue(element));
    }
}
