package com.cynovik.easeim.model;

import android.app.Application;
import android.content.Context;

import com.cynovik.easeim.manager.EaseChatPresenter;
import com.cynovik.easeim.manager.EaseSqlManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import org.xutils.x;

/**
 * Holds the application context of the IM part and starts its core once: the SDK, the unread
 * store and the SDK listener (EaseChatPresenter).
 */
public class EaseIM {

    private static EaseIM instance;

    private Context context;
    private EaseChatPresenter presenter;

    public static synchronized EaseIM getInstance() {
        if (instance == null) {
            instance = new EaseIM();
        }
        return instance;
    }

    /**
     * Runs the start-up once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context, new EMOptions());
        x.Ext.init((Application) this.context);
        EaseSqlManager.getInstance().initDbManager();
        presenter = new EaseChatPresenter();
        presenter.attachApp(this.context);
    }

    public Context getContext() {
        return context;
    }
}
