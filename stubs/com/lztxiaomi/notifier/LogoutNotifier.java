// Stand-in for the game-channel SDK (not to be had here): the callback the app registers.
package com.lztxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
