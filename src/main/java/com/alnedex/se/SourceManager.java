/*
 * Manages the local SQLite database of RSS sources and keeps its subscription flags in step with a
 * server. A single shared instance seeds rss.db from a bundled raw resource and later replaces it
 * with a downloaded or re-bundled copy. Before each swap, the currently subscribed ids are written
 * into the new file (nrss.db), which is then renamed over rss.db. Read and write methods go
 * through RssInfoDao, created lazily on first use. Network work goes through AgreeMentImplVolley,
 * and changes are announced through the notification center and EventEye.
 */
package com.alnedex.se;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.alnedex.core.utils.ReflectResoureMgr;
import com.alnedex.core.utils.SDCardUtils;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.rss.RSSRecommend;
import com.alnedex.se.model.rss.RssByType;
import com.alnedex.se.model.rss.RssDefault;
import com.alnedex.se.model.rss.RssInfo;
import com.alnedex.se.model.rss.RssInfoDao;
import com.alnedex.se.model.rss.SqlInfo;
import com.alnedex.smartengine.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rss源管理
 *
 */
@SuppressWarnings("unchecked")
public class SourceManager extends Manager {
    /**
     * Context from the first getInstance call; it is kept until release() clears it.
     */
    private Context mcontext;
    /**
     * Created lazily by each DAO-using method, so it is null until the first local read or write.
     */
    private RssInfoDao rssInfoDao;
    /**
     * Server database hash, read once from the "rsshash" preference at construction and sent with
     * update checks. downloadRssDb writes newer hashes to the preference, not to this field.
     */
    private long hash;
    private static SourceManager instance;
    public static boolean isNightMode = false;

    /**
     * Builds the instance only on the first call, so later callers share the first context.
     * register(type) runs on every call, including when the instance already exists. After
     * release() the next call builds a fresh instance.
     */
    public static synchronized SourceManager getInstance(Context context, String type) {
        if (instance == null) {
            instance = new SourceManager(context);
        }
        instance.register(type);
        return instance;
    }

    private SourceManager(Context context) {
        mcontext = context;
        hash = (long) SPUtils.get(context, "rsshash", 0L);
    }


    public static String RSS_DB_NAME = "rss.db";//rss数据库名
    public static String NEW_RSS_DB_NAME = "nrss.db";//rss数据库名



