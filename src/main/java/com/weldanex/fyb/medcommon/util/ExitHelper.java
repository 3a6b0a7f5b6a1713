/*
 * Handles the back key by asking the user to confirm leaving the app. On confirmation it brings
 * the home screen to the front, finishes the activity and ends the process with System.exit(0).
 * The two checkExit overloads differ in how they treat key events: the two-argument form shows a
 * dialog for every back-key call it gets, while the three-argument form shows one only on key down
 * but consumes both down and up. Both return true for the back key and false otherwise, so callers
 * can return the result straight from their key handler.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.weldanex.fyb.medcommon.R;

public final class ExitHelper {

    private static final int INTERVAL = 1500;

    private static boolean EXIT_FLAG = false;
    private static long mExitTime = 0;

    /**
     * Has no event to inspect, so if a caller passes both the down and the up of one press, two
     * dialogs open.
     */
    public static boolean checkExit(final Activity context, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(context).setTitle("确定退出该应用？").setIcon(R.drawable.warn_icon)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent= new Intent(Intent.ACTION_MAIN);    
							intent.addCategory(Intent.CATEGORY_HOME);    
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
							context.startActivity(intent);   
							context.finish();
							// finish alone would leave the process alive; System.exit(0) ends it
							// right after the home screen is requested.
							System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            return true;
        }
        return false;
    }

    /**
     * Created at class load with the no-argument constructor, so it binds to the Looper of the
     * thread that first loads ExitHelper. Any message it receives clears EXIT_FLAG.
     */
    private static Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EXIT_FLAG = false;
        }
    };

    private static void exit(Activity context) {
        context.finish();
        System.exit(0);
    }

    /**
     * Private constructor: only static members are meant to be used.
     */
    private ExitHelper() {
    }

    /**
     * Shows the dialog only on key down, so the key-up of the same press does not open a second
     * one. It returns true only for the back key and false for others, so they keep their default
     * handling.
     */
    public static boolean checkExit(final Activity context, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                new AlertDialog.Builder(context).setTitle("确定退出该应用？").setIcon(R.drawable.warn_icon)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                context.finish();
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
            return true;
        }
        return false;
    }
}
