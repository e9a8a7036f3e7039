/*
 * Keeps login users as JSON strings in the preference file named by Persistence.DATA_PREFERENCE,
 * one entry per account. An extra entry under __last_Update names the account saved most recently.
 * findAllUsers parses every other entry. getLatestUser follows the __last_Update name to its
 * record, and falls back to the first parsed user.
 */
package com.valrovan.official.userstore;

import android.content.Context;

import com.valrovan.official.common.Constant.Persistence;
import com.valrovan.official.util2.PreferenceHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrefUserStore implements UserStore {

    private Context context;
    private PreferenceHelper preferences;

    private static UserStore instance;

    private PrefUserStore(Context context) {
        this.context = context;
        this.preferences = new PreferenceHelper(context, Persistence.DATA_PREFERENCE);
    }

    public synchronized static UserStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefUserStore(context);
        }
        return instance;
    }

    @Override
    public boolean saveUser(UserBean user) {
        // && short-circuits: the __last_Update marker is written only after the user record is
        // stored, and the result is true only when both writes report success.
        return this.preferences.putString2(user.getAccount(), user.toJSONString())
                && this.preferences.putString2("__last_Update", user.getAccount());
    }

    @Override
    public List<UserBean> findAllUsers() {
        Map<String, ?> map = preferences.getAll();
        List<UserBean> users = new ArrayList<UserBean>(map.size());
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (!"__last_Update".equals(entry.getKey())) {
                // Every entry other than the marker must be a String of user JSON, or this cast
                // throws.
                String userStr = (String) entry.getValue();
                users.add(UserBean.parseJSONString(userStr));
            }
        }
        return users;
    }

    @Override
    public boolean deleteUser(String account) {
        return preferences.remove2(account);
    }

    @Override
    public UserBean getLatestUser() {
        List<UserBean> users = findAllUsers();
        // 最近保存的账号名记在 __last_Update 中
        String latest = preferences.getString(preferences.getString("__last_Update", ""), null);
        // deleteUser leaves __last_Update untouched, so it can name a removed account. The lookup
        // then gives null, and the first listed user is returned, or null when there are none.
        if (latest != null) {
            return UserBean.parseJSONString(latest);
        }
        return users.size() != 0 ? users.get(0) : null;
    }

}
