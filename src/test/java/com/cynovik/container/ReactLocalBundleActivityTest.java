package com.cynovik.container;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReactLocalBundleActivityTest {
    private ActivityController<ReactLocalBundleActivity> controller;
    private ReactLocalBundleActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ApiServer.root = Files.createTempDirectory("server").toFile();
        ApiServer.putFile("index.android.bundle", "remote bundle".getBytes());
        controller = Robolectric.buildActivity(ReactLocalBundleActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void theHostHoldsEveryModuleAndViewManager() {
        List<String> modules = new ArrayList<>();
        for (NativeModule module : activity.reactInstanceManager.getNativeModules()) modules.add(module.getName());
        assertTrue(modules.containsAll(Arrays.asList("WangYiUtil", "EaseModule", "NativeRnBridge", "StateModule",
                "EquipmentModule", "SplashScreen", "UnicornModule")));
        List<String> views = new ArrayList<>();
        for (ViewManager manager : activity.reactInstanceManager.getViewManagers()) views.add(manager.getName());
        assertEquals(Arrays.asList("SelfSlider", "CameraManager"), views);
        assertSame(activity, activity.reactInstanceManager.getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void theRemoteBundleIsFetchedPreloadedAndShown() throws Exception {
        File bundle = new File(activity.getFilesDir(), "index.android.bundle");
        for (int i = 0; i < 200 && bundle.length() < 13; i++) Thread.sleep(50);
        assertEquals("remote bundle", new String(Files.readAllBytes(bundle.toPath())));

        activity.preLoadBtn.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(bundle.getAbsolutePath(), activity.reactInstanceManager2.getJSBundleFile());
        assertEquals("cynovik_new", activity.reactRootView2.getJSModuleName());

        activity.button.performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.reactRootView2, content.getChildAt(0));
    }

    @Test
    public void lifecycleAndTheMenuKeyReachTheHost() {
        ReactInstanceManager host = activity.reactInstanceManager;
        controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, host.getLifecycleState());
        controller.resume();
        assertEquals(LifecycleState.RESUMED, host.getLifecycleState());
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(1, host.getDevOptionsDialogCount());
        controller.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, host.getLifecycleState());
    }
}
