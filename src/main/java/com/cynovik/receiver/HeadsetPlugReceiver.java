/*
 * Switches the speakerphone for broadcasts that carry an integer "state" extra. State 0 turns it
 * on, state 1 turns it off, and other values or a missing extra leave it as it is.
 */
package com.cynovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {



        //获取AudioManager
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        //耳机拔出时打开扬声器，插入时关闭扬声器
       if(intent.hasExtra("state")){

           // The hasExtra check above keeps getIntExtra's default of 0 from ever turning the
           // speaker on.
           if (intent.getIntExtra("state", 0) == 0) {
               Log.d("state", "onReceive: "+"no");
               mAudioManager.setSpeakerphoneOn(true);
           } else if (intent.getIntExtra("state", 0) == 1) {
               Log.d("state", "onReceive: "+"yse");
               mAudioManager.setSpeakerphoneOn(false);
           }
       }

    }
}
