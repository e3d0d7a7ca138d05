/*
 * Carries one grid picture either as a resource id or as Base64 text. The no-argument constructor
 * leaves id and imgRes at 0 and img64 null until the setters fill them. The two-argument one
 * leaves id at 0.
 */
package com.galrifen.lowbatteryfunny.models;

/**
 * A picture of the images grid: a bundled resource, or a Base64 image stored under a database id.
 */
public class ImageObject {

    private int id;
    private int imgRes;
    private String img64;

    public ImageObject() {
    }

    public ImageObject(int imgRes, String img64) {
        this.imgRes = imgRes;
        this.img64 = img64;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getImg64() {
        return img64;
    }

    public void setImg64(String img64) {
        this.img64 = img64;
    }
}
