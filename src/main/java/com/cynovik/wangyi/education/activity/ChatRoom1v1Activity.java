package com.cynovik.wangyi.education.activity;

import android.os.Bundle;
import android.view.View;

import com.cynovik.R;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.education.fragment.MalfunctionListFragment;

/**
 * The 1-to-1 room (WangYiUtil.joinOneToOneRoom, after NetDetectActivity): the answer room with the
 * order's audio/video mode and the fault report (MalfunctionListFragment, opened from the network
 * status) whose result goes into the chat.
 */
public class ChatRoom1v1Activity extends ChatRoomSpecialtActivity {
    /** NetDetectActivity opens the room only while none is open. */
    public static boolean isFirstComing = true;
    private MalfunctionListFragment malfunctionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFirstComing = false;
        super.onCreate(savedInstanceState);
    }

    /** avType 1 is audio only, 2 audio and video. */
    @Override
    protected boolean isVideoRoom() {
        return OneToOneCache.getAvType() != 1;
    }

    @Override
    void onViewClicked(View view) {
        if (view.getId() == R.id.net_status) {
            showMalfunctionList();
        } else {
            super.onViewClicked(view);
        }
    }

    private void showMalfunctionList() {
        if (malfunctionFragment == null) {
            malfunctionFragment = new MalfunctionListFragment();
            Bundle args = new Bundle();
            args.putInt("code", 1);
            malfunctionFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.malfunction_list, malfunctionFragment).commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().show(malfunctionFragment).commitNow();
        }
    }

    /** The submitted faults, as a fault-report chat message; called from the HTTP thread. */
    public void sendMalfunctionMessage(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFragment.sendMalfunction(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirstComing = true;
    }
}
