package valrolio.menuons.com;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.persistence.room.Room;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import valrolio.menuons.com.database.AppDatabase;
import valrolio.menuons.com.view.callbacks.ImageLoader;

/**
 * The application: owns the Room database and the image loader the screens share, and the
 * notification channel "zinc" that the push service posts to.
 */
public class ZincApp extends Application implements ImageLoader {

    private AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("zinc", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Room finds AppDatabase_Impl by name. The screens and presenters read the cart on the main
     * thread, so main-thread queries are allowed.
     */
    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(this, AppDatabase.class, "zinc-room.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }

    public ImageLoader getImageLoader() {
        return this;
    }

    @Override
    public void loadImage(String urlString, ImageView imageView) {
        Glide.with(imageView.getContext()).load(urlString).into(imageView);
    }
}
