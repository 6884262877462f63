/*
 * Hosts React Native in an activity with two separately loaded JS bundles. onCreate starts the
 * first instance from the bundle packaged in the app assets and shows it in the bound layout, then
 * downloads a newer bundle into the app's files directory in the background. The preload button
 * builds a second instance from that downloaded file, and the replace button swaps the whole
 * screen for the second instance's view. Both instances get the activity's pause, resume and
 * destroy events through one shared helper.
 */
package com.cynovik.container;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.imui.messagelist.ReactIMUIPackage;
import cn.jpush.reactnativejpush.JPushPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.cynovik.R;
import com.cynovik.phoneStateUtils.StatePackage;
import com.cynovik.detection.EquipmentPackage;
import com.cynovik.easeim.rn.EasePackage;
import com.cynovik.nativeRnBridge.NativeRnBridgePackage;
import com.cynovik.slider.SelfSliderPackage;
import com.cynovik.unicorn.UnicornPackage;
import com.cynovik.wangyi.WangYiPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.marcshilling.idletimer.IdleTimerPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.openinstall.openinstallLibrary.OpeninstallReactPackage;
import com.psykar.cookiemanager.CookieManagerPackage;
import com.reactlibrarypay.AlipayPackage;
import com.reactnativecomponent.barcode.RCTCapturePackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.syanpicker.RNSyanImagePickerPackage;
import com.theweflex.react.WeChatPackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import io.jchat.android.JMessageReactPackage;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.no_mad.tts.TextToSpeechPackage;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class ReactLocalBundleActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    /**
     * The first pair runs the asset bundle and is created in onCreate; the second pair runs the
     * downloaded bundle and stays null until preLoadBundle runs.
     */
    ReactInstanceManager reactInstanceManager;
    ReactRootView reactRootView;

    ReactRootView reactRootView2;
    ReactInstanceManager reactInstanceManager2;

    /**
     * The JS bundle must register a component under this name; the second instance looks up this
     * name with "_new" appended.
     */
    final String moduleName = "cynovik";
    final Object initialProperties = null;

    @BindView(R.id.rn)
    LinearLayout view;

    @BindView(R.id.btnReplaceBundle)
    Button button;

    @BindView(R.id.preLoad)
    Button preLoadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_local_bundle);
        reactRootView = new ReactRootView(this);
        // Binding has to follow setContentView, because the bound views come from that layout and
        // the view field is used a few lines below.
        ButterKnife.bind(this);
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .addPackages(getReactPackages())
                .build();

        // Starting the app on the root view loads the asset bundle and mounts the "cynovik"
        // component with no launch options.
        reactRootView.startReactApplication(reactInstanceManager, moduleName, null);
        view.addView(reactRootView);


        // The last path segment of this URL, "index.android.bundle", becomes the saved file's
        // name, so the download lands at getFilesDir()/index.android.bundle, the exact path
        // preLoadBundle reads.
        Request request = new Request.Builder().url("https://bundle-host.example/index.android.bundle")
                .addHeader("Connection", "close")
                .build();

        OkHttpClient client = new OkHttpClient();
        final String remoteUrl = "https://bundle-host.example/index.android.bundle";
        // enqueue returns at once; OkHttp runs the request and the callback on its own thread, so
        // the file appears some time after onCreate ends.
        client.newCall(request).enqueue(ReactNativeBundleDownloadCallback.newInstance(remoteUrl, getFilesDir().getAbsolutePath()));


    }

    @OnClick(R.id.btnReplaceBundle)
    void replaceBundle() {


        Toast.makeText(this, "替换", Toast.LENGTH_LONG).show();
        // setContentView with a view replaces the entire layout, so the buttons and the first root
        // view leave the screen; before any preload the field is null and only the toast shows.
        Optional.ofNullable(reactRootView2).ifPresent(ReactLocalBundleActivity.this::setContentView);
    }

    @OnClick(R.id.preLoad)
    void preLoadBundle() {

        // Pressing this only works once the download has finished writing the file, since the
        // second instance reads the bundle from disk.
        Toast.makeText(this, "加载", Toast.LENGTH_LONG).show();

        // A bundle loaded by an earlier press is let go before the new one takes its place.
        Optional.ofNullable(reactInstanceManager2).ifPresent(ReactInstanceManager::destroy);
        reactRootView2 = new ReactRootView(this);
        ButterKnife.bind(this);
        reactInstanceManager2 = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(getFilesDir().getAbsolutePath() + "/index.android.bundle")
                .setJSMainModulePath("index")
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .addPackages(getReactPackages())
                .build();

        reactRootView2.startLayoutAnimation();
        // The second instance mounts the component registered as "cynovik_new", so the downloaded
        // bundle must register that name rather than the plain one.
        reactRootView2.startReactApplication(reactInstanceManager2, moduleName + "_new", null);

    }

    /**
     * Runs the action on the first manager, then on the second, skipping either one that is still
     * null, so lifecycle calls reach only the instances that exist.
     */
    private void execReactInstanceManagerEvent(Consumer<ReactInstanceManager> callback) {
        Optional.ofNullable(reactInstanceManager).ifPresent(callback);
        Optional.ofNullable(reactInstanceManager2).ifPresent(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        execReactInstanceManagerEvent(reactInstanceManager -> reactInstanceManager.onHostPause(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the activity as the back-button handler lets React Native call
        // invokeDefaultOnBackPressed when the JS side does not consume a back press.
        execReactInstanceManagerEvent(reactInstanceManager -> reactInstanceManager.onHostResume(this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each manager is told the host is gone before it is destroyed, in that order.
        execReactInstanceManagerEvent(reactInstanceManager -> reactInstanceManager.onHostDestroy(this));
        execReactInstanceManagerEvent(ReactInstanceManager::destroy);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final Predicate<Integer> rnDevMenuKeyCodePredicate = keyCodeIn -> keyCodeIn == KeyEvent.KEYCODE_MENU;
        if (rnDevMenuKeyCodePredicate.test(keyCode)) {
            execReactInstanceManagerEvent(reactInstanceManager -> {
                reactInstanceManager.showDevOptionsDialog();
            });
            // Returning true consumes the menu key so the default activity handling does not also
            // run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * A fresh list with new package objects is built on every call, so each manager gets its own
     * package instances.
     */
    private List<ReactPackage> getReactPackages() {
        return Arrays.<ReactPackage>asList(
                new LottiePackage(),
                new MainReactPackage(),
                new JMessageReactPackage(true),
                new RCTCapturePackage(),
                new PickerViewPackage(),
                new LinearGradientPackage(),
                new WangYiPackage(),
                new SplashScreenReactPackage(),
                new CodePush("null", getApplicationContext(), false, "https://codepush.company.example"),
                new RNSyanImagePickerPackage(),
                new RNDeviceInfo(),
                new WeChatPackage(),
                new AlipayPackage(),
                new TextToSpeechPackage(),
                new RNSoundPackage(),
                new ReactNativeAudioPackage(),
                new JPushPackage(true, true),
                new ReactVideoPackage(),
                new VectorIconsPackage(),
                new CookieManagerPackage(),
                new ImageResizerPackage(),
                new RNFSPackage(),
                new SvgPackage(),
                new OrientationPackage(),
                new ReactIMUIPackage(),
                new ImagePickerPackage(),
                new IdleTimerPackage(),
                new SelfSliderPackage(),
                new UnicornPackage(),
                new OpeninstallReactPackage(),
                new StatePackage(),
                new EasePackage(),
                new NativeRnBridgePackage(),
                new EquipmentPackage()
        );
    }
}
