/*
 * Data holder with one string field, faceIdList, exposed through a getter and a setter.
 */
package com.zennoria.model;

public class FaceBookIdTO {

    private String faceIdList;

    public String getFaceIdList() {
        return faceIdList;
    }

    public void setFaceIdList(String faceIdList) {
        this.faceIdList = faceIdList;
    }
}
