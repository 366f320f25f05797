package valrolio.menuons.com.listeners;

/**
 * Callback pair around a load: started first, finished afterwards.
 */
public interface LoadingListener {
    void onLoadStarted();
    void onLoadFinished();
}
