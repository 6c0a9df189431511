/*
 * Singleton built by the holder idiom: the nested class creates the single instance when
 * getInstance first loads it.
 */
package com.elvano.bcore.update;

public class Loading {

    private Loading() {

    }

    public static final Loading getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final Loading mInstance = new Loading();
    }
}
