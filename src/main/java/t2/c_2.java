package t2;

/** Receives what a loader of this package fetched, on the main thread. */
public interface c_2 {
    void a(String streamUrl, String cookies);

    void onError(String error);
}
