/*
 * Exposes the platform MBean server through three adapter operations, each of which reads an XML
 * input document and returns an XML result rooted at an MBeans element. Listing returns every
 * registered MBean. Finding runs one ObjectName pattern query per Query element. Executing also
 * turns each child of a Query into an Operation, through a name registry, and runs those
 * operations against every matching MBean. The results are sorted by canonical name and carry
 * their key properties or operation output. init must run before any operation, because each
 * operation writes to the Status it stores when no MBean matches.
 */
package de.lanritro.integration.adapter.jmx;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.adapter.jmx.operations.ExceptionOperation;
import de.lanritro.integration.adapter.jmx.operations.ExpandKeyProperties;
import de.lanritro.integration.adapter.jmx.operations.GetAttributeValue;
import de.lanritro.integration.adapter.jmx.operations.GetMetaData;
import de.lanritro.integration.adapter.jmx.operations.InvokeOperation;
import de.lanritro.integration.adapter.jmx.operations.Operation;
import de.lanritro.integration.adapter.jmx.operations.SetAttributeValue;
import de.lanritro.integration.adapter.jmx.operations.UnknownOperation;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

@RequiresLicense(violationReaction=Reaction.Log)
@AdapterDescription(displayName = "JMX MBean", category = "System Administration", description = "Enables the access to MBeans of the local JMX server. You can search for MBeans, "
        + "read and set MBean attributes, call MBean operations and output MBean metadata and key properties separately."
        + " This function adapter expects a specific input XML structure depending on the operation. The function adapter outputs an XML document. "
        + "Depending on the selected operation the XML document can contain information about MBeans,"
        + " the results of the called MBean methods or error messages.", configurationBeanClass = JmxAdapter.Configuration.class, version = "1.0.0")
public class JmxAdapter implements Adapter {

    /**
     * Has no fields; the same empty instance is handed out by getConfigurationBean.
     */
    public static class Configuration {
    }
    
    private final Configuration config = new Configuration();
    /**
     * Set only in init; the do methods call setStatus(0) on it, so they need init to have run
     * first.
     */
    private Status status;
    
    /**
     * Maps an operation element's local name to the class that is created for it, for example
     * GetMetadata to GetMetaData. Names are case-sensitive, and any name not listed falls back to
     * UnknownOperation.
     */
    private static final Map<String, Class<? extends Operation>> REGISTRY;
    private static final Class<? extends Operation> DEFAULT_OPERATION = UnknownOperation.class;
    static {
        Map<String, Class<? extends Operation>> temp = new HashMap<>();
        
        temp.put("GetMetadata", GetMetaData.class);
        temp.put("GetAttributeValue", GetAttributeValue.class);
        temp.put("SetAttributeValue", SetAttributeValue.class);
        temp.put("InvokeOperation", InvokeOperation.class);
        temp.put("ExpandKeyProperties", ExpandKeyProperties.class);
        
        REGISTRY = Collections.unmodifiableMap(temp);
    }

    @AdapterOperation(name = "List MBeans")
    public X4Document doListMBeans(X4Document input) {
        
        // Passing null for both the name pattern and the query matches every MBean registered on
        // the platform server.
        Set<ObjectName> beannames = getMBeanServer().queryNames(null, null);
        if (beannames.isEmpty()) {
            status.setStatus(0);
        }
        return outputMBeanlist(beannames);
    }

    @AdapterOperation(name = "Find MBeans")
    public X4Document doFindMBeans(X4Document input) throws DocumentException {
        
        Document doc = input.getAsDocument();
        MBeanServer server = getMBeanServer();
        Document result = DocumentFactory.getInstance().createDocument();
        Element root = result.addElement("MBeans");
        int count = 0;
        
        // Each Query element gets its own result element, with its input attributes copied over,
        // so callers can match results to requests even when a query fails.
        for (Element element : DOM4jUtils.elements(doc.getRootElement(), "Query")) {
            String name = element.attributeValue(Common.ATTRIBUTE_OBJECTNAME);
            
            Element qe = root.addElement("Query");
            DOM4jUtils.copyAttributes(element, qe);
            
            try {
                // A Query without an objectname attribute becomes a null pattern and therefore
                // matches all MBeans. A malformed name only adds an Error to this query; the loop
                // then continues with the next Query.
                Set<ObjectName> beannames = server.queryNames(makeObjectnameOrNull(name), null);
                count += beannames.size();
                addMBeans(beannames, qe);
            }
            catch (MalformedObjectNameException e) {
                Common.addException(qe.addElement("Error"), null, e);
            }
        }
        
        // count adds up matches over all queries, so for example two queries that match 0 and 3
        // MBeans leave the status untouched; it is set to 0 only when nothing matched at all.
        if (count == 0) {
            status.setStatus(0);
        }
        return X4DocumentFactory.createX4Document(result);
    }

