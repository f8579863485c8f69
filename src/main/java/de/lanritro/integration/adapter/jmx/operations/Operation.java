/*
 * Base of every MBean request step. configure takes settings from the request element and does
 * nothing by default; work runs against one MBean and returns an XML element.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.converter.ConverterException;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.Element;

public abstract class Operation {

    public void configure(final Element source) throws Exception {
    }

    public abstract Element work(MBeanServer server, ObjectName id, MBeanInfo info) throws JMException, ConverterException;
}
