/*
 * Stand-in for the JPush Android SDK (a push service; the SDK is not served by any registry).
 * It keeps the alias the app registers and whether push is stopped; it reaches no push server.
 * A push is handed to the app as the broadcast the SDK would send, with the action and extras
 * named below: the stand-in server, in the same process, calls deliverMessage with the alias.
 * A push that can't be handed over (another alias, or push stopped) is kept, as the push service
 * keeps messages for a device that is offline, and handed over in order once its alias is
 * registered or push resumes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTER";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static String sAlias;
    private static boolean sStopped;
    private static Context sContext;
    /** Kept pushes, oldest first: alias, message, content type, extra. */
    private static final List<String[]> sKept = new ArrayList<String[]>();

    /**
     * This stub ignores the flag, while the JPush SDK turns its debug logging on or off with it.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sStopped = false;
    }

    /** Registers the alias and reports success to the callback. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sContext = context.getApplicationContext();
        sAlias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
        deliverKept();
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
        deliverKept();
    }

    /** The alias that pushes are addressed to, or null when push is stopped. */
    public static String getAlias() {
        return sStopped ? null : sAlias;
    }

    /**
     * A custom message pushed to an alias: when it is this app's alias and push is not stopped,
     * the app gets it as the SDK's ACTION_MESSAGE_RECEIVED broadcast (category: the app's package)
     * and true is returned; otherwise the message is kept for that alias.
     */
    public static synchronized boolean deliverMessage(String alias, String message, String contentType, String extra) {
        if (sContext == null || sStopped || alias == null || !alias.equals(sAlias)) {
            sKept.add(new String[] {alias, message, contentType, extra});
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(sContext.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_EXTRA, extra);
        sContext.sendBroadcast(intent);
        return true;
    }

    /** Hands over, in order, the kept pushes for the registered alias; the others stay kept. */
    private static synchronized void deliverKept() {
        List<String[]> kept = new ArrayList<String[]>(sKept);
        sKept.clear();
        for (String[] push : kept) {
            deliverMessage(push[0], push[1], push[2], push[3]);
        }
    }
}
