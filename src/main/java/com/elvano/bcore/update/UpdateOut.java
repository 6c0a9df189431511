/*
 * Singleton built by the holder idiom: start() returns the one instance, which the JVM creates
 * when the nested holder class is first loaded.
 */
package com.elvano.bcore.update;

public class UpdateOut {

    /**
     * Private so that start() is the only way to obtain an instance.
     */
    private UpdateOut() {

    }

    public static UpdateOut start() {
        return InstanceImpl.mInstance;
    }


    private static class InstanceImpl {
        private static final UpdateOut mInstance = new UpdateOut();
    }


    private void loading() {

    }

    private void download() {

    }
}
