/*
 * Thin holder of a dom4j Document; the package-private constructor leaves X4DocumentFactory as the
 * way to create one from outside the package.
 */
package de.lanritro.integration.util.x4documents;

import org.dom4j.Document;

/**
 * The XML document handed into and out of an adapter operation.
 */
public class X4Document {

    private final Document document;

    X4Document(Document document) {
        this.document = document;
    }

    public Document getAsDocument() {
        return document;
    }
}
