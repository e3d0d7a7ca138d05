/*
 * Holds one preset's texts and picture. All fields are set in the constructor and only read
 * afterwards, so an instance never changes.
 */
package com.galrifen.lowbatteryfunny.models;

/**
 * A preset dialog: its texts and bundled picture.
 */
public class DialogObject {

    private String title;
    private String content;
    /**
     * An Android resource id for the bundled picture, not pixel data.
     */
    private int imageRes;
    /**
     * Labels for the positive and the negative button.
     */
    private String okText;
    private String cancelText;

    public DialogObject(String title, String content, int imageRes, String okText, String cancelText) {
        this.title = title;
        this.content = content;
        this.imageRes = imageRes;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getOkText() {
        return okText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
