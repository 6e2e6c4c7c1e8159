/*
 * Holds one friend's entry for a score list: name, best score, picture URL, Facebook id and rank,
 * all kept as strings behind plain getters and setters.
 */
package com.zennoria.model;

public class AppFriendTO {

    private String userName;
    /**
     * Score and rank are strings, so comparing them needs parsing first; as text, "9" sorts after
     * "10".
     */
    private String maxScore;
    private String headUrl;
    private String facebookId;
    private String ranking;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
