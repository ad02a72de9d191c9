/*
 * Holds session state in static fields that every caller shares: login status, the current user's
 * AppConfig, the password, the account name, and paging state for a cached list. loadAccount reads
 * the last stored account through AccountDao, copies its fields into a new AppConfig and marks the
 * session as logged in. clearSession undoes those login fields. clearList resets the paging offset
 * and empties the cached items.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.domain.Account;
import com.jalnorio.fzxxnew.course.CourseController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前会话特征类
 *
 */
public class AppSession {

    public static int pageIndex = 0;

    /*
     * 当前登录用户
     */
    public static AppConfig currentUser;

    /*
     * 是否已登录标志
     */
    public static boolean loggedIn = false;

    public static boolean initialized = true;

    /*
     * 用户密码
     */
    public static String password = "";

    public static String tip = "";

    public static String[] pageNames;

    public static String[] pageTitles;

    /*
     * 用户名称
     */
    public static String accountName = "";

    public static CourseController sessionInfo;

    public static int pageSize = 100;

    public static int maxCount = 100;

    public static int listOffset = 0;

    public static List cachedItems = new ArrayList();

    public static String lastKeyword = "";

    /**
     * The shared list is emptied in place by removing it from itself, so anyone holding the same
     * list reference sees it empty; the offset goes back to 0.
     */
    public static void clearList() {
        listOffset = 0;
        cachedItems.removeAll(cachedItems);
    }

    /**
     * 加载默认账户
     */
    public static void loadAccount(final Context cxt) {
        AccountDao userService = new AccountDao(cxt);
        Account model = userService.getLastAccount();
        AppConfig cfg = new AppConfig();
        // The stored loginId is copied into every id-like alias field, so code that reads any one
        // of them gets the same value.
        cfg.loginId = cfg.id = cfg.userId = cfg.userID = cfg.studentId = cfg.userCode = cfg.userKey = model.loginId;
        cfg.nickName = cfg.nickname = cfg.nick = model.nick;
        cfg.themeUrl = model.jginfo;
        cfg.photoUrl = cfg.avatarUrl = cfg.userPic = cfg.photo = cfg.avatar = model.headphotoURL;
        cfg.userName = cfg.username = cfg.name = cfg.loginName = cfg.displayName = cfg.accountPath = cfg.torName = model.name;
        cfg.limitDevMax = model.siteName;
        String jginfo = model.jginfo;
        // The stored jginfo is the bare "JGInfo" array, so it is wrapped to parse it. If it is not
        // valid JSON, the error is only printed. The login below still proceeds, with no entries parsed.
        try {
            JSONObject jgobj = new JSONObject("{\"JGInfo\":" + jginfo + "}");
            JSONArray entries = jgobj.getJSONArray("JGInfo");
            cfg.parseEntries(entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cfg.courseMsgAction = model.tip;
        cfg.loginToken = cfg.token = cfg.sessionId = model.token;
        cfg.loginType = cfg.type = model.type;
        // The logged-in flag and currentUser are set only after the AppConfig is fully filled, and
        // the password and account name come last.
        loggedIn = true;
        currentUser = cfg;
        password = cfg.password = model.getPassword();
        accountName = model.getName();
    }

    /**
     * 清除当前会话
     */
    public static void clearSession() {
        // Only the login fields are reset here. pageIndex, listOffset and cachedItems are left as
        // they are, and initialized goes back to true.
        loggedIn = false;
        password = "";
        currentUser = null;
        accountName = "";
        initialized = true;
    }
}
