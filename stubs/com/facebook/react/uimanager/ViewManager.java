// Stand-in for React Native's ViewManager: makes the native views of one JS component and takes their props
// (set by name through com.facebook.react.bridge.JavaModuleCaller.setProperty, as the real UIManager does).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends LayoutShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public abstract C createShadowNodeInstance();

    public abstract Class<? extends C> getShadowNodeClass();

    /** Called once a view is made, to attach the listeners that send its events to JS. */
    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Makes a view for the JS tag, as the host does: the view gets the tag as id and its event emitters. */
    public final T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        addEventEmitters(reactContext, view);
        return view;
    }
}
