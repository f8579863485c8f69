/*
 * Writes an MBean's ObjectName into a dom4j element as three attributes (canonical name, domain
 * and key property list) and can pair that with an exception entry when building error elements.
 */
package de.lanritro.integration.adapter.jmx;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import javax.management.ObjectName;

import org.dom4j.Element;

public class Common {

    public static final String ATTRIBUTE_OBJECTNAME = "objectname";

    public static void addObjectname(Element parent, ObjectName id) {
        // A null id adds no attributes, so query-level error elements carry only the exception.
        if (id != null) {
            DOM4jUtils.addTextAtttribute(parent, ATTRIBUTE_OBJECTNAME, id.getCanonicalName());
            DOM4jUtils.addTextAtttribute(parent, "domain", id.getDomain());
            DOM4jUtils.addTextAtttribute(parent, "keyProperties", id.getCanonicalKeyPropertyListString());
        }
    }
    
    public static void addException(Element container, ObjectName id, Throwable exception) {
        addObjectname(container, id);
        DOM4jUtils.addException(container, exception);
    }
}
