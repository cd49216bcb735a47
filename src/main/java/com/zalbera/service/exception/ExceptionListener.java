/*
 * Callback that is given a Throwable for its implementer to handle.
 */
package com.zalbera.service.exception;

public interface ExceptionListener {

    void handleException(Throwable throwable);
}
