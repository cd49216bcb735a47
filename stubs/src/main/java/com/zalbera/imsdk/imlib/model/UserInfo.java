// Stand-in for the maker's IM kit (no chat server here): a chat user.
package com.zalbera.imsdk.imlib.model;

public class UserInfo {

    private String userId;

    private String name;

    private String portraitUri;

    public UserInfo(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
