/*
 * Told which field of a response model M failed a data check, and why.
 */
package com.zalbera.service.net.http.expand.json;

import java.lang.reflect.Field;

public interface IReceiveDataCallable<M> {

    void onResponseDataError(Field field, String errorMsg, M responseData);
}
