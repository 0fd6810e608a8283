package com.renravel.android.RNKalturaPlayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renravel.android.RNKalturaPlayer.Managers.RNKalturaPlayerNativeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The package that the app adds to React Native, so that JavaScript can reach
 * RNKalturaPlayerNativeModule. The module has no view manager.
 */
public class RNKalturaPlayerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNKalturaPlayerNativeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
