package com.ebay.kernel.exception;

/**
 * Unchecked exception of the kernel, thrown for example when an external configuration path
 * cannot be built into a valid URL.
 */
public class BaseRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the detail message
     * @param cause the underlying cause
     */
    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
