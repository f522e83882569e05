package obrevia.sdk;

/**
 * Receives connection state changes from ObreViaHelper; registered through connect().
 */
public interface ConnectionListener {
    void onError(String errorMessage);
    void onDisconnected();
    void onConnected();
}
