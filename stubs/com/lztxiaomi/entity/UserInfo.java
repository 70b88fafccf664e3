// Stand-in for the game-channel SDK (not to be had here): the signed-in user.
package com.lztxiaomi.entity;

public class UserInfo {
    private String uid;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }
}
