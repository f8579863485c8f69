/*
 * Mutable result code set during one adapter call: 1 ok, 0 timeout, -1 error; setStatus accepts
 * any other int, so a code can carry a number.
 */
package de.lanritro.integration.adapter.core;

/**
 * The status of one adapter call. A new Status is ok.
 */
public class Status {

    private int status = 1;

    public void setOk() {
        status = 1;
    }

    public void setTimeoutExceed() {
        status = 0;
    }

    public void setError() {
        status = -1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
