/*
 * Runnable that carries a result, set by a background task before posting, for its run to read.
 */
package com.cloud;

public abstract class ResultCallback implements Runnable {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
