/* Stand-in for the device-security service's integrity failure (outside code). */
package com.linecorp.mobilesec.litmus;

public class IntegrityCheckError extends Error {
    public IntegrityCheckError(String message) {
        super(message);
    }
}
