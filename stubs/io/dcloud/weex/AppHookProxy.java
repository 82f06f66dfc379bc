// Stand-in for the host: the hook that the host calls when its Application is created.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
