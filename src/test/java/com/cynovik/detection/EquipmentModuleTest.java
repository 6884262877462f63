/*
 * Tests the equipment module through JsHost with only its package loaded: the permission check,
 * microphone level events, the app settings screen, the network probe and the camera view. Each
 * test starts from a fresh plain activity with startDetect already called. Results are read as
 * promise values or as named events awaited through JsHost.
 */
package com.cynovik.detection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;

import com.cynovik.JsHost;
import com.cynovik.detection.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipmentModuleTest {
    private Activity activity;
    private JsHost js;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = new JsHost(activity, new EquipmentPackage());
        js.call("EquipmentModule", "startDetect");
    }

    /**
     * Resolves to 1 when both microphone and camera are granted, and to 0 once the camera is
     * denied. The method name is the one the module exports.
     */
    private Object checkPermissions() throws InterruptedException {
        JsHost.JsPromise promise = new JsHost.JsPromise();
        js.call("EquipmentModule", "checkPromission", promise);
        return promise.await();
    }

    @Test
    public void permissionsMicrophoneAndSettings() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertEquals(1, checkPermissions());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(0, checkPermissions());

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every sample byte is 10, and for this input the module reports level 100.
                Arrays.fill(data, offset, offset + size, (byte) 10);
                return size;
            }
        });
        js.call("EquipmentModule", "microphoneDetect_start");
        assertEquals("{\"key\":100}", JsHost.awaitEvents("Microphone", 1).get(0));
        js.call("EquipmentModule", "microphoneDetect_stop");

        // A recorder that fails (not started, mic taken) ends the session and sends no level.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        // The RecordThread is read from the module's field so the test can wait on it for at most
        // five seconds.
        js.call("EquipmentModule", "microphoneDetect_start");
        RecordThread failed = ((EquipmentModule) js.manager.getNativeModule("EquipmentModule")).recordThread;
        failed.join(5000);
        assertFalse(failed.isAlive());
        // Checked only after the thread has ended, so a zero level is not sent even as the session
        // ends.
        assertFalse(JsHost.events("Microphone").contains("{\"key\":0}"));

        js.call("EquipmentModule", "goIntentSetting");
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.cynovik", settings.getDataString());
    }

    @Test
    public void networkProbeReportsItsQualityOnceAndABadNetworkAsUnknown() throws Exception {
        js.call("EquipmentModule", "startNetDetect");
        assertEquals(Arrays.asList("{\"key\":1}"), JsHost.awaitEvents("Network", 1));

        // A forced quality of 6 makes the second probe report -1. The two-item list also shows the
        // first probe's 1 is not sent again. The property is cleared in finally so later tests see
        // the normal probe.
        System.setProperty("agora.lastmile.quality", "6");
        try {
            js.call("EquipmentModule", "startNetDetect");
            assertEquals(Arrays.asList("{\"key\":1}", "{\"key\":-1}"), JsHost.awaitEvents("Network", 2));
        } finally {
            System.clearProperty("agora.lastmile.quality");
        }
    }

    @Test
    public void cameraManagerMakesACameraViewThatLetsTheCameraGoWithItsSurface() {
        // The camera is read by reflection from the view's field. After the surface is destroyed
        // that camera is released, and a new surface gets a camera that previews again, so the
        // field is read afresh.
        CameraView view = js.view("CameraManager");
        view.surfaceCreated(view.getHolder());
        Camera camera = ReflectionHelpers.getField(view, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        view.surfaceDestroyed(view.getHolder());
        assertTrue(shadowOf(camera).isReleased());
        view.surfaceCreated(view.getHolder());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(view, "camera")).isPreviewing());
    }
}
