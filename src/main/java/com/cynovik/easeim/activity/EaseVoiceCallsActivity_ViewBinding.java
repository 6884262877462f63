/*
 * Binds the voice-call screen's views from a root view into the activity's fields and routes taps
 * on six of them to the activity's onViewClicked. The constructor looks each id up, checks its
 * type, stores it on the target and, for clickable views, also keeps the view here and attaches a
 * debouncing listener. unbind reverses this: it nulls every target field, then strips and forgets
 * the listeners. It may run only once per instance, because the cleared target reference marks a
 * finished unbind.
 */
package com.cynovik.easeim.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynovik.R;
import com.cynovik.easeim.adapter.CirclePageIndicator;

public class EaseVoiceCallsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind's guard relies on this to detect a second call.
     */
    private EaseVoiceCallsActivity target;

    /**
     * Clickable views are kept here so unbind can remove their listeners after the target's fields
     * are already cleared.
     */
    private View tvVoiceCallsShrinkView;
    private View ivVoiceCallsHandUpView;
    private View ivVoiceCallsConnectView;
    private View connectBanMcView;
    private View connectSpeakerPhoneView;
    private View connectHangUpView;

    @UiThread
    public EaseVoiceCallsActivity_ViewBinding(EaseVoiceCallsActivity target) {
        // For an activity, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EaseVoiceCallsActivity_ViewBinding(final EaseVoiceCallsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the quoted description names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_voice_calls_shrink, "field 'tvVoiceCallsShrink' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before it is assigned.
        target.tvVoiceCallsShrink = Utils.castView(view, R.id.tv_voice_calls_shrink, "field 'tvVoiceCallsShrink'", ImageView.class);
        tvVoiceCallsShrinkView = view;
        // DebouncingOnClickListener drops repeated taps in quick succession; all six clickable
        // views forward to the same onViewClicked, which has to tell them apart by the view passed
        // in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType combines lookup and type check for views that get no listener.
        target.tvVoiceCallsInviteHead = Utils.findRequiredViewAsType(source, R.id.tv_voice_calls_invite_head, "field 'tvVoiceCallsInviteHead'", ImageView.class);
        target.tvVoiceCallsInviteName = Utils.findRequiredViewAsType(source, R.id.tv_voice_calls_invite_name, "field 'tvVoiceCallsInviteName'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.voice_calls_invite_list, "field 'recyclerView'", RecyclerView.class);
        target.voiceCallsPeopleNumber = Utils.findRequiredViewAsType(source, R.id.voice_calls_people_number, "field 'voiceCallsPeopleNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_voice_calls_hand_up, "field 'ivVoiceCallsHandUp' and method 'onViewClicked'");
        target.ivVoiceCallsHandUp = Utils.castView(view, R.id.iv_voice_calls_hand_up, "field 'ivVoiceCallsHandUp'", ImageView.class);
        ivVoiceCallsHandUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_calls_connect, "field 'ivVoiceCallsConnect' and method 'onViewClicked'");
        target.ivVoiceCallsConnect = Utils.castView(view, R.id.iv_voice_calls_connect, "field 'ivVoiceCallsConnect'", ImageView.class);
        ivVoiceCallsConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.callingArea = Utils.findRequiredViewAsType(source, R.id.calling_area, "field 'callingArea'", LinearLayout.class);
        target.connectArea = Utils.findRequiredViewAsType(source, R.id.connect_area, "field 'connectArea'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.connect_ban_mc, "field 'connectBanMc' and method 'onViewClicked'");
        target.connectBanMc = Utils.castView(view, R.id.connect_ban_mc, "field 'connectBanMc'", ImageView.class);
        connectBanMcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.connect_speaker_phone, "field 'connectSpeakerPhone' and method 'onViewClicked'");
        target.connectSpeakerPhone = Utils.castView(view, R.id.connect_speaker_phone, "field 'connectSpeakerPhone'", ImageView.class);
        connectSpeakerPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.connect_hang_up, "field 'connectHangUp' and method 'onViewClicked'");
        target.connectHangUp = Utils.castView(view, R.id.connect_hang_up, "field 'connectHangUp'", ImageView.class);
        connectHangUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.voiceCallsVp = Utils.findRequiredViewAsType(source, R.id.voice_calls_vp, "field 'voiceCallsVp'", ViewPager.class);
        target.voiceCallsIndicator = Utils.findRequiredViewAsType(source, R.id.voice_calls_indicator, "field 'voiceCallsIndicator'", CirclePageIndicator.class);
        target.hangUpHint = Utils.findRequiredViewAsType(source, R.id.hang_up_hint, "field 'hangUpHint'", LinearLayout.class);
        target.sureBtn = Utils.findRequiredViewAsType(source, R.id.sure_btn, "field 'sureBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EaseVoiceCallsActivity target = this.target;
        // A second unbind, or an unbind after the bindings were cleared, fails here instead of
        // touching a stale target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the instance is marked unbound even if a
        // later step throws.
        this.target = null;

        target.tvVoiceCallsShrink = null;
        target.tvVoiceCallsInviteHead = null;
        target.tvVoiceCallsInviteName = null;
        target.recyclerView = null;
        target.voiceCallsPeopleNumber = null;
        target.ivVoiceCallsHandUp = null;
        target.ivVoiceCallsConnect = null;
        target.callingArea = null;
        target.connectArea = null;
        target.connectBanMc = null;
        target.connectSpeakerPhone = null;
        target.connectHangUp = null;
        target.voiceCallsVp = null;
        target.voiceCallsIndicator = null;
        target.hangUpHint = null;
        target.sureBtn = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listeners, which capture the target.
        tvVoiceCallsShrinkView.setOnClickListener(null);
        tvVoiceCallsShrinkView = null;
        ivVoiceCallsHandUpView.setOnClickListener(null);
        ivVoiceCallsHandUpView = null;
        ivVoiceCallsConnectView.setOnClickListener(null);
        ivVoiceCallsConnectView = null;
        connectBanMcView.setOnClickListener(null);
        connectBanMcView = null;
        connectSpeakerPhoneView.setOnClickListener(null);
        connectSpeakerPhoneView = null;
        connectHangUpView.setOnClickListener(null);
        connectHangUpView = null;
    }
}
