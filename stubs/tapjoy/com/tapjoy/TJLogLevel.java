// Stand-in for the Tapjoy SDK's log levels.
package com.tapjoy;

public enum TJLogLevel {
    DEBUG, INFO, WARNING, ERROR
}
