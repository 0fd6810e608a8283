// Stand-in for React Native's ViewManager (React Native is the host program): the type of what
// ReactPackage.createViewManagers returns.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
