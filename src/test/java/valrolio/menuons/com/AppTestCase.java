package valrolio.menuons.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.FacebookSdk;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import orderingserver.OrderingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.AppPrefs;
import valrolio.menuons.com.view.registration.Splash;
import valrolio.menuons.com.view.utils.PopUpFragment;

/**
 * Base of the app's tests: one stand-in server for the run, the app pointed at it before ApiUrls
 * loads, and the app's process-wide singletons dropped between tests as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final OrderingServer SERVER = startServer();

    private static OrderingServer startServer() {
        System.setProperty("orderingserver.stepMillis", "200");
        try {
            OrderingServer server = new OrderingServer().start();
            System.setProperty("menuons.server", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void checkServer() {
        if (!ApiUrls.baseUrl.startsWith(SERVER.url())) fail("ApiUrls loaded before the server: " + ApiUrls.baseUrl);
    }

    /**
     * On a device the Facebook SDK is started by the provider its library manifest declares; here
     * it is started for SignIn, with its start-up tasks, which would call Facebook's servers, dropped.
     */
    @Before
    public void startFacebookSdk() {
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{AppPreferences.class, AppPrefs.class, ZincDatabaseHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the program as Android would, through the launcher, and returns the main screen. */
    protected Activity launch() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleFor(1100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return startActivity(next);
    }

    /** Brings up the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startActivity(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Draws the screen frame by frame while the clock runs, as a device does while a pager scrolls or a drawer slides. */
    protected void drawFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            idleFor(300);
            screen.draw(canvas);
        }
        idleFor(100);
    }

    /** Runs the main looper until the condition holds, while the server and workers answer. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** The last answer of the server to a request the test made. */
    private static class Answer implements StringRequestListener {
        volatile String text;

        @Override
        public void onResponse(String response) {
            text = response;
        }

        @Override
        public void onError(ANError error) {
            text = "error " + error.getErrorDetail();
        }
    }

    /** Sends a request with a listener of the test's own, and waits for the server's answer. */
    protected String request(Consumer<StringRequestListener> send) {
        final Answer answer = new Answer();
        send.accept(answer);
        waitFor(() -> answer.text != null);
        return answer.text;
    }

    /** Registers and verifies a user on the server, signs them in and stores them as SignIn does. */
    protected void signIn(Activity activity, String first, String last, String email, String phone) {
        request(a -> new ApiClient(activity, a).register(first, last, email, phone, "secret12", "secret12", "1990-01-01", 1, 1));
        request(a -> new ApiClient(activity, a).verifyOtp(SERVER.otpFor(email)));
        String login = request(a -> new ApiClient(activity, a).login(email, "secret12"));
        ZincDatabaseHelper.getInstance(activity).saveUser(MenuJsonParser.parseAccountResponse(login).contact);
        AppPreferences.getInstance(activity).putBoolean(AppPreferences.LOGIN_KEY, true);
    }

    /** The pop-up on top, or null. */
    protected static PopUpFragment popup(Activity activity) {
        return (PopUpFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(PopUpFragment.class.getName());
    }

    /** Waits for a pop-up and gives its message. */
    protected String popupText(Activity activity) {
        waitFor(() -> popup(activity) != null && popup(activity).getView() != null);
        return ((TextView) popup(activity).getView().findViewById(R.id.pop_text)).getText().toString();
    }

    /** The list row of an activity that holds the given text, or null. */
    protected static View row(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof ListView)) found = (View) found.getParent();
        return found;
    }

    /** The first TextView under a view whose text is the given one, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts of the visible TextViews under a view, joined by new lines. */
    protected static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }
}
