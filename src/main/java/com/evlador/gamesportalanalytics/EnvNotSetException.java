package com.evlador.gamesportalanalytics;

/**
 * Checked, so every public sender must declare or handle an unset environment.
 */
public class EnvNotSetException extends Exception {

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public EnvNotSetException(String s) {
        super(s);
    }
}
