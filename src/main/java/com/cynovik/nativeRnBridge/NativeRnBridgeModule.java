package com.cynovik.nativeRnBridge;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.cynovik.util.FileUtils;
import com.cynovik.util.UploadUtil;

public class NativeRnBridgeModule extends ReactContextBaseJavaModule {
    private static  String  TAG="NativeRnBridgeModule";
    private ReactApplicationContext mcontext;

    public NativeRnBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mcontext=reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeRnBridge. Renaming it breaks every JS caller.
        return "NativeRnBridge";
    }

    /**
     * 上报NIM日志
     */
    @ReactMethod
   public  void  uploadLogs( ReadableArray orderNos){
        // A null array skips the upload. Each element is passed as its toString() value and
        // uploaded one at a time.
        if(orderNos!=null){
            for (Object orderNo : orderNos.toArrayList()) {
                UploadUtil.uploadNimFile(mcontext,orderNo.toString(),true,"");
            }
        }

   }

    /**
     * 下载文件
     * @param obj 包含 filePath 和 fileName
     * @param promise
     */
    @ReactMethod
    public  void  downFile(ReadableMap obj,Promise promise){
        // Both keys must be present. Otherwise the promise is rejected with code -1 and FileUtils
        // is never called.
        if(obj.hasKey("filePath") && obj.hasKey("fileName")){
            FileUtils.downFile(mcontext,obj.getString("filePath"),obj.getString("fileName"),promise);
        }else{
            promise.reject("-1","缺少参数");
        }
    }

    /**
     *
     * 使用第三方应用程序打开文件
     * @param path
     * @param promise
     */
    @ReactMethod
    public void openFile(String path,Promise promise){
       String errMsg= FileUtils.openFile(mcontext,path);
       // Any non-empty error message rejects the promise with code -1; success resolves with the path.
       if("".equals(errMsg)==false){
           promise.reject("-1",errMsg);
       }else{
           promise.resolve(path);
       }
    }

    /**
     * 进行分享文件
     */
    @ReactMethod
    public  void  shareFile(String path,Promise promise){
       // A false return from shareFile rejects the promise with code -1; success resolves with the path.
       if(FileUtils.shareFile(mcontext,path)==false){
           promise.reject("-1","分享失败");
       }else{
           promise.resolve(path);
       }
    }
}
