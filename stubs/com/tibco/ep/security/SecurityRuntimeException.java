// Stand-in for the runtime's SecurityRuntimeException.
package com.tibco.ep.security;

public class SecurityRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SecurityRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