    /**
     * With no rss.db, copies the bundled resource into place. With an existing file and
     * isForceRefresh true, writes the bundled copy to nrss.db and hands it to synchronoustask,
     * which carries the subscriptions over and renames it over rss.db. With an existing file and
     * false, nothing happens.
     */
    public void versionInitDbFile(boolean isForceRefresh) {
        String filePath = getRssDbFilePath(mcontext);
        String fileName = RSS_DB_NAME;
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            log.i("file is not exists !!! filePath = " + filePath + "fileName = " + fileName);
            SDCardUtils.saveInputstream(file, mcontext.getResources().openRawResource(R.raw.rss));
        } else {
            if(isForceRefresh){
                File filenew = new File(filePath + File.separator + NEW_RSS_DB_NAME);
                Boolean isSaveOK = SDCardUtils.saveInputstream(filenew, mcontext.getResources().openRawResource(R.raw.rss));
                log.i("isSaveOK: "+isSaveOK);
                try{
                    // Exceptions are only logged, so a failed copy leaves the existing rss.db in
                    // use.
                    synchronoustask(filenew);
                }catch(Exception e){
                    log.e("Exception e"+e.toString());
                }
            }
        }
    }

    /**
     * Copies subscription flags into filenew, then makes it the live rss.db. getSubsRss invokes
     * its callback directly, so the whole update, close and rename run inside this synchronized
     * call on the caller's thread. Concurrent refreshes are therefore serialized.
     */
    private  synchronized  void synchronoustask(final File filenew)
    {
        final SQLiteDatabase sh = SQLiteDatabase.openOrCreateDatabase(filenew.getAbsolutePath(),null);
        if (sh == null) {
            log.e("sh is null !!!");
        } else {
            getSubsRss(new DownloadCallback<List<RssInfo>>() {
                @Override
                public void onFailure(String strMsg) {
                    log.e("strMsg: " + strMsg);
                }

                @Override
                public void onSuccess(List<RssInfo> t) {
                    log.i("getSubsRss, onSuccess ...");
                    if (t != null) {
                        try{
                            log.i("t.size(): " + t.size());
                            // The reset and the per-id updates share one transaction, so a failure
                            // part way leaves the new file without partial flags.
                            sh.beginTransaction();
                            SqlInfo sqlInfo0 = new SqlInfo();
                            sqlInfo0.addValue(0);
                            // Clears every flag first so that afterwards only the listed ids are
                            // marked. Example: subscribed ids 4 and 12 leave exactly rows 4 and 12
                            // with isSubs=1, whatever the bundled file had.
                            sh.execSQL("UPDATE rssInfo SET isSubs=?  WHERE isSubs=1",sqlInfo0.getBindArgsAsArray());
                            log.i("UPDATE rssInfo SET isSubs= "+sqlInfo0.getBindArgsAsArray()+"  WHERE isSubs=1");
                            for (RssInfo rssInfo : t) {
                                SqlInfo sqlInfo = new SqlInfo();
                                sqlInfo.addValue(1);
                                sh.execSQL("UPDATE rssInfo SET isSubs=?  WHERE id="+rssInfo.id,sqlInfo.getBindArgsAsArray());
                                log.i("UPDATE rssInfo SET isSubs=?  WHERE id="+rssInfo.id+", sqlInfo.getBindArgsAsArray(): "+sqlInfo.getBindArgsAsArray());
                            }
                            sh.setTransactionSuccessful();
                        } catch (Throwable e) {
                            // Ends the transaction uncommitted and closes the file before
                            // rethrowing, so the handle is released and the rename below is
                            // skipped.
                            sh.endTransaction();
                            sh.close();
                            throw e;
                        }
                    }

                    // The database is closed before the rename so that nrss.db is no longer held
                    // open when it moves.
                    sh.endTransaction();
                    sh.close();
                    String newFilePath = getRssDbFilePath(mcontext) + File.separator + RSS_DB_NAME;
                    File  oldfile = new File(newFilePath);
                    log.i(getRssDbFilePath(mcontext) + File.separator + "rss.db");
                    if (oldfile.exists()) {
                        // The old file is removed first, so rename is not blocked by an existing
                        // target.
                        oldfile.delete();
                    }
                    boolean renameOK = filenew.renameTo(new File(newFilePath));
                    log.i("renameOK: "+renameOK+", filenew.length(): "+filenew.length());
                }
            });
        }
    }

    /**
     * 检查更新数据库
     *
     * @param force 是否强制更新
     */
    public synchronized void checkUpdateRssDb(final boolean force) {
        // A missing rss.db is only seeded from the bundled resource; the method returns without
        // contacting the server, so a first run never downloads.
        File file = new File(getRssDbFilePath(mcontext), RSS_DB_NAME);
        if (!file.exists()) {
            log.e("file is not exists !!!");
            SDCardUtils.saveInputstream(file,
                    mcontext.getResources().openRawResource(R.raw.rss));
            return;
        }

        // The request carries the hash read at construction, while the decision below compares
        // against the value currently stored in preferences.
        AgreeMentImplVolley.getInstance(mcontext).getRssInfos(hash, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                log.i("checkUpdateRssDb, getRssInfos, onSuccess");
                try {
                    int code = t.getInt("code");
                    // Only a response code of 200 is acted on; any other code, or a missing dburl
                    // or hash field, which raises JSONException, downloads nothing.
                    if (200 == code) {
                        String dburl = t.getString("dburl");
                        long newhash = t.getLong("hash");
                        final long oldhash = (long) SPUtils.get(mcontext,"rsshash",0L);

                        log.i("force: " + force+", dburl: "+dburl+", newhash: "+newhash+", oldHash: "+oldhash);

                        // Example: stored hash 0 and server hash 123 downloads; with both 123,
                        // only force=true downloads again.
                        if( force == true){
                            downloadRssDb(dburl, newhash);
                        }else{
                            if( oldhash != newhash){
                                downloadRssDb(dburl, newhash);
                            }
                        }
                    }
                } catch (JSONException e) {
                    log.i("JSONException e: " + e.toString());
                }
            }

            @Override
            public void onFailure(String strMsg) {
                log.i("checkUpdateRssDb, getRssInfos, onFailure, ");
            }
        });
    }


    /**
     * Runs on a new thread because it does blocking network and file I/O. The file is saved as
     * nrss.db and passed to synchronoustask, which moves it over rss.db.
     */
    private void downloadRssDb(final String dburl, final long newhash){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(getRssDbFilePath(mcontext),
                            NEW_RSS_DB_NAME);

                    URL url = new URL(dburl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    InputStream input = conn.getInputStream();

                    log.i("downloadRssDb to location, save path: "+ getRssDbFilePath(mcontext));

                    Boolean saveOK = SDCardUtils.saveInputstream(file,input);

                    log.i("saveOK: "+saveOK);

                    try{
                       synchronoustask(file);
                        // Stored only after synchronoustask returns without throwing, so a failed
                        // swap leaves the old hash and a later check downloads again.
                        SPUtils.put(mcontext, "rsshash", newhash);
                    }catch(Exception e)
                    {
                        log.i("Exception e: " + e.toString());
                    }
                } catch (MalformedURLException e) {
                    log.e("MalformedURLException e: " + e.toString());
                } catch (IOException e) {
                    log.e("IOException e: " + e.toString());
                }
            }
        }).start();
    }

    /**
     * 判断数据表是否存在
     *
     * @param tableName
     */
    public boolean tabIsExist(String tableName) {
        // Reports true only when the table has at least one row, because moveToFirst fails on an
        // empty result. A missing table makes rawQuery throw, which is caught and leaves false.
        SQLiteDatabase sh = SQLiteDatabase.openOrCreateDatabase(getRssDbFile(), null);
        boolean result = false;
        Cursor cursor = null;
        // tableName is concatenated into the SQL as given.
        String sql = "select * from " + tableName;
        try {
            cursor = sh.rawQuery(sql, null);
            result = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sh.close();
        }
        // Any false result, including an empty but existing table, starts a background forced
        // refresh. The method still returns false at once, without waiting for it.
        if (!result) {
            try {
                initdata();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Wraps versionInitDbFile(true) in a new thread so the caller of tabIsExist is not blocked by
     * the file copy.
     */
    private void initdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    versionInitDbFile(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private File getRssDbFile() {
        return new File(getRssDbFilePath(mcontext), RSS_DB_NAME);
    }

    /**
     * All database files live in the app cache subdirectory "database" as returned by SDCardUtils.
     */
    private String getRssDbFilePath(Context ctx) {
        String filePath = SDCardUtils.getAppCacheDir(ctx, "database");
        return filePath;
    }

    /**
     * 从数据库中获取已经订过的rss源
     *
     * @param callback 回调
     */
    public void getSubsRss(final DownloadCallback<List<RssInfo>> callback) {
        // Delivers the subscribed list through onSuccess on the caller's thread before returning.
        // A DAO failure is logged and an empty list is delivered instead; onFailure is never
        // called here.
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }

        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findAllSubscribeRss();
        } catch (Exception e) {
            log.e("Exception e: " + e.toString());
        }
        callback.onSuccess(value);
    }


    /**
     * Synchronous twin of getSubsRss: an empty list, not null, when the DAO call fails.
     */
    public List<RssInfo> getDbSubsRss(){
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }

        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findAllSubscribeRss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 同步订阅rss源信息（从服务器通过网络获取并同步到本地数据库当中）
     *
     * @param callback 回调
     */
    public void synchronizeRss(final DownloadCallback<List<RssInfo>> callback) {
        // The server list is written to the local flags only when it is non-empty. It is passed to
        // the caller in every success case, including null or empty. The local write runs on its
        // own thread, so the callback can fire before the database reflects the list.
        AgreeMentImplVolley.getInstance(mcontext).getSubsRssinfos(new DownloadCallback<List<RssInfo>>() {
            @Override
            public void onSuccess(List<RssInfo> t) {
                if (t != null && t.size() > 0) {
                    synchronizeDateToDb(t);
                }
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(String strMsg) {
                callback.onFailure(strMsg);
            }
        });
    }

    /**
     * Passes the callback straight to the network layer without touching the local database.
     */
    public void getSubsRssinfos(final DownloadCallback<List<RssInfo>> callback) {
        AgreeMentImplVolley.getInstance(mcontext).getSubsRssinfos(callback);
    }

    /**
     * Same reset-then-mark flag rewrite as synchronoustask, applied directly to the live rss.db on
     * a background thread. The finally block ends the transaction, committing only if
     * setTransactionSuccessful was reached, and closes the file.
     */
    private void synchronizeDateToDb(final List<RssInfo> value) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    File dbfile = new File(getRssDbFilePath(mcontext), RSS_DB_NAME);
                    db = SQLiteDatabase.openOrCreateDatabase(dbfile.getAbsolutePath(), null);
                    if (value != null) {
                        db.beginTransaction();
                        SqlInfo sqlInfo0 = new SqlInfo();
                        sqlInfo0.addValue(0);
                        db.execSQL("UPDATE rssInfo SET isSubs=?  WHERE isSubs=1",sqlInfo0.getBindArgsAsArray());
                        log.e("UPDATE rssInfo SET isSubs= "+sqlInfo0.getBindArgsAsArray()+"  WHERE isSubs=1");

                        for (RssInfo rssInfo : value) {
                            SqlInfo sqlInfo = new SqlInfo();
                            sqlInfo.addValue(1);
                            db.execSQL("UPDATE rssInfo SET isSubs=?  WHERE id=" + rssInfo.id, sqlInfo.getBindArgsAsArray());
                        }
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    log.i("Exception e: " + e.toString());
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }).start();
    }


    /**
     * Order matters: the subscription time is stamped before the DAO write, listeners are told
     * next, and the server is updated last. A DAO exception is only printed, so the notification
     * and server call still happen.
     */
    public void addRss(RssInfo rssInfo) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        rssInfo.updateSubTime();

        try {
            rssInfoDao.addSubsRss(rssInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //通过通知通知修改
        Bundle data = new Bundle();
        data.putParcelable("rssinfo", rssInfo);
        NContext.getInstance().getNotificationCenter().postNotification("add_subs_rssinfo", data);

        // The server call's own callback sets isSubs and fires the ACTION_RSS event only when the
        // server answers code 200.
        synToServer(rssInfo, true);
    }

    /**
     * 删除rss信息
     *
     * @param rssInfo
     */
    public void deleteRss(RssInfo rssInfo) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }

        try {
            rssInfoDao.deleteSubsRss(rssInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        data.putParcelable("rssinfo", rssInfo);
        NContext.getInstance().getNotificationCenter().postNotification("delete_subs_rssinfo", data);

        synToServer(rssInfo, false);
    }


    /**
     * 订阅的rss源分类，将所有rss源分类
     *
     * @return
     */
    public List<RssByType> getRssTypeList() {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssByType> value = new ArrayList<RssByType>();
        try {
            value = rssInfoDao.findAllRssType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * DAO failures are logged and give an empty list.
     */
    public List<RssByType> getRssTypeListByIds(int[] ids) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssByType> value = new ArrayList<RssByType>();
        try {
            value = rssInfoDao.findRssTypeByIds(ids);
        } catch (Exception e) {
            log.e("Exception e: " + e.toString());
        }
        return value;
    }

    /**
     * 通过分类信息获取对应的rss 信息
     *
     * @param rssByType
     * @return
     */
    public List<RssInfo> getRssInfosByType(RssByType rssByType) {
        return getRssInfosByType(rssByType.id);
    }

    /**
     * 获取rss 信息
     *
     * @param type
     * @return
     */
    public List<RssInfo> getRssInfosByType(int type) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findRssinfoByRsstype(type);
        } catch (Exception e1) {
        } catch (Throwable e2) {
        }
        return value;
    }

    /**
     * 获取rss 下新闻内容列表
     *
     * @param callback
     * @param begintime
     * @param num
     */
    public void getRssInfoList(final DownloadCallback<FlowNews> callback, long begintime, int num) {
        // Pure pass-through to the network layer; the result arrives through the callback.
        AgreeMentImplVolley.getInstance(mcontext).getRssInfoList(callback, begintime, num);
    }

    /**
     * 通过id获取rss
     *
     * @return
     */
    public RssInfo findRssById(int id) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        RssInfo rssInfo = null;
        try {
            rssInfo = rssInfoDao.findRssById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssInfo;
    }

    /**
     * 获取rss对应的RssInfo对象
     *
     * @return
     */
    public List<RssInfo> findRssByIds(int[] ids) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findRssByIds(ids);
        } catch (Exception e1) {
            log.e("Exception e: " + e1.toString());
        }
        // An empty result for a non-empty request is taken as a sign the local file lacks those
        // sources and triggers a forced update check. Example: ids {5, 8} with no rows found calls
        // checkUpdateRssDb(true); an empty ids array never does. The possibly empty result is
        // still returned now.
        if (ids.length > 0 && value.size() == 0) {
            try {
                checkUpdateRssDb(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * 获取rss对应的RssInfo对象
     *
     * @return
     */
    public List<RssInfo> findRssByIds(List<Integer> ids) {
        // Each Integer is unboxed into the array, so a null element throws NullPointerException
        // before any lookup.
        int[] rssIds = new int[ids.size()];
        for (int i = 0; i < rssIds.length; i++) {
            rssIds[i] = ids.get(i);
        }
        return findRssByIds(rssIds);
    }


    /**
     * 通过webid 获取rss
     *
     * @param webId
     * @return
     */
    public List<RssInfo> findRssByWebId(int webId) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findRssByWebId(webId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取推荐源
     *
     * @param callback
     */
    public void getRssDefault(final DownloadCallback<RssDefault> callback) {
        // Fetches the default sources from the server; nothing is read or written locally.
        AgreeMentImplVolley.getInstance(mcontext).getDefaultRss(callback);
    }

    public void getRssHot(final DownloadCallback<List<Integer>> callback) {
        AgreeMentImplVolley.getInstance(mcontext).getHotRss(callback);
    }

    /**
     * Sends the locally subscribed ids to the server as a comma list. A DAO failure gives an empty
     * list and so an empty id string.
     */
    public void getAllRssInfoList(final DownloadCallback<FlowNews> callback, int scenario, long start, int num) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssInfo> value = new ArrayList<RssInfo>();
        try {
            value = rssInfoDao.findAllSubscribeRss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer subIds = new StringBuffer();
        for (int i = 0; i < value.size(); i++) {
            RssInfo rssInfo = value.get(i);
            // The comma is skipped after the last element. Example: ids 3, 7, 9 give "3,7,9"; one
            // id 3 gives "3".
            if (i != value.size() - 1) {
                subIds.append(rssInfo.id + ",");
            } else {
                subIds.append(rssInfo.id);
            }
        }
        AgreeMentImplVolley.getInstance(mcontext).getAllRssInfoList(callback, scenario, start, num, subIds.toString());
    }

    /**
     * Key search is delegated to the DAO; failures give an empty list.
     */
    public List<RssInfo> getRssinfosByKey(String key) {
        if (rssInfoDao == null) {
            rssInfoDao = RssInfoDao.getInstance(mcontext);
        }
        List<RssInfo> rssInfos = new ArrayList<RssInfo>();
        try {
            rssInfos = rssInfoDao.findRssinfosBykey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssInfos;
    }

    /**
     * Reports one subscription change for rssInfo.id to the server. On code 200 it sets isSubs to
     * 1 for add or 0 for remove and sends ACTION_RSS with cmd 1 or 2 and the updated object under
     * "data". Any other code or a network failure shows a toast instead.
     */
    public void synToServer(final RssInfo rssInfo, final boolean add) {
        AgreeMentImplVolley.getInstance(mcontext).addOrDeleteSubs(new DownloadCallback<Result>() {
            @Override
            public void onSuccess(Result t) {
                if (t.code == 200) {
                    Bundle data = new Bundle();
                    data.putInt("cmd", add ? 1 : 2);
                    rssInfo.isSubs = add ? 1 : 0;
                    data.putParcelable("data", rssInfo);
                    EventEye.notifyObservers("ACTION_RSS", null, data);
                } else {
                    showFailedToast();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                showFailedToast();
            }

            private void showFailedToast() {
                if (mcontext != null) {
                    // The message is looked up by resource name at runtime. A non-positive id
                    // means no such string, so no toast is shown; a null context after release()
                    // also skips it.
                    int strId = ReflectResoureMgr.getInstance().getStringId(mcontext, "rss_do_failed");
                    if (strId > 0) {
                        ToastUtils.showShort(mcontext, mcontext.getResources().getString(strId));
                    }
                }
            }

        }, rssInfo.id, add);
    }

    /**
     * Same server call, but the caller's callback handles the result, so no flag update, event or
     * toast happens here.
     */
    public void synToServer(DownloadCallback<Result> callback, RssInfo rssInfo, boolean add) {

        AgreeMentImplVolley.getInstance(mcontext).addOrDeleteSubs(callback, rssInfo.id, add);
    }

    /**
     * Sends a whole list of changes in one request through the batch form of addOrDeleteSubs.
     */
    public void synToServerNew(DownloadCallback<Result> callback, ArrayList<RssInfo> rssinfo) {

        AgreeMentImplVolley.getInstance(mcontext).addOrDeleteSubs(callback, rssinfo);
    }

    public void getRssRecommend(DownloadCallback<RSSRecommend> callback) {
        AgreeMentImplVolley.getInstance(mcontext).getRssRecommend(callback);
    }

    /**
     * Fetches one classification's sources from the server by classifyId; nothing is read or
     * written locally.
     */
    public void getRssClassifyDetail(DownloadCallback<List<RssInfo>> callback, int classifyId) {
        AgreeMentImplVolley.getInstance(mcontext).getRssClassifyDetail(callback, classifyId);
    }

    /**
     * Releases the network layer's HTTP resources, then clears the shared instance and context, so
     * the next getInstance call creates a new manager.
     */
    @Override
    protected void release() {
        if (AgreeMentImplVolley.getInstance(mcontext) != null) {
            AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
        }
        instance = null;
        mcontext = null;
        log.i("SourceManager release");

    }
}
