/*
 * Keeps saved login users in the SQLite table userinfo through UserDbHelper, one row per username.
 * Each call first runs ensureDatabase, opens a connection, does its work and closes it with
 * closeQuietly. The single instance reuses its database and cursor fields across calls. Rows are
 * read highest id first, and getLatestUser returns the first of them.
 */
package com.valrovan.official.userstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common2.UserDbHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class DbUserStore implements UserStore{

    /**
     * Shared by every method, so each call overwrites the handles the previous call left.
     */
    private Cursor cursor;
    private SQLiteDatabase database;
    private Context context;
    private UserDbHelper dbHelper;

    private static UserStore instance;

    private DbUserStore(Context context){
        this.context = context;
        dbHelper = new UserDbHelper(this.context);
    }

    /**
     * Builds the store once, with the first context passed. Later calls return that instance and
     * ignore their context. synchronized keeps two threads from creating two instances.
     */
    public synchronized static UserStore getInstance(Context context){
        if(instance == null){
            instance = new DbUserStore(context);
        }
        return instance;
    }

    @Override
    public boolean saveUser(UserBean user) {
        dbHelper.ensureDatabase();
        database = dbHelper.reopenDatabase();
        // Deleting the account's rows before the insert keeps at most one row per username, and a
        // re-saved user gets a new row.
        String delSql = "delete from userinfo where username = ?;";
        database.execSQL(delSql, new Object[]{user.getAccount()});
        database.execSQL("insert into userinfo(username, password, login_token, type) values(?,?,?,?);", new Object[]{
                user.getAccount(), user.getPassword(), user.getLogin_token(), user.getType()
        });
        dbHelper.closeQuietly(cursor, database);
        return true;
    }

    @Override
    public List<UserBean> findAllUsers() {
        dbHelper.ensureDatabase();
        database = dbHelper.openDatabase();
        // Sorted by id descending, so the row inserted with the highest id is first in the list.
        String sql = "select * from userinfo order by id desc;";
        cursor = database.rawQuery(sql, null);
        List<UserBean> result = new ArrayList<UserBean>();
        while (null != cursor && cursor.moveToNext()){
            UserBean user = new UserBean();
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String login_token = cursor.getString(cursor.getColumnIndex("login_token"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            user.setAccount(username);
            user.setPassword(password);
            user.setLogin_token(login_token);
            user.setType(type);
            result.add(user);
        }
        dbHelper.closeQuietly(cursor, database);
        return result;
    }

    @Override
    public boolean deleteUser(String account) {
        dbHelper.ensureDatabase();
        database = dbHelper.reopenDatabase();
        String delSql = "delete from userinfo where username = ?;";
        database.execSQL(delSql, new Object[]{account});
        dbHelper.closeQuietly(cursor, database);
        return true;
    }

    @Override
    public UserBean getLatestUser() {
        dbHelper.ensureDatabase();
        List<UserBean> userList = findAllUsers();
        // An empty table gives null instead of an exception.
        return userList.size() != 0 ? userList.get(0) : null;
    }


}
