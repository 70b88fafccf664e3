/*
 * Drives MainActivity under Robolectric and checks how it works with the SDK classes: the
 * runtime-permission request, SDK init, login into a WebView that loads the game URL with the
 * user's uid, calls made by the page through the "android" JavaScript interface, account switches,
 * logout and the back-key exit dialog. Each test builds a fresh activity through start. It then
 * calls idle on the paused main looper, so the answers queued by Platform.post run before the
 * asserts. Results are read back through shadows: the WebView's last loaded URL, started
 * activities, the newest log line for a tag, and System.exit calls that exits traps.
 */
package com.zalnetor.yiyou;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lztxiaomi.Platform;
import com.lztxiaomi.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept in the order the activity requests them, since assertArrayEquals compares position by
     * position; start(true) grants exactly these, so the activity finds nothing left to ask for.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One grant for each entry of PERMISSIONS; the permission test shows that an empty array or
     * denials never lead to SDK init.
     */
    private static final int[] ALLOWED = {PERMISSION_GRANTED, PERMISSION_GRANTED};
    private MainActivity activity;

    /** The app as its launcher opens it, the permissions granted before or not yet asked for. */
    private void start(boolean granted) {
        // Granted before the activity is built, so setup already finds them: the first test
        // expects no permission request and an init log right after start.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup takes the activity through create, start and resume and makes it visible, so
        // everything it does on launch has run when get returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted tasks wait in the paused looper, so the answers queued during setup, such as the
        // init answer, only run here.
        idle();
    }

    private static void idle() {
        // Runs every task due now on the main looper, including tasks posted while it runs.
        shadowOf(getMainLooper()).idle();
    }

    private View button() {
        return activity.findViewById(R.id.gameLoginBtn);
    }

    private WebView webView() {
        return activity.findViewById(R.id.root_web_view);
    }

    private String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private String game() {
        // Expected game URLs begin with this prefix and end with the uid, for example "guest"
        // followed by the eight hex characters User.login cuts from a random UUID.
        return activity.getString(R.string.game_url) + "?uid=";
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Only the newest message for the tag counts; null when nothing was logged under it, which
        // the permission test uses to show init has not happened.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** Calls window.android.name(args) as the game page does. */
    private void page(String name, String... args) throws Exception {
        Object android = shadowOf(webView()).getJavascriptInterface("android");
        // Matches by name only, so the name must have public methods that take exactly as many
        // String parameters as args holds; the cast to Object[] spreads args into separate
        // parameters instead of passing one array.
        for (Method method : android.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(android, (Object[]) args);
            }
        }
    }

    /** Runs a step that ends the process, with System.exit trapped; true when it was called. */
    private static boolean exits(Runnable step) {
        // An array so the anonymous manager can set the flag; a captured local must be effectively
        // final.
        final boolean[] exited = {false};
        // checkPermission is left empty so everything else the step does is allowed, and so is
        // removing this manager in finally; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                // Throwing stops Runtime.exit before the JVM halts and unwinds out of the step to
                // the catch below.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // A step that throws some other RuntimeException without reaching exit returns false.
            step.run();
        } catch (RuntimeException stopped) {
            // what System.exit ended
        } finally {
            // Removed even when the step fails, so later tests and the runner itself can exit
            // normally.
            System.setSecurityManager(null);
        }
        return exited[0];
    }

    @Test
    public void startShowsTheLoginButtonOnItsBackground() {
        // The launch intent comes from the manifest's launcher filter, so this checks that
        // MainActivity is the entry point for the package.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalnetor.yiyou");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        start(true);
        assertEquals(View.VISIBLE, button().getVisibility());
        assertEquals(View.GONE, webView().getVisibility());
        // getCreatedFromResId gives the resource the drawable was inflated from, so this checks
        // that the root view shows bg.
        assertEquals(R.drawable.bg, shadowOf(activity.findViewById(R.id.mainActivity).getBackground()).getCreatedFromResId());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Sdk.init logs "init <code> <key>" under the tag Sdk, so this shows that init ran with
        // the two string resources.
        assertEquals("init " + activity.getString(R.string.product_code) + " " + activity.getString(R.string.product_key), lastLog("Sdk"));
    }

    @Test
    public void permissionsAskedWithCode1AndAnswered() {
        start(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // An empty result array, which Android delivers when the request is cancelled, must
        // neither init the SDK nor exit.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[0]);
        assertNull(lastLog("Sdk"));
        // Denials and a null array both end the process; exits turns System.exit into a returned
        // true so the test keeps running.
        assertTrue(exits(() -> activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED})));
        assertTrue(exits(() -> activity.onRequestPermissionsResult(1, PERMISSIONS, null)));
        assertNull(lastLog("Sdk"));

        // Only the answer with every entry granted initialises the SDK.
        activity.onRequestPermissionsResult(1, PERMISSIONS, ALLOWED);
        assertEquals("init " + activity.getString(R.string.product_code) + " " + activity.getString(R.string.product_key), lastLog("Sdk"));
    }

    @Test
    public void loginButtonLoadsTheGameAndAsksForTheOverlay() {
        start(true);
        button().performClick();
        // User.login posts its success answer, so the game URL is only loaded after idle runs it.
        idle();
        String game = loaded();
        // The guest uid is random, so only the prefix can be checked; the URL is passed as the
        // message so a failure shows it.
        assertTrue(game, game.startsWith(game() + "guest"));
        assertEquals(View.GONE, button().getVisibility());
        assertEquals(View.VISIBLE, webView().getVisibility());

        // Without the overlay permission the activity asks for it with request code 1, the same
        // code the permission request uses.
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // Blanking the WebView first lets the next assert prove that the result reloads the game
        // and does not just leave the old page.
        webView().loadUrl("about:blank");
        // The result goes back to the activity as RESULT_OK for the started intent, and the same
        // URL, uid included, is expected to load again.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(game, loaded());

        ShadowSettings.setCanDrawOverlays(true);
        button().performClick();
        idle();
        // The earlier request was already taken off the queue by getNextStartedActivityForResult,
        // so null means the second click started nothing once overlays are allowed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void autoLoginLogsInWhenTheSdkIsReady() {
        start(false);
        // Set before the grant, so it is already in force when the init answer runs during idle.
        ReflectionHelpers.setField(activity, "isAutoLogin", true);
        activity.onRequestPermissionsResult(1, PERMISSIONS, ALLOWED);
        // idle runs the init answer and also the login answer it leads to, since tasks posted
        // while idling run in the same call.
        idle();
        assertTrue(loaded().startsWith(game() + "guest"));
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void cancelledLoginShowsTheButtonOrLogsInAgain() {
        start(true);
        button().performClick();
        idle();
        // Calls the registered LoginNotifier directly; no idle follows, so the views must change
        // at once.
        Platform.getInstance().getLoginNotifier().onCancel();
        assertEquals(View.VISIBLE, button().getVisibility());
        assertEquals(View.GONE, webView().getVisibility());
        // An empty last URL means the activity loaded "" to clear the game.
        assertEquals("", loaded());

        ReflectionHelpers.setField(activity, "isAutoLogin", true);
        // With isAutoLogin on, a failed login is expected to log in again, and the new login's
        // posted answer needs idle before the guest URL shows.
        Platform.getInstance().getLoginNotifier().onFailed("-1", "failed");
        idle();
        assertTrue(loaded().startsWith(game() + "guest"));
        assertEquals(View.VISIBLE, webView().getVisibility());
    }

    @Test
    public void payHandsTheOrderToPayment() throws Exception {
        start(true);
        // Arguments in the order the page sends them; the log checked next shows "6" used as both
        // goods id and amount, count fixed at 1 and "r1" as the role id.
        page("pay", "元宝", "6", "extras", "r1", "role", "s1", "10");
        String order = lastLog("Payment");
        // Only the shape of the order id is fixed: 32 lowercase hex characters.
        assertTrue(order, order.matches("order [0-9a-f]{32} goods 6 x1 amount 6 role r1"));
        page("pay", "元宝", "6", "extras", "r1", "role", "s1", "10");
        // The same purchase twice gets a different order id, so ids do not come from the arguments
        // alone.
        assertNotEquals(order, lastLog("Payment"));
    }

    @Test
    public void uploadReportsTheRoleCreatedOnlyForType2() throws Exception {
        start(true);
        // Arguments are type, level, role id, role name and server id; type "2" logs "created" and
        // "1" logs "entered", through setGameRoleInfo's isCreate flag.
        page("upload", "2", "10", "r1", "role", "s1");
        assertEquals("role r1 role server s1 level 10 created", lastLog("User"));
        page("upload", "1", "11", "r1", "role", "s1");
        assertEquals("role r1 role server s1 level 11 entered", lastLog("User"));
    }

    @Test
    public void pageLogoutEmptiesTheGameAndAsksLoginAgain() throws Exception {
        start(true);
        button().performClick();
        idle();
        String first = loaded();
        page("logout");
        // Runs a single queued task, which is enough for the page to be blanked and hidden; the
        // new login that follows is still queued until idle.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("", loaded());
        assertEquals(View.GONE, webView().getVisibility());
        idle();
        assertTrue(loaded().startsWith(game() + "guest"));
        // Each login gets a fresh guest uid, so the reloaded URL differs.
        assertNotEquals(first, loaded());
    }

    @Test
    public void switchedAccountLoadsTheNewUsersGame() {
        start(true);
        button().performClick();
        idle();
        UserInfo user = new UserInfo();
        user.setUID("u2");
        // A chosen uid makes the expected URL exact, for example game_url followed by "?uid=u2".
        Platform.getInstance().getSwitchAccountNotifier().onSuccess(user);
        idle();
        assertEquals(game() + "u2", loaded());
        assertEquals(View.VISIBLE, webView().getVisibility());

        // A null user is expected to leave the page cleared and hidden.
        Platform.getInstance().getSwitchAccountNotifier().onSuccess(null);
        idle();
        assertEquals("", loaded());
        assertEquals(View.GONE, webView().getVisibility());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        start(true);
        // onKeyDown returns false for back yet shows a dialog; Platform.isShowExitDialog answers
        // false, so the dialog is the activity's own.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leads to an exit that ends the process during the click or the idle
        // that follows; exits traps it.
        assertTrue(exits(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        // The trapped exit threw out of the first idle and left later tasks queued; running them
        // reaches System.exit again, and only after that is the activity finishing with the home
        // screen started.
        assertTrue(exits(MainActivityTest::idle));
        assertTrue(activity.isFinishing());
        assertEquals("", loaded());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
