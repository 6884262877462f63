package com.cynovik.wangyi.education.doodle;

import java.util.List;

/**
 * 电子白板数据交易观察者接口
 *
 */
public interface TransactionObserver {

    /**
     * 交易更新回调接口
     *
     * @param fromAccount
     * @param transactions
     */
    void onTransaction(String fromAccount, List<Transaction> transactions);
}
