/*
 * Runnable whose run method has an empty body, so invoking it does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

class DataReceivedListener implements Runnable {
    @Override
    public void run() {
    }
}
