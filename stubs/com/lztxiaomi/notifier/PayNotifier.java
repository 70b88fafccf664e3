// Stand-in for the game-channel SDK (not to be had here): the callback the app registers.
package com.lztxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String qkOrderID, String quickOrderID, String productID);

    void onCancel(String order);

    void onFailed(String quickOrderID, String code, String msg);
}
