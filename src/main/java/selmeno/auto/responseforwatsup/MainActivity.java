/*
 * Main screen that holds the auto-reply switch and opens the rule list, the test screen and the
 * rating link. On creation it checks notification-listener access, binds the views, prepares the
 * bundled rule database through refreshdb and asks for contacts permission when it is missing. The
 * switch state is saved under the "onoff" preference key, which MyNotificationListener reads again
 * on each posted notification. The rules button opens WhatAppManager only when both contacts
 * permission and notification access are granted.
 */
package selmeno.auto.responseforwatsup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    ImageView btnonoff, btnrules, btnmore;

    /**
     * Set to this activity in onCreate; the click listeners, toasts and refreshdb use it.
     */
    static Context cn;

    boolean onoff;

    MyUtils my;

    TextView btntest;
    /**
     * Public and static; each refreshdb call replaces it with a new helper.
     */
    public static DataBaseHelper db;

    RelativeLayout.LayoutParams layoutParams;

    Boolean b;

    /**
     * The same array is checked on start, before opening the rules and before turning the switch
     * on.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before checknotificationaccess, which uses cn for its toast when access is
        // missing.
        cn = this;

        // Runs on every creation and may open the system settings screen; its result is not used
        // here.
        checknotificationaccess();

        init();

        refreshdb(cn);

        my = new MyUtils(cn);

        b = MyUtils.checkPermission(cn, permissions);

        // requestPermissions exists only from API 23, where permissions are granted at run time.
        if (!b && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 111);
        }

        layoutParams = MyUtils.getParams(225, 285, cn);
        btnrules.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(422, 422, cn);
        btnonoff.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(70, 103, cn);
        btnmore.setLayoutParams(layoutParams);

        // Defaults to true, so a fresh install starts with replies on; the listener uses the same
        // default.
        onoff = my.pref.getBoolean("onoff", true);

        if (onoff) {
            btnonoff.setImageResource(R.drawable.on);
        } else {
            btnonoff.setImageResource(R.drawable.off);
        }

        btnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b = MyUtils.checkPermission(cn, permissions);
                if (b) {
                    // Checked on each tap, so if access was revoked later the user is sent to the
                    // settings screen instead of the rules.
                    Boolean bn = checknotificationaccess();
                    if (bn) {
                        startActivity(new Intent(cn, WhatAppManager.class));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 11);
                    }
                }
            }
        });
        btnonoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off needs no check; turning on needs contacts permission, and without it
                // the stored state stays unchanged.
                if (onoff) {
                    btnonoff.setImageResource(R.drawable.off);
                } else {
                    b = MyUtils.checkPermission(cn, permissions);
                    if (!b) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions, 11);
                            return;
                        }
                        return;
                    }
                    btnonoff.setImageResource(R.drawable.on);
                }
                // Flipped only after the image has changed, then saved for the listener to read on
                // its next notification.
                onoff = !onoff;
                my.editor.putBoolean("onoff", onoff);
                my.editor.commit();
            }
        });

        btntest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cn, TestingAct.class));
            }
        });

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.rate(cn);
            }
        });
    }

    void init() {

        btnonoff = (ImageView) findViewById(R.id.btnonoff);
        btnrules = (ImageView) findViewById(R.id.btnrules);
        btntest = (TextView) findViewById(R.id.btntest);
        btnmore = (ImageView) findViewById(R.id.btnmore);
    }

    /**
     * Access counts as granted when the package name appears anywhere in the secure setting's
     * text. A null setting throws inside the try and counts as no access.
     */
    boolean checknotificationaccess() {

        String pkg = getPackageName();

        boolean b = false;
        try {
            final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            if (flat.contains(pkg)) {
                b = true;
            }
        } catch (Exception e) {

        }

        if (!b) {

            MyUtils.Toast(cn, "Need to Give Permission");

            Intent intent = new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }

        return b;
    }

    public static void refreshdb(Context cn) {

        db = new DataBaseHelper(cn);
        try {
            db.createDataBase();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
