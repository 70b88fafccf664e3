// Stand-in for the game-channel SDK (not to be had here): no billing, every order is answered unpaid.
package com.lztxiaomi;

import android.app.Activity;
import android.util.Log;

import com.lztxiaomi.entity.GameRoleInfo;
import com.lztxiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("Payment", "order " + orderInfo.getCpOrderID() + " goods " + orderInfo.getGoodsID() + " x" + orderInfo.getCount()
                + " amount " + orderInfo.getAmount() + " role " + roleInfo.getGameRoleID());
        Platform.post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "no billing here");
            }
        });
    }
}
