package com.kuaishou.commercial.utility.ioc.interfaces;

/**
 * Marks a type that can be registered in the ServiceManager.
 */
public interface Service {
    default boolean isAvailable() {
        return true;
    }
}
