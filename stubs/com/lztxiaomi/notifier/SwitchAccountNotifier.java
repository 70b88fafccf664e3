// Stand-in for the game-channel SDK (not to be had here): the callback the app registers.
package com.lztxiaomi.notifier;

import com.lztxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
