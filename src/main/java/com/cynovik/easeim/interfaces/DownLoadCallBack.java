/*
 * Reports a download's outcome: the saved local path or an error text.
 */
package com.cynovik.easeim.interfaces;

public interface DownLoadCallBack {

    void onSuccess(String localPath);;

    void onFail( String errorMessage);
}
