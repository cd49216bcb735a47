/*
 * Reads a response body fully into a byte array and hands it to the subclass's
 * onHandleResponseData. Unlike the JSON callables, it does not check the response code first.
 */
package com.zalbera.service.net.http.expand;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.AbstractHttpCallable;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class ArrayByteHttpCallable extends AbstractHttpCallable {

    @Override
    public void onSuccess(HttpEntity httpResponseEntity, int responseCode) {
        try {
            byte[] data = EntityUtils.toByteArray(httpResponseEntity);
            this.onHandleResponseData(data);
        } catch (IOException e) {
            // An IOException while reading the entity becomes an unchecked HttpException carrying
            // the I/O error code.
            throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
        }
    }

    public abstract void onHandleResponseData(byte[] data);
}
