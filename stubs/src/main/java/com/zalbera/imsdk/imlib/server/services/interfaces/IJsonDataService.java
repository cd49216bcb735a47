// Stand-in for the maker's IM kit (no chat server here): its JSON data service.
package com.zalbera.imsdk.imlib.server.services.interfaces;

import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;
import com.zalbera.imsdk.imlib.server.http.HttpException;

public interface IJsonDataService {

    <TReq extends RequestBase, TResp extends ResponseBase> TResp getJsonData(TReq param, Class<TResp> classz)
            throws HttpException;
}
