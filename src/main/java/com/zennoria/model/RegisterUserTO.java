/*
 * Carries the name, Facebook id, picture URL and game type used to register a user; it has setters
 * only, with no getter for any field.
 */
package com.zennoria.model;

public class RegisterUserTO {

    private String userName;
    private String facebookId;
    private String headUrl;
    private String gameType;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }
}
