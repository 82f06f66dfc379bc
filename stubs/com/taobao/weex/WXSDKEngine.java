// Stand-in for the Weex host: only the module base class that the plug-ins extend.
package com.taobao.weex;

import android.content.Intent;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;
        public WXSDKInstance mUniSDKInstance;

        public abstract void destroy();

        public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    }
}
