package valrolio.menuons.com.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;

/**
 * The start: Splash, then the main screen with the menu synced from the server. It is also the
 * README's start command, which prints the screen's texts and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTestCase {

    @Test
    public void startShowsTheSyncedMenu() throws Exception {
        final Activity main = launch();
        assertTrue(main instanceof MainActivityCollapse);
        waitFor(() -> {
            TabLayout tabs = main.findViewById(R.id.tabs);
            return tabs != null && tabs.getTabCount() == 3 && visibleText(main.getWindow().getDecorView()).contains("Margherita");
        });
        idleFor(500);
        View screen = main.getWindow().getDecorView();
        String text = visibleText(screen);
        System.out.println("--- main screen ---\n" + text);
        assertTrue(text, text.contains("Pizza") && text.contains("Burgers") && text.contains("Pepperoni"));

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
