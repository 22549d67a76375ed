/*
 * Holds a lazily created shared instance whose status starts at 1; getInstance is synchronized, so
 * concurrent first calls through it create only one object.
 */
package com.garsania.goodoneteaapi;

public class AppSession {
    private static AppSession instance;
    private int status;
    private String label;
    String tag = "";
    public AppSession() {
        status =1;
        label = "";
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
