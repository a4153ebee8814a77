// Stand-in for the Fabric SDK (not served): registers the kits it is given, so that
// Answers.getInstance() returns the Answers kit that Fabric.with registered.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    public static void with(Context context, Kit... given) {
        for (Kit kit : given) {
            kits.put(kit.getClass(), kit);
        }
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
