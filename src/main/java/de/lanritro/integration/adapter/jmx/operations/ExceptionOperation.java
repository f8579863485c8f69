/*
 * Stands in for an operation whose setup failed. It keeps the failing element's name and the
 * exception, and reports them in an ErrorInOperationConstruction element without calling the MBean
 * server.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.Common;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class ExceptionOperation extends Operation {

    private String operationName;
    private Throwable cause;
    private boolean firstrun = true;

    public ExceptionOperation(final Element source, final Exception e) {
        operationName = source.getName();
        cause = e;
    }

    @Override
    public Element work(MBeanServer server, ObjectName name, MBeanInfo info) throws JMException {
        Element result = DocumentFactory.getInstance().createElement("ErrorInOperationConstruction");
        result.addAttribute("name", operationName);
        // The exception details are attached only on the first call. Later calls return just the
        // named element, so repeated runs report the failure once.
        if (firstrun) {
            Common.addException(result, null, cause);
            firstrun = false;
        }
        return result;
    }
}
