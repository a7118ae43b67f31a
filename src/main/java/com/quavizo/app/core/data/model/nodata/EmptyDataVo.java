package com.quavizo.app.core.data.model.nodata;

/**
 * List row that says there is nothing to show.
 */
public class EmptyDataVo {

    private final int imageRes;
    /**
     * 1 the row fills the list, 2 the row is only as tall as its picture.
     */
    private int layout = 1;
    private int paddingTop;

    public EmptyDataVo(int imageRes) {
        this.imageRes = imageRes;
    }

    public EmptyDataVo setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public EmptyDataVo setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getLayout() {
        return layout;
    }

    public int getPaddingTop() {
        return paddingTop;
    }
}
