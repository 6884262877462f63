// Stand-in for Agora RTM's io.agora.rtm.RtmStatusCode: the codes the in-process replacement reports.
package io.agora.rtm;

/**
 * Defines fewer connection states and change reasons than Agora RTM, but the ones present keep its
 * numbers.
 */
public class RtmStatusCode {
    public interface ConnectionState {
        int CONNECTION_STATE_DISCONNECTED = 1;
        int CONNECTION_STATE_CONNECTING = 2;
        int CONNECTION_STATE_CONNECTED = 3;
        int CONNECTION_STATE_ABORTED = 5;
    }

    public interface ConnectionChangeReason {
        int CONNECTION_CHANGE_REASON_LOGIN = 1;
        int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        int CONNECTION_CHANGE_REASON_LOGOUT = 6;
        int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    }

    /** Failures reported through ResultCallback.onFailure. */
    public interface Error {
        int INVALID_ARGUMENT = 1;
        int ALREADY_LOGGED_IN = 2;
        int NOT_LOGGED_IN = 3;
        int NOT_IN_CHANNEL = 4;
        int ALREADY_IN_CHANNEL = 5;
        int PEER_UNREACHABLE = 6;
    }
}
