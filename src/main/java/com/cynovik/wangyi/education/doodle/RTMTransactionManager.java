/*
 * Queues whiteboard drawing transactions and sends them as chat messages. Most send methods append
 * to an in-memory cache, which a Runnable on the main looper flushes every 30 ms; sync,
 * sync-request and flip messages skip the cache and go out at once. Each outgoing batch is packed
 * into one string ending in an increasing index, wrapped in a JSON map tagged WHITEBOARD with a
 * timestamp, and sent through the activity's sendIMMessage. The batch is then logged to a file for
 * the room. The constructor starts the timer, and end() stops it.
 */
package com.cynovik.wangyi.education.doodle;

import android.os.Handler;

import cn.jmessage.support.google.gson.Gson;

import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.education.util.EchoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transaction发送控制逻辑，定时发送缓存的Transaction，
 */
class RTMTransactionManager {

    //提交聊天记录间隔
    private final int TIMER_TASK_PERIOD = 30;
    private Handler handler;
    private String roomNo;
    private Gson gson = new Gson();
    /**
     * Sequence counter shared by all sends. It is incremented in pack before use, so the first
     * packet carries index 1.
     */
    private int index = 0;
    /**
     * Holds transactions waiting for the next timer flush. The 1000 is only the starting capacity,
     * and the list grows past it.
     */
    private List<Transaction> cache = new ArrayList<>(1000);
    private TActivity mContext;

    public RTMTransactionManager(String roomNo, TActivity mContext) {
        this.roomNo = roomNo;
        this.mContext = mContext;
        handler = new Handler(mContext.getMainLooper());
        // Delays are in milliseconds, so the first flush happens about 30 ms after construction.
        handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
    }

    public void end() {
        // Only cancels the pending timer; transactions still in the cache are not flushed by this
        // call.
        handler.removeCallbacks(timerTask);
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy before reposting keeps a single pending timer, so flushes
            // do not multiply.
            handler.removeCallbacks(timerTask);
            //有数据时再提交
            if (cache.size() > 0) {
                sendCacheTransaction();
            }
            // The task reposts itself on each run, giving a repeating cycle of about 30 ms until
            // end() removes it.
            handler.postDelayed(this, TIMER_TASK_PERIOD);
        }
    };
    /**
     * --------------------------------------- 发送数据封装 ---------------------------------------
     */
    /**
     * 发送提问方笔迹坐标点数据
     *
     * @param path
     */
    public void sendQuestPathTransaction(String path, float x, float y) {
        cache.add(new Transaction().makeQuestPathTransaction(path, x, y));
    }

    public void sendClearSelfTransaction() {
    }

    /**
     * 发送回复者开始绘制数据
     *
     */
    public void sendStartToAnsTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        cache.add(new Transaction().makeStartTransaction(x, y, rgb, isEraser, size));
    }

    /**
     * 发送回复者正在绘制数据
     *
     */
    public void sendMoveToAnsTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        cache.add(new Transaction().makeMoveTransaction(x, y, rgb, isEraser, size));
    }


    /**
     * 发送回复者绘制结束数据
     *
     */
    public void sendEndToAnsTransaction(float x, float y, int rgb, boolean isEraser, float size) {
        cache.add(new Transaction().makeEndTransaction(x, y, rgb, isEraser, size));
    }

    /**
     * 发送撤销命令
     *
     */
    public void sendRevokeTransaction() {
        cache.add(new Transaction().makeRevokeTransaction());
    }

    /**
     * 发送清空房间命令
     */
    public void sendClearAckTransaction() {
        cache.add(new Transaction().makeClearAckTransaction());
    }

    /**
     * 发送同步数据
     *
     * @param accid
     */
    public void sendSyncTransaction(String accid, int index, List<Transaction> syncTransaction) {
        // Sync data skips the cache: a header transaction with the account and index goes first,
        // followed by the supplied transactions, all sent at once in one packet.
        List<Transaction> remoteList = new ArrayList<>(1000);
        remoteList.add(new Transaction().makeSyncTransaction(accid, index));
        remoteList.addAll(syncTransaction);
        sendToRemote(remoteList);
    }

    /**
     * 发送同步数据请求
     */
    public void sendSyncRequestTransaction() {
        List<Transaction> syncMesg = new ArrayList<>(1);
        syncMesg.add(new Transaction().makeSyncRequestTransaction());
        sendToRemote(syncMesg);
    }

    /**
     * 回复者发送同步数据准备
     */
    public void sendSyncPrepareTransaction() {
        cache.add(new Transaction().makeSyncPrepareTransaction());
    }

    /**
     * 提问者发送同步数据准备
     */
    public void sendSyncPrepareAckTransaction() {
        cache.add(new Transaction().makeSyncPrepareAckTransaction());
    }

    /**
     * 发送翻页数据
     *
     * @param path
     * @param page
     * @param totalPage
     */
    public void sendFlipTransaction(String path, int page, int totalPage, int logoHeight) {
        List<Transaction> transList = new ArrayList<>();
        transList.add(new Transaction().makeFlipTransaction(path, page, totalPage, logoHeight));
        sendToRemote(transList);
    }

    /**
     * --------------------------------------- 业务逻辑处理 ---------------------------------------
     */
    private void sendCacheTransaction() {
        // The cache list itself is passed, and pack copies it before iterating. Clearing afterward
        // drops the sent batch, so the next tick starts empty.
        sendToRemote(cache);
        cache.clear();
    }

    private void sendToRemote(List<Transaction> list) {
        Map<String, Object> mData = new HashMap<>();
        mData.put("messageType", "WHITEBOARD");

        // A null or empty list returns before pack runs, so no message is sent and no index number
        // is used up.
        if (list == null || list.isEmpty()) {
            return;
        }

        String pack = pack(list);
        mData.put("content", pack);
        mData.put("recordTime", EchoUtils.getNowTime());
        mContext.sendIMMessage(gson.toJson(mData));

        //添加写文件操作
        String tag = "发送数据：";
        WriteOperFile.saveLog(DemoCache.getContext(), tag + pack, roomNo);
    }

    private String pack(List<Transaction> list) {
        StringBuilder builder = new StringBuilder();
        List<Transaction> temp = new ArrayList<>();
        temp.addAll(list);
        for (Transaction t : temp) {
            builder.append(Transaction.pack(t));
        }
        // The index is appended after all transactions; for example, if two batches were sent
        // before, this batch ends with packIndex(3).
        builder.append(Transaction.packIndex(++index));
        return builder.toString();
    }
}
