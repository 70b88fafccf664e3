// Stand-in for the game-channel SDK (not to be had here): no sign-in screen or server, a login is a local guest.
package com.lztxiaomi;

import android.app.Activity;
import android.util.Log;

import com.lztxiaomi.entity.GameRoleInfo;
import com.lztxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setUID("guest" + UUID.randomUUID().toString().substring(0, 8));
        Platform.post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().getLoginNotifier().onSuccess(userInfo);
            }
        });
    }

    public void logout(Activity activity) {
        Platform.post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().getLogoutNotifier().onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i("User", "role " + roleInfo.getGameRoleID() + " " + roleInfo.getGameRoleName() + " server " + roleInfo.getServerID()
                + " level " + roleInfo.getGameUserLevel() + (isCreate ? " created" : " entered"));
    }
}
