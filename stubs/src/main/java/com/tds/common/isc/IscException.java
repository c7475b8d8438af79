// Stand-in for the TDS common SDK's com.tds.common.isc.IscException.
package com.tds.common.isc;

/**
 * Thrown when a service or method is unknown, or the called method fails.
 */
public class IscException extends Exception {
    public IscException(String message) {
        super(message);
    }

    public IscException(String message, Throwable cause) {
        super(message, cause);
    }
}
