/*
 * Answers a request element that no operation handles. configure records that element's name, and
 * work returns an UnknownOperation element carrying it without contacting the MBean server.
 */
package de.lanritro.integration.adapter.jmx.operations;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class UnknownOperation extends Operation {

    private String operationName;

    @Override
    public void configure(final Element source) {
        // Only the element's own name is kept; its attributes and children are ignored.
        this.operationName = source.getName();
    }

    @Override
    public Element work(MBeanServer server, ObjectName name, MBeanInfo info) throws JMException {
        Element result = DocumentFactory.getInstance().createElement("UnknownOperation");
        result.addAttribute("name", operationName);
        return result;
    }
}
