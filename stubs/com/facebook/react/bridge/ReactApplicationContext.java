// Stand-in for React Native's ReactApplicationContext (React Native is the host program): the
// application's context as the bridge hands it to native modules.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
