// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the names and avatars of IM
// accounts. The IM cloud's user profiles can't be had; the chat screen records the two accounts of each chat
// it opens (from the backend's chat info), and the kit answers from that record.
package com.netease.nim.uikit.impl.provider;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultUserInfoProvider {
    private final ConcurrentHashMap<String, NimUserInfo> users = new ConcurrentHashMap<>();

    /** The known user of this account, or null. */
    public NimUserInfo getUserInfo(String account) {
        return account != null ? users.get(account) : null;
    }

    /** Answers the callback with the known user of the account; nothing when none is known. */
    public void getUserInfo(String account, UserInfoCallback callback, boolean isRefresh) {
        NimUserInfo user = getUserInfo(account);
        if (user != null && callback != null) {
            callback.onResult(user);
        }
    }

    /** Answers the callback once for each account whose user is known. */
    public void getUserInfoAsync(List<String> accounts, UserInfoCallback callback) {
        for (String account : accounts) {
            getUserInfo(account, callback, true);
        }
    }

    public void setUserInfo(String account, String name, String avatar) {
        if (account != null) {
            users.put(account, new User(account, name, avatar));
        }
    }

    private static final class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        User(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
