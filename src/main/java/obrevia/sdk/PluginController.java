package obrevia.sdk;

/**
 * Lifecycle hooks the remote service drives through ObreViaHelper.stateCallback.
 */
public interface PluginController {
    void onEvent(int eventCode, String extraData);
    void start(String extraData, boolean checkEnabledState);
    void stop();
    void disable();
    void enable();
    void pause();
    void resume();
}
