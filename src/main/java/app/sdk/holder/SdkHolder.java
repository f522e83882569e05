package app.sdk.holder;

import com.google.gson.Gson;

/**
 * Holder class, which keeps one shared gson object {@link Gson}
 * to reuse the same one instead of creating new objects.
 */
public class SdkHolder {

    /**
     * One Gson shared by both util classes, which copy this reference when they load.
     */
    public static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
