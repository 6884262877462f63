/*
 * Bridges the IM layer and React Native in both directions. The constructor stores the React
 * context in a static field, and every static send method reads that field to emit a named device
 * event to JS, so nothing can be emitted until a module instance exists. Methods marked
 * @ReactMethod let JS log in and out, open chat, call and search screens, and read stored
 * messages. They also write per-group notification flags to the GROUP_SHIELD preferences, which
 * checkShield refreshes from the server. One static listener, registered from native code,
 * receives the calls that JS forwards about group names, uploads and closing.
 */
package com.cynovik.easeim.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseVoiceCallsActivity;
import com.cynovik.easeim.activity.EaseWorkSearchActivity;
import com.cynovik.easeim.interfaces.EaseRnCallbackListener;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.manager.EaseClientManager;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.util.HTTPUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseModule extends ReactContextBaseJavaModule {

  /**
   * Static so the static emitters below can reach JS; each new module instance replaces it, and
   * while it is null every emitter logs an error and drops the event instead of queuing it.
   */
  private static ReactApplicationContext mcontext;
  /**
   * Holds one listener at a time; registering another replaces the previous one without notice.
   */
  private static EaseRnCallbackListener easeRnCallbackListener;


  /**
   * Registers the listener that upGroupName, upFileOssSuccess, upFileOssFail and gotoSetting
   * forward to.
   */
  public static void setEaseRnCallbackListener(EaseRnCallbackListener easeListener) {
    easeRnCallbackListener = easeListener;
  }

  /**
   * Clears the slot only when the same instance is passed, so removing an older listener after a
   * newer one was set leaves the newer one in place.
   */
  public static void removeEaseRnCallbackListener(EaseRnCallbackListener easeListener) {
    if (easeRnCallbackListener == easeListener) {
      easeRnCallbackListener = null;
    }
  }

  /**
   * Also initialises EaseIM with the application context, which setMessageFlag and checkShield
   * later read back through EaseIM.getInstance().getContext().
   */
  public EaseModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mcontext = reactContext;
    EaseIM.getInstance().init(reactContext.getApplicationContext());
  }

  @Override
  public String getName() {
    return "EaseModule";
  }

  /**
   * im 信息传递给rn
   */
  public static void sendMessageToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    // JS must subscribe to the exact event name passed to emit; each emitter below differs only in
    // that name and payload.
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("groupImMessage", params);
  }

  public static void sendCMDMessageToRn(WritableArray writableArray) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    // Unlike the other emitters, this one sends an array rather than a map.
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("groupCMDImMessage", writableArray);
  }

  public static void upFileToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("groupImUploadMessage", params);
  }

  public static void sendFinishToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("groupChatUp", params);
  }

  public static void sendGotoGroupToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("gotoGroup", params);
  }
  public static void sendGoSettingToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("goGroupSettingScreen", params);
  }
  public static void sendAnswerImmediatelyToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("goAnswerImmediately", params);
  }
  public static void sendAtMessageToRn(WritableMap params) {
    if (mcontext == null) {
      Log.e("EaseModule", "ReactContext is null");
      return;
    }
    mcontext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("groupAtImMessage", params);
  }