    @AdapterOperation(name = "Execute Operations")
    public X4Document doDoOperations(X4Document input) throws DocumentException {

        Document doc = input.getAsDocument();
        MBeanServer server = getMBeanServer();
        Document result = DocumentFactory.getInstance().createDocument();
        Element root = result.addElement("MBeans");
        int count = 0;
        
        for (Element querySource : DOM4jUtils.elements(doc.getRootElement(), "Query")) {
            String name = querySource.attributeValue(Common.ATTRIBUTE_OBJECTNAME);
            
            Element queryResult = root.addElement("Query");
            DOM4jUtils.copyAttributes(querySource, queryResult);

            // Operations are parsed once per Query, before the query runs, and the same instances
            // are reused for every MBean it matches, in document order.
            List<Operation> operations = new ArrayList<>();
            for (Element opElement : DOM4jUtils.elements(querySource)) {
                operations.add(parseOperation(opElement));
            }
            
            try {
                // Sorting by canonical name makes the Object elements come out in the same order
                // on every run; the unsorted result set of queryNames gives no such order.
                Set<ObjectName> beannames = server.queryNames(makeObjectnameOrNull(name), null);
                List<ObjectName> sorted = new ArrayList<>(beannames);
                Collections.sort(sorted, new ObjectNameComparator());
                count += sorted.size();
                
                for (ObjectName id : sorted) {
                    Element objectElement = queryResult.addElement("Object");
                    
                    Common.addObjectname(objectElement, id);
                    // If the MBean cannot be found or introspected here, the exception leaves the
                    // object loop. The remaining objects of this Query are then skipped, and a
                    // single Error is written for the whole query.
                    MBeanInfo info = server.getMBeanInfo(id);
                    
                    for (Operation op : operations) {
                        // Each operation's failure is caught on its own and recorded as an Error
                        // inside the object, so later operations still run on the same MBean.
                        try {
                            objectElement.add(op.work(server, id, info));
                        } catch(Exception e) {
                            Common.addException(objectElement.addElement("Error"), id, e);
                        }
                    }
                }
            }
            catch (MalformedObjectNameException e) {
                Common.addException(queryResult.addElement("Error"), null, e);
            }
            catch (InstanceNotFoundException e) {
                Common.addException(queryResult.addElement("Error"), null, e);
            }
            catch (IntrospectionException e) {
                Common.addException(queryResult.addElement("Error"), null, e);
            }
            catch (ReflectionException e) {
                Common.addException(queryResult.addElement("Error"), null, e);
            }
        }
        
        if (count == 0) {
            status.setStatus(0);
        }
        return X4DocumentFactory.createX4Document(result);
    }

    /**
     * Never returns null and never throws. A failure to instantiate or configure the operation is
     * wrapped in an ExceptionOperation, so the error shows up once per matched object instead of
     * aborting the whole document.
     */
    private Operation parseOperation(Element opElement) {
        String name = opElement.getName();
        Class<? extends Operation> opclass = selectOperation(name);
        try {
            // Needs a public no-argument constructor on every registered class; a missing one ends
            // up in the catch below.
            Operation op = opclass.newInstance();
            op.configure(opElement);
            return op;
        } catch (Exception e) {
            return new ExceptionOperation(opElement, e);
        }
    }

    /**
     * Uses the element's local name exactly as written, so for example getMetadata would resolve
     * to DEFAULT_OPERATION.
     */
    private Class<? extends Operation> selectOperation(String name) {
        Class<? extends Operation> op = REGISTRY.get(name);
        if (op != null) {
            return op;
        }

        return DEFAULT_OPERATION;
    }
    
    private MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    private X4Document outputMBeanlist(Set<ObjectName> beannames) {
        Document doc = DocumentFactory.getInstance().createDocument();
        Element root = doc.addElement("MBeans");
        addMBeans(beannames, root);
        return X4DocumentFactory.createX4Document(doc);
    }

    private void addMBeans(Set<ObjectName> beannames, Element root) {
        // Copies the set into a list so it can be sorted; both listing and finding produce output
        // in canonical-name order.
        List<ObjectName> sorted = new ArrayList<ObjectName>(beannames);
        Collections.sort(sorted, new ObjectNameComparator());
        
        for (ObjectName name : sorted) {
            Element bean = root.addElement("MBean");
            Common.addObjectname(bean, name);
            addKeyProperties(bean, name);
        }
    }

    private void addKeyProperties(Element bean, ObjectName name) {
        // The TreeMap orders the KeyProperty elements by property name. For example,
        // type=Memory,name=x yields name before type, whatever order the ObjectName was written
        // in.
        Map<String, String> attrs = new TreeMap<String, String>(name.getKeyPropertyList());
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            Element prop = bean.addElement("KeyProperty");
            prop.addAttribute("name", entry.getKey());
            prop.addText(entry.getValue());
        }
    }

    /**
     * The null case lets a missing objectname attribute act as a query for everything rather than
     * failing the ObjectName constructor.
     */
    private ObjectName makeObjectnameOrNull(String name) throws MalformedObjectNameException {
        if (name == null) {
            return null;
        }
        return new ObjectName(name);
    }

    @Override
    public void init(Status status, long actionId) throws AdapterException {
        this.status = status;
    }

    @Override
    public Object getConfigurationBean() {
        return config;
    }

    @Override
    public void cleanup() throws AdapterException {
    }
    
    /**
     * Orders names by comparing their canonical name strings and puts null entries last; the same
     * instance reference counts as equal without comparing strings.
     */
    private static final class ObjectNameComparator implements Comparator<ObjectName> {

        @Override
        public int compare(ObjectName o1, ObjectName o2)
        {
            if (o1 == o2) { return 0; }
            if (o1 == null) { return 1; }
            if (o2 == null) { return -1; }
            return o1.getCanonicalName().compareTo(o2.getCanonicalName());
        }
    }
}
