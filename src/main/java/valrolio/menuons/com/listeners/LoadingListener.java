package valrolio.menuons.com.listeners;

/**
 * Callback pair for a load: one for success, one for failure.
 */
public interface LoadingListener {
    void onLoadSucceeded();
    void onLoadFailed();
}
