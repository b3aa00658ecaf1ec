package com.ant.acore.entities;

/**
 * Options of one request: whether a loading state is sent first (with its message), whether the
 * request is cancelled with the view model, and a tag that keeps it from running twice at once.
 */
public class ParamsBuilder {
    /**
     * By default a loading state is sent and the request is cancelled with the view model. The
     * message and the tag start as null.
     */
    private boolean showDialog = true;
    private String loadingMessage;
    private boolean cancelNet = true;
    private String oneTag;

    public static ParamsBuilder build() {
        return new ParamsBuilder();
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public boolean isCancelNet() {
        return cancelNet;
    }

    public String getOneTag() {
        return oneTag;
    }
}
