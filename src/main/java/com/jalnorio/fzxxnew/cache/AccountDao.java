/*
 * Stores saved login accounts in the account table of the SchoolDbHelper database and reads them
 * back as Account objects. Each method opens its own handle into the shared database field and
 * closes it before returning, so no connection is held between calls and calls are not meant to
 * overlap. Writes take a name, a password and AppConfig login data. Reads rebuild Account fields
 * from the columns and try to pull a JGTitle out of the JSON text kept in the site column.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.domain.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountDao implements Serializable {

    /**
     * Opens the account database; every method asks it for a fresh handle.
     */
    private SchoolDbHelper dbHelper;

    /**
     * Holds the handle of the current call only. Each method reassigns it at the start and closes
     * it at the end, so between calls it refers to a closed database.
     */
    private SQLiteDatabase database;


    /**
     * 构造方法 传进来的是一个上下文
     *
     * @param context
     */
    public AccountDao(Context context) {
        dbHelper = new SchoolDbHelper(context);
    }

    /*
    储存用户的一些信息
     */
    public long insertAccount(String name, String password, AppConfig userInfoBean) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        // Column names don't match the AppConfig fields they store: tip takes courseMsgAction,
        // siteName takes limitDevMax, sexName takes recCourseCategoryAction and site takes
        // themeUrl. The read methods map these columns onto Account fields by their own pairing,
        // so change both sides together.
        values.put("tip", userInfoBean.courseMsgAction);
        values.put("loginId", userInfoBean.loginId);
        values.put("nick", userInfoBean.nickName);
        values.put("token", userInfoBean.loginToken);
        values.put("type", userInfoBean.loginType);
        values.put("headphotoURL", userInfoBean.photoUrl);
        values.put("siteName", userInfoBean.limitDevMax);
        values.put("gName", userInfoBean.grade);
        values.put("mName", userInfoBean.major);
        values.put("eduName", userInfoBean.school);
        values.put("sexName", userInfoBean.recCourseCategoryAction);
        values.put("site", userInfoBean.themeUrl);
        // Returns the new row id, or -1 when SQLite rejects the row. Nothing here stops a second
        // row with the same name, so callers check with hasAccount first.
        long result = database.insert("account", null, values);
        database.close();
        return result;
    }


    /*
      更新用户的头像
    */
    public int updateHeadPhoto(String number, String headPhotoUrl) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("headphotoURL", headPhotoUrl);
        // Matches on the name column, so number must be the stored login name. Returns the count
        // of rows changed, 0 when none match.
        int result = database.update("account", values, "name=?", new String[]{number});
        database.close();
        return result;
    }

    /*
       返回所有账号
     */
    public List getAllAccounts() {
        // Reads the full table in storage order. An empty table gives an empty list, never null.
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("account", null, null, null, null, null, null);
        List<Account> accountList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String tip = cursor.getString(cursor.getColumnIndex("tip"));
            String loginId = cursor.getString(cursor.getColumnIndex("loginId"));
            String nick = cursor.getString(cursor.getColumnIndex("nick"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String site = cursor.getString(cursor.getColumnIndex("site"));
            String headPhotoUrl = cursor.getString(cursor.getColumnIndex("headphotoURL"));
            String siteName = cursor.getString(cursor.getColumnIndex("siteName"));
            String gName = cursor.getString(cursor.getColumnIndex("gName"));
            String mName = cursor.getString(cursor.getColumnIndex("mName"));
            String eduName = cursor.getString(cursor.getColumnIndex("eduName"));
            String sexName = cursor.getString(cursor.getColumnIndex("sexName"));

            Account account = new Account(name, password);
            account.loginId = loginId;
            account.nick = nick;
            // The site column lands in jginfo, not in a field named site, and it is also the JSON
            // source for jgTitle.
            account.jginfo = site;
            account.tip = tip;
            account.token = token;
            account.type = type;
            account.headphotoURL = headPhotoUrl;
            account.siteName = siteName;
            account.gName = gName;
            account.eduName = eduName;
            account.mName = mName;
            account.sexName = sexName;
            try {
                // site is expected to hold a JSON array as text. Wrapping it as {"JGInfo": site}
                // lets JSONObject parse it, and the first element's JGTitle becomes jgTitle; for
                // example, site [{"JGTitle":"A"}] gives jgTitle A. Null, non-array, empty-array or
                // missing-key input throws and is logged, leaving jgTitle unset, but the account
                // is still added.
                account.jgTitle = new JSONObject("{\"JGInfo\":" + site + "}").getJSONArray("JGInfo").getJSONObject(0).getString("JGTitle");
            } catch (Exception e) {
                e.printStackTrace();
            }

            accountList.add(account);
        }
        cursor.close();
        database.close();
        return accountList;
    }


    /*
    判断是否存在账户
     */
    public boolean hasAccount(String name) {
        // Returns true when at least one row has exactly this name. The cursor and database are
        // closed on both paths.
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("account", null, "name=?", new String[]{name}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            database.close();
            return true;
        }
        cursor.close();
        database.close();
        return false;
    }

    /*
    根据loginId删除账号
   */
    public int deleteByLoginId(String loginId) {
        database = dbHelper.getWritableDatabase();
        // Removes every row with this loginId and returns how many went, 0 when none matched.
        int result = database.delete("account", "loginId=?", new String[]{loginId});
        database.close();
        return result;
    }

    /*
       返回最近登录的账号
     */
    public Account getLastAccount() {
        database = dbHelper.getReadableDatabase();
        // Picks the single row with the highest loginTime. insertAccount writes no loginTime value
        // itself.
        Cursor cursor = database.rawQuery("SELECT * FROM account ORDER BY loginTime DESC LIMIT 1", null);
        Account account = null;
        // On an empty table this block is skipped and null is returned, so callers must check for
        // null.
        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String tip = cursor.getString(cursor.getColumnIndex("tip"));
            String loginId = cursor.getString(cursor.getColumnIndex("loginId"));
            String nick = cursor.getString(cursor.getColumnIndex("nick"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String site = cursor.getString(cursor.getColumnIndex("site"));
            String headPhotoUrl = cursor.getString(cursor.getColumnIndex("headphotoURL"));
            String siteName = cursor.getString(cursor.getColumnIndex("siteName"));
            String gName = cursor.getString(cursor.getColumnIndex("gName"));
            String mName = cursor.getString(cursor.getColumnIndex("mName"));
            String eduName = cursor.getString(cursor.getColumnIndex("eduName"));
            String sexName = cursor.getString(cursor.getColumnIndex("sexName"));

            account = new Account(name, password);
            account.loginId = loginId;
            account.nick = nick;
            account.jginfo = site;
            account.tip = tip;
            account.token = token;
            account.type = type;
            account.headphotoURL = headPhotoUrl;
            account.siteName = siteName;
            account.gName = gName;
            account.eduName = eduName;
            account.mName = mName;
            account.sexName = sexName;
            String jgInfo = account.jginfo;
            try {
                // Uses the same JGInfo wrapping as getAllAccounts. On a parse failure jgTitle
                // stays unset, but the account is still returned.
                JSONObject Json = new JSONObject("{\"JGInfo\":" + jgInfo + "}");
                JSONArray caseJson = Json.getJSONArray("JGInfo");
                JSONObject body = caseJson.getJSONObject(0);
                account.jgTitle = body.getString("JGTitle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        database.close();
        return account;
    }

}
