package com.garsania.goodoneteaapi.loader;

/** Receives what a loader of this package fetched, on the main thread. */
public interface UrlLoaderCallback {
    void onLoaded(String response, String cookies);

    void onError(String error);
}
