package obrevia.sdk;

/**
 * Receives the payload of event code 10 while set on ObreViaHelper.
 */
public interface EventListener {
    void onData(String data);
}
