/*
 * Stand-in for the Kuaishou ad-attribution SDK's OAID provider interface (see TurboAgent).
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
