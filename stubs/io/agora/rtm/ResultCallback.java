// Stand-in for Agora RTM's io.agora.rtm.ResultCallback: the outcome of a call of the in-process replacement.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
