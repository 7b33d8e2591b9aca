/*
 * Read-only nickname and small avatar url; VerCodeBean holds one of these as its phone user info.
 */
package com.pelrodex.user.login.entity;

public class UserRegisteredBean {
    private String nickname;
    private String avatar_small;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }
}
