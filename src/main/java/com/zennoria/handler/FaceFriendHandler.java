/*
 * Sends user registration, friend-detail, world-score and ranking requests by appending a fixed
 * path to one base address and passing each URL to HttpUtils. The world score list is fetched with
 * GET, and every other call posts its JSON body. Results reach the caller only through the
 * supplied HttpCallback, which a private wrapper relays. The wrapper drops the result when no
 * callback was given, and the context argument is passed along but never read.
 */
package com.zennoria.handler;

import android.content.Context;

import com.zennoria.okhttp.HttpCallback;
import com.zennoria.okhttp.HttpUtils;

public class FaceFriendHandler {

    /**
     * Created lazily by the first getInstance call, and the same object is returned after that.
     */
    private static FaceFriendHandler instance;
    /**
     * Base address read from the game.server system property, with the default used when the
     * property is unset; every endpoint URL is this value followed by a path.
     */
    private String RUSH_OFFICIAL_WEBSITE = System.getProperty("game.server", "http://game-server.example");

    public static FaceFriendHandler getInstance(){

        if (instance == null) {

            instance = new FaceFriendHandler();
        }

        return instance;
    }

    public void registerUser(final String json, final Context context, final HttpCallback callBack){

        String url = RUSH_OFFICIAL_WEBSITE + "/gamesuser/user/register";
        getFromNetPost(url, context, json, callBack);
    }

    public void getFriendDetails(final String json, final Context context, final HttpCallback callBack){

        String url = RUSH_OFFICIAL_WEBSITE + "/gamesuser/user/list";
        getFromNetPost(url, context, json, callBack);
    }


    /**
     * The only request sent as GET, with no body; the response string goes to callBack.
     */
    public void getWorldAll(final Context context, final HttpCallback callBack){

        String url = RUSH_OFFICIAL_WEBSITE + "/gamesuser/user/worldscore";
        getFromNetGet(url, context, callBack);
    }

    /**
     * Prints the body and URL to standard output before posting, as getMeWorldRanking also does.
     */
    public void getMeRankAll(final String json, final Context context, final HttpCallback callBack){

        String url = RUSH_OFFICIAL_WEBSITE + "/gamesuser/user/userrank";
        System.out.println("json = " + json);
        System.out.println("url = " + url);
        getFromNetPost(url, context, json, callBack);

    }

    public void getMeWorldRanking(final String json, final Context context, final HttpCallback callBack){

        String url = RUSH_OFFICIAL_WEBSITE + "/gamesuser/user/listhome";
        System.out.println("json = " + json);
        System.out.println("url = " + url);
        getFromNetPost(url, context, json, callBack);
    }


    /**
     * Wraps callBack in a new HttpCallback, so a null callBack is allowed and both the data and
     * any error are then discarded; a new HttpUtils is made for each request.
     */
    private void getFromNetGet(String url, final Context context, final HttpCallback callBack) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(url, new HttpCallback() {
            @Override
            public void onSuccess(final String data) {
                if(callBack == null){
                    return;
                }

                callBack.onSuccess(data);
            }
            @Override
            public void onError(Exception e) {
                if(callBack == null){
                    return;
                }
                callBack.onError(e);
            }
        });
    }

    /**
     * Uses the same null-tolerant relay as getFromNetGet, but sends json as the body through
     * postJson.
     */
    private void getFromNetPost(String url, final Context context, final String json, final HttpCallback callBack) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(url, json, new HttpCallback() {
            @Override
            public void onSuccess(final String data) {
                if(callBack == null){
                    return;
                }

                callBack.onSuccess(data);
            }
            @Override
            public void onError(Exception e) {
                if(callBack == null){
                    return;
                }
                callBack.onError(e);
            }
        });
    }

}
