/*
 * Lets a device report its model type as a string.
 */
package com.renridor.primarelinkhd;

public interface ReadDevice {
    String getModelType();
}
