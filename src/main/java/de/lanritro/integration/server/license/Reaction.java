/*
 * Has a single constant, Log, so that is the only reaction that can be chosen.
 */
package de.lanritro.integration.server.license;

/**
 * What the server does when a class that requires a licence runs without one.
 */
public enum Reaction {
    Log
}
