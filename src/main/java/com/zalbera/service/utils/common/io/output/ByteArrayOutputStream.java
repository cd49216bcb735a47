package com.zalbera.service.utils.common.io.output;

/**
 * An in-memory output stream whose toString() gives what was written.
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
