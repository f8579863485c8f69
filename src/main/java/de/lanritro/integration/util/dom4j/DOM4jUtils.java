/*
 * Static helpers for dom4j trees: child lists, copied attributes, text and boolean child elements,
 * and a nested record of an exception with its causes. addTextElement and addBooleanElement both
 * end in addSafeText, and addException uses addTextAtttribute, so all of them share the null rule.
 */
package de.lanritro.integration.util.dom4j;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Helpers for building and reading dom4j trees. A null text or value never fails: it adds no text.
 */
public final class DOM4jUtils {

    private DOM4jUtils() {
    }

    public static List<Element> elements(Element parent) {
        return parent.elements();
    }

    public static List<Element> elements(Element parent, String name) {
        return parent.elements(name);
    }

    public static void copyAttributes(Element from, Element to) {
        for (Attribute attribute : from.attributes()) {
            // Keeps each attribute's qualified name, so a namespaced attribute stays in its
            // namespace on the target.
            to.addAttribute(attribute.getQName(), attribute.getValue());
        }
    }

    /**
     * A null value adds no attribute.
     */
    public static void addTextAtttribute(Element element, String name, String value) {
        if (value != null) {
            element.addAttribute(name, value);
        }
    }

    public static void addTextElement(Element parent, String name, String text) {
        // The child element is added even for null text, and then it is simply empty.
        addSafeText(parent.addElement(name), text);
    }

    public static void addBooleanElement(Element parent, String name, boolean value) {
        // The text is always "true" or "false".
        addTextElement(parent, name, Boolean.toString(value));
    }

    public static void addSafeText(Element element, String text) {
        if (text != null) {
            element.addText(text);
        }
    }

    /**
     * Adds an Exception element with the class name and message, and the cause inside it in the
     * same way.
     */
    public static void addException(Element container, Throwable exception) {
        if (exception == null) {
            return;
        }
        // Example: an IOException caused by a SocketException gives Exception
        // class=java.io.IOException containing a nested Exception class=java.net.SocketException;
        // a null message leaves out the message attribute.
        Element element = container.addElement("Exception");
        addTextAtttribute(element, "class", exception.getClass().getName());
        addTextAtttribute(element, "message", exception.getMessage());
        // Recursion ends when getCause gives null, so the nesting depth equals the length of the
        // cause chain.
        addException(element, exception.getCause());
    }
}