/** rn控制 im **/

  /**
   * 登录im
   */
  @ReactMethod
  public void login(String username, String password,String memberId) {
    // The member id is handed to AliyunOssManager first, and the flag request is then started;
    // checkShield is asynchronous, so login does not wait for the flags to arrive.
    AliyunOssManager.setMemberId(memberId);
    checkShield();
    // The current activity may be null when no activity is in front, and it is passed on as it is.
    EaseClientManager.getInstance().login(username,password,false,getCurrentActivity());
  }

  /**
   * 注销登陆im
   */
  @ReactMethod
  public void logout() {
    // An open voice call is ended first, with the arguments "all" and an empty string, before the
    // IM client logs out.
    if(EaseMessageManager.getInstance().getVoiceCallsHandupListener() != null) {
      EaseMessageManager.getInstance().getVoiceCallsHandupListener().finishVoiceCalls("all", "");
    }

    EaseClientManager.getInstance().logout();
  }

  @ReactMethod
  public void inComingVoiceCalls(String roomName, int orientation) {
    // Falls back to the application context when no activity is current; a non-activity context
    // can start an activity only with FLAG_ACTIVITY_NEW_TASK, hence the check below.
    Context context = getCurrentActivity() != null ? getCurrentActivity() : getReactApplicationContext();
    Intent intent = new Intent(context, EaseVoiceCallsActivity.class);
    intent.putExtra("roomNo", roomName);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * 设置不同群的消息提醒
   */
  @ReactMethod
  public void setMessageFlag(String groupNo, ReadableMap readableMap) {

    Context context = EaseIM.getInstance().getContext();
    SharedPreferences.Editor sp = context.getSharedPreferences(EaseSharedPreferences.GROUP_SHIELD, Context.MODE_PRIVATE).edit();

    // ReadableMap.getInt throws when a key is missing, so JS must send all three flags.
    int memberMessageFlag = readableMap.getInt("memberMessageFlag");
    int dynamicMessageFlag = readableMap.getInt("dynamicMessageFlag");
    // For example, flags 1, 0 and 2 are stored as the string "1#0#2" under the group number, the
    // same format that checkShield writes.
    int groupMessageFlag = readableMap.getInt("groupMessageFlag");

    // 群成员动态通知 # 工作动态通知 # 群组权限配置
    sp.putString(groupNo, memberMessageFlag + "#" + dynamicMessageFlag + "#" + groupMessageFlag);

    // apply saves in the background; a later write for the same group number overwrites this
    // entry.
    sp.apply();
  }

  /**
   * 请求群组消息设置信息
   */
  private void checkShield() {
    // Posts with no body; the reply is handled in the callback, which updates the stored flags
    // group by group.
    HTTPUtil.postTo(getReactApplicationContext(), "https://www.server.example/q/im/group/getMessageFlag.jhtml", null, new HttpCallBack() {
      @Override
      public void onSuccess(Response response) {
        Context context = EaseIM.getInstance().getContext();
        SharedPreferences.Editor sp = context.getSharedPreferences(EaseSharedPreferences.GROUP_SHIELD, Context.MODE_PRIVATE).edit();

        try {
          // The response body can be consumed only once, so it is read into a string here before
          // parsing.
          String str = response.body().string();
          Log.d("testResponse", "onSuccess: " + str);
          JSONObject json = new JSONObject(str);
          // Expects a top-level extResult array whose elements each carry groupNo and all three
          // flags; a missing key throws JSONException and ends the loop.
          JSONArray result = json.getJSONArray("extResult");

          if (result != null) {
            for (int i = 0; i < result.length(); i++) {
              JSONObject object = result.getJSONObject(i);
              int memberMessageFlag = object.getInt("memberMessageFlag");
              int dynamicMessageFlag = object.getInt("dynamicMessageFlag");
              int groupMessageFlag = object.getInt("groupMessageFlag");
              // 群号作为key，值为 群成员动态通知 # 工作动态通知 # 群组权限配置
              sp.putString(object.getString("groupNo"), memberMessageFlag + "#" + dynamicMessageFlag + "#" + groupMessageFlag);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Also runs after either catch, so entries put before a parse failure are still saved;
        // groups absent from the reply keep their earlier values.
        sp.apply();
      }

      @Override
      public void onFailure(Request request, Exception e) {
        // Failures and error responses are only logged, and the stored flags stay as they were.
        Log.d("testResponse", "onFailure: " + e.getMessage());
      }

      @Override
      public void onError(Response response) {
        Log.d("testResponse", "onError: " + response.message());
      }
    });

  }

  @ReactMethod
  public void searchMsgForDB(String groupId, int pageSize, Promise promise) {

    // Groups and conversations are loaded from the local database into memory first, so that
    // getConversation can find groupId.
    EMClient.getInstance().groupManager().loadAllGroups();
    EMClient.getInstance().chatManager().loadAllConversations();
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
    WritableArray arr = Arguments.createArray();
    // With no local conversation for groupId, JS receives an empty array.
    if (conversation == null) {
      promise.resolve(arr);
      return;
    }
    // A null start id pages back from the newest message.
    List<EMMessage> msgArr = conversation.loadMoreMsgFromDB(null, pageSize);
    // Messages keep the order in which loadMoreMsgFromDB returns them, and at most pageSize are
    // requested.
    for (int i = 0; i < msgArr.size(); i++) {

      EMMessage message = msgArr.get(i);
      EMMessage.Type type = message.getType();

      // Both branches build the same fields; only the CMD flag tells JS whether this is a command
      // message.
      if(type == EMMessage.Type.CMD){
        WritableMap params = Arguments.createMap();
        params.putBoolean("CMD",true);
        // nickName comes from the message attribute of that name and falls back to the sender id.
        params.putString("nickName", message.getStringAttribute("nickName", message.getFrom()));
        // The long timestamp is put as a double, the map's numeric type for values beyond int
        // range.
        params.putDouble("time", message.getMsgTime());
        params.putString("message", EaseMessageManager.getMessageDigest(message));
        params.putString("msgId", message.getMsgId());
        arr.pushMap(params);
      }else{
        WritableMap params = Arguments.createMap();
        params.putBoolean("CMD",false);
        params.putString("nickName", message.getStringAttribute("nickName", message.getFrom()));
        params.putDouble("time", message.getMsgTime());
        params.putString("message", EaseMessageManager.getMessageDigest(message));
        params.putString("msgId", message.getMsgId());
        arr.pushMap(params);
      }
    }

    promise.resolve(arr);
  }

/** rn控制应用界面 **/

  @ReactMethod
  public void joinGroup(String groupId, int type, String groupName, boolean animated) {
    // Any failure while building or starting the intent is rethrown to JS as
    // JSApplicationIllegalArgumentException carrying the original message.
    try {
      Activity currentActivity = getCurrentActivity();
      if (currentActivity != null) {
        Intent intent = new Intent(currentActivity, EaseChatGroupActivity.class);
        // EaseChatGroupActivity reads these three extras: groupId, groupType and groupName.
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", type);
        intent.putExtra("groupName", groupName);
        currentActivity.startActivity(intent);
        // When animated is true, the window transition is turned off (which works only after
        // startActivity) and the group message flags are fetched again.
        if(animated) {
          currentActivity.overridePendingTransition(0, 0);
          checkShield();
        }
      }
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
    }
  }

  @ReactMethod
  public void gotoWork(String groupNo) {
    Activity currentActivity = getCurrentActivity();
    // As in joinGroup, nothing opens while no activity is current.
    if (currentActivity == null) return;
    Intent intent = new Intent(currentActivity, EaseWorkSearchActivity.class);
    // The group number is passed under the extra key groupId.
    intent.putExtra("groupId", groupNo);
    currentActivity.startActivity(intent);
  }

  @ReactMethod
  public void upGroupName(String groupNo, String groupName) {
    // Forwarded only when a listener is registered; otherwise the call from JS is ignored.
    if (easeRnCallbackListener != null) {
      easeRnCallbackListener.upGroupName(groupNo, groupName);
    }
  }

  @ReactMethod
  public void upFileOssSuccess(String event, String content) {
    // Passes the event and content strings from JS unchanged to the listener.
    if (easeRnCallbackListener != null) {
      easeRnCallbackListener.upFileOssSuccess(event, content);
    }
  }

  @ReactMethod
  public void upFileOssFail() {
    if (easeRnCallbackListener != null) {
      easeRnCallbackListener.upFileOssFail();
    }
  }

  @ReactMethod
  public void gotoSetting() {
    // Only asks the registered listener to finish its activity; nothing else happens here.
    if (easeRnCallbackListener != null) {
      easeRnCallbackListener.finishActivity();
    }
  }

}
