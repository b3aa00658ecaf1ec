// Stand-in for the Pgyer SDK (app distribution service, not served by any registry): the description
// of an available update, holding only its download URL.
package com.pgyersdk.update.javabean;

public class AppBean {

    private final String downloadURL;

    public AppBean(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
