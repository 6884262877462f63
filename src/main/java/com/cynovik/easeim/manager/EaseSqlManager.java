/*
 * Stores chat messages as SqlMessageBean rows in a local SQLite database opened through xUtils'
 * DbManager, with save, delete by group, exists by msgId and find by group operations. A single
 * shared instance holds the DbManager, and initDbManager must run before any other call, because
 * until then db is null. Every database call catches DbException and only prints it, so callers
 * never see an error: writes fail quietly, and reads come back as null or false.
 */
package com.cynovik.easeim.manager;

import com.cynovik.easeim.model.SqlMessageBean;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class EaseSqlManager {

    private static EaseSqlManager instance;

    /**
     * Set only by initDbManager, and stays null if x.getDb throws.
     */
    private DbManager db;

    public static EaseSqlManager getInstance(){
        if (instance == null) {
            synchronized (EaseSqlManager.class) {
                if (instance == null) {
                    instance = new EaseSqlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens or creates the database at version 1 with transactions allowed, and turns on
     * write-ahead logging each time it is opened.
     */
    public void initDbManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("EaseLocalMessage.db")
                //设置数据库的版本号
                .setDbVersion(1)
                //设置是否允许事务
                .setAllowTransaction(true)
                //打开数据库回调
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                //设置数据库更新回调
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Empty, so raising the version number runs no migration here.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {}
                });
        //创建DbManager对象
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存消息
    public void saveMessage(SqlMessageBean messageBean){
        try {
            db.save(messageBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //删除消息
    public void deleteMessage(String groupId){
        try {
            db.delete(SqlMessageBean.class,WhereBuilder.b("groupId","=",groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //数据库是否有消息存在
    public boolean isHasMessage(String msgId){
        // An empty id returns false without a query, and a null id throws at equals.
        if(msgId.equals("")){return false;}
        List<SqlMessageBean> list = null;
        try {
            list = db.selector(SqlMessageBean.class)
                    .where("msgId", "=", msgId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // True when a stored row has this msgId. A query error leaves list null, which gives false.
        return list != null && !list.isEmpty();
    }

    //查询消息
    public List<SqlMessageBean> findMessage(String groupId){
        List<SqlMessageBean> list = null;
        try {
            list = db.selector(SqlMessageBean.class)
                    .where("groupId", "=", groupId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null when the query threw, so callers must tell that apart from an empty result.
        return list;
    }
}
