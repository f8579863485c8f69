/*
 * STAND-IN for the integration server's part in running function adapters. The real server is a
 * host program that is not part of this project and is not rebuilt here; this console program only
 * does what an adapter needs from it, so that the adapters can be run by hand.
 *
 * It reads one adapter call per line from standard input until the input ends, and runs each in
 * this JVM, so an MBean registered by one call is there for the next:
 *
 *   <adapter class> <operation name> [<Parameter>=<value> ...] [<<input file>]
 *
 * Double quotes group words. There is no licence server here, so no licence is granted.
 */

import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.annotations.AdapterParameterIdOverride;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdapterHost {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdapterHost.class);

    private static final Pattern WORD = Pattern.compile("(?:\"[^\"]*\"|[^\\s\"])+");

    public static void main(final String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        long actionId = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            List<String> words = new ArrayList<>();
            for (Matcher m = WORD.matcher(line); m.find();) {
                words.add(m.group().replace("\"", ""));
            }
            if (words.isEmpty()) {
                continue;
            }
            try {
                call(words, ++actionId);
            } catch (Exception e) {
                System.out.println("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    private static void call(final List<String> words, final long actionId) throws Exception {
        Class<? extends Adapter> type = Class.forName(words.get(0)).asSubclass(Adapter.class);
        Method operation = findOperation(type, words.size() > 1 ? words.get(1) : "");
        Map<String, String> parameters = new HashMap<>();
        Document input = DocumentFactory.getInstance().createDocument();
        for (String word : words.subList(2, words.size())) {
            int equals = word.indexOf('=');
            if (word.startsWith("<")) {
                input = new SAXReader().read(new File(word.substring(1)));
            } else if (equals >= 0) {
                parameters.put(word.substring(0, equals), word.substring(equals + 1));
            } else {
                throw new IllegalArgumentException("Neither <Parameter>=<value> nor <<input file>: " + word);
            }
        }

        Adapter adapter = type.getConstructor().newInstance();
        configure(adapter.getConfigurationBean(), parameters);
        RequiresLicense license = type.getAnnotation(RequiresLicense.class);
        if (license != null) {
            if (license.violationReaction() != Reaction.Log) {
                throw new IllegalStateException("No licence for " + type.getName());
            }
            LOGGER.warn("Licence violation: no licence for {}, the call goes on", type.getName());
        }
        Status status = new Status();
        adapter.init(status, actionId);
        try {
            X4Document output = (X4Document) operation.invoke(adapter, X4DocumentFactory.createX4Document(input));
            System.out.println("status: " + status.getStatus());
            System.out.println(output.getAsDocument().asXML());
        } finally {
            adapter.cleanup();
        }
    }

    private static Method findOperation(final Class<?> type, final String name) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            AdapterOperation operation = method.getAnnotation(AdapterOperation.class);
            if (operation != null && operation.name().equals(name)) {
                return method;
            }
        }
        throw new NoSuchMethodException("No operation \"" + name + "\" in " + type.getName());
    }

    /**
     * Each field with AdapterParameter gets the value given under its id, else its default value.
     */
    private static void configure(final Object bean, final Map<String, String> parameters) throws IllegalAccessException {
        for (Field field : bean.getClass().getDeclaredFields()) {
            AdapterParameter parameter = field.getAnnotation(AdapterParameter.class);
            if (parameter == null) {
                continue;
            }
            AdapterParameterIdOverride override = field.getAnnotation(AdapterParameterIdOverride.class);
            String value = parameters.getOrDefault(override != null ? override.value() : field.getName(), parameter.defaultValue());
            field.setAccessible(true);
            if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                field.set(bean, Boolean.parseBoolean(value));
            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(bean, Integer.parseInt(value));
            } else {
                field.set(bean, value);
            }
        }
    }
}
