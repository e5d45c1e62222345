/*
 * Unchecked exception carrying a validation error, so the reason for stopping travels with it.
 */
package eus.izenpe.midni.exception;

import eus.izenpe.midni.model.dto.ErrorValidacion;

public class InterrupcionStreamException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorValidacion error;

    /**
     * No message or cause is passed upward, so getMessage returns null.
     */
    public InterrupcionStreamException(ErrorValidacion error) {
        this.error = error;
    }

    public ErrorValidacion getError() {
        return error;
    }

}
