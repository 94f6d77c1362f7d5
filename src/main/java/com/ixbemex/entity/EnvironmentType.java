/*
 * Enumerates three environments by name: ONLINE, TEST and DEVELOP.
 */
package com.ixbemex.entity;

public enum  EnvironmentType {
    ONLINE,
    TEST,
    DEVELOP
}
