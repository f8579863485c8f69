/*
 * Public entry point that wraps an existing dom4j Document as an X4Document, keeping the same
 * reference.
 */
package de.lanritro.integration.util.x4documents;

import org.dom4j.Document;

public final class X4DocumentFactory {

    private X4DocumentFactory() {
    }

    public static X4Document createX4Document(Document document) {
        return new X4Document(document);
    }
}
