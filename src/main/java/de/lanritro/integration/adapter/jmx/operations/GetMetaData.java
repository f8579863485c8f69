/*
 * Describes an MBean's interface as XML built from its MBeanInfo. The output is a Metadata element
 * holding the class name and description, then Constructors, Attributes, Operations and
 * Notifications sections in that order. Each section container is added even when the bean reports
 * nothing for it, so all four are always present. Names and descriptions go through one shared
 * helper, and each type is written both as reported and as converted by TypenameConverter.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.TypenameConverter;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class GetMetaData extends Operation {

    /**
     * Maps the four impact codes defined by MBeanOperationInfo to their constant names. It is
     * built once and made read-only because every instance shares it.
     */
    private static final Map<Integer, String> IMPACT_MAP;

    static {
        Map<Integer, String> temp = new HashMap<Integer, String>();
        temp.put(MBeanOperationInfo.UNKNOWN, "UNKNOWN");
        temp.put(MBeanOperationInfo.ACTION, "ACTION");
        temp.put(MBeanOperationInfo.INFO, "INFO");
        temp.put(MBeanOperationInfo.ACTION_INFO, "ACTION_INFO");
        IMPACT_MAP = Collections.unmodifiableMap(temp);
    }

    @Override
    public Element work(MBeanServer server, ObjectName name, MBeanInfo beanInfo) throws JMException {
        Element result = DocumentFactory.getInstance().createElement("Metadata");
        DOM4jUtils.addTextAtttribute(result, "class", beanInfo.getClassName());
        DOM4jUtils.addTextElement(result, "Description", beanInfo.getDescription());
        addConstructorData(beanInfo, result);
        addAttributeData(beanInfo, result);
        addOperationData(beanInfo, result);
        addNotificationData(beanInfo, result);
        return result;
    }

    private void addAttributeData(final MBeanInfo beanInfo, final Element containerElement) {
        final MBeanAttributeInfo[] attribs = beanInfo.getAttributes();
        Element attribContainer = containerElement.addElement("Attributes");
        // A null array leaves the Attributes container empty instead of omitting it.
        if (attribs != null) {
            for (MBeanAttributeInfo attribInfo:attribs) {
                Element attribElement = attribContainer.addElement("Attribute");
                addFeatureInfo(attribElement, attribInfo);
                // rawtype holds the type string exactly as the bean reports it, such as int or
                // java.lang.String. type holds TypenameConverter.codeNameFromRawName applied to
                // the same string.
                DOM4jUtils.addTextAtttribute(attribElement, "rawtype", attribInfo.getType());
                DOM4jUtils.addTextAtttribute(attribElement, "type", TypenameConverter.codeNameFromRawName(attribInfo.getType()));
                // Readable and Writable are written as child elements, not attributes, one of each
                // per attribute.
                DOM4jUtils.addBooleanElement(attribElement, "Readable", attribInfo.isReadable());
                DOM4jUtils.addBooleanElement(attribElement, "Writable", attribInfo.isWritable());
            }
        }
    }

    private void addOperationData(final MBeanInfo beanInfo, final Element containerElement) {
        final MBeanOperationInfo[] ops = beanInfo.getOperations();
        Element opContainer = containerElement.addElement("Operations");
        if (ops != null) {
            for (MBeanOperationInfo opInfo:ops) {
                Element opElement = opContainer.addElement("Operation");
                addFeatureInfo(opElement, opInfo);
                DOM4jUtils.addTextAtttribute(opElement, "rawtype", opInfo.getReturnType());
                DOM4jUtils.addTextAtttribute(opElement, "type", TypenameConverter.codeNameFromRawName(opInfo.getReturnType()));
                // Impact is written by name, for example INFO for MBeanOperationInfo.INFO. A code
                // outside the four mapped ones gives null from the map.
                DOM4jUtils.addTextAtttribute(opElement, "impact", IMPACT_MAP.get(opInfo.getImpact()));
                // The signature is written as Parameter children of this same Operation element.
                addParameters(opElement, opInfo.getSignature());
            }
        }
    }

    private void addConstructorData(final MBeanInfo beanInfo, final Element containerElement) {
        final MBeanConstructorInfo[] ops = beanInfo.getConstructors();
        Element opContainer = containerElement.addElement("Constructors");
        if (ops != null) {
            for (MBeanConstructorInfo opInfo:ops) {
                // Constructors also use Operation elements, with name, description and parameters
                // but no rawtype, type or impact.
                Element opElement = opContainer.addElement("Operation");
                addFeatureInfo(opElement, opInfo);
                addParameters(opElement, opInfo.getSignature());
            }
        }
    }

    private void addParameters(final Element container, final MBeanParameterInfo[] parameters) {
        // A null signature adds no Parameter children, just as an empty one does.
        if (parameters == null) {
            return;
        }
        for (MBeanParameterInfo paramInfo : parameters) {
            Element param = container.addElement("Parameter");
            addFeatureInfo(param, paramInfo);
            DOM4jUtils.addTextAtttribute(param, "rawtype", paramInfo.getType());
            DOM4jUtils.addTextAtttribute(param, "type", TypenameConverter.codeNameFromRawName(paramInfo.getType()));
        }
    }

    /**
     * Shared by every feature kind: the name becomes an attribute and the description a
     * Description child.
     */
    private void addFeatureInfo(final Element container, final MBeanFeatureInfo featureInfo) {
        DOM4jUtils.addTextAtttribute(container, "name", featureInfo.getName());
        DOM4jUtils.addTextElement(container, "Description", featureInfo.getDescription());
    }

    private void addNotificationData(final MBeanInfo beanInfo, final Element containerElement) {
        final MBeanNotificationInfo[] notes = beanInfo.getNotifications();
        Element noteContainer = containerElement.addElement("Notifications");
        if (notes != null) {
            for (MBeanNotificationInfo noteInfo:notes) {
                Element noteElement = noteContainer.addElement("Notification");
                addFeatureInfo(noteElement, noteInfo);
                // Each notification type string becomes its own NotifType child, in the order the
                // bean lists them.
                for (String notif : noteInfo.getNotifTypes()) {
                    DOM4jUtils.addTextElement(noteElement, "NotifType", notif);
                }
            }
        }
    }
}
