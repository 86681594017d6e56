package com.ebay.kernel.initialization;

/**
 * Unchecked exception thrown when a class cannot initialize itself, for example from a static
 * initializer, where a checked exception cannot be thrown.
 */
public class InitializationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param cause the failure that stopped initialization
     */
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
