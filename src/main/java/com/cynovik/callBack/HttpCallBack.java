/*
 * Declares callbacks for an HTTP call's success, error response or failure.
 */
package com.cynovik.callBack;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpCallBack {
    void onSuccess(Response response);

    void onError(Response response);

    void onFailure(Request request, Exception e);

}
