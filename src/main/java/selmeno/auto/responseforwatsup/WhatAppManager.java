/*
 * Lists every stored rule. The add button opens RulesEditor for a new rule, a tap opens it in edit
 * mode with that rule, and a long press deletes the rule at once. The list is rebuilt from the
 * shared database in onResume, so edits appear when the user comes back. The static db and update
 * let other code switch a rule on or off by id without an instance.
 */
package selmeno.auto.responseforwatsup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import selmeno.auto.responseforwatsup.AdapterFol.Ad_Rules;
import selmeno.auto.responseforwatsup.ModelFol.Rules;

public class WhatAppManager extends AppCompatActivity {
    Context cn = this;
    ImageView btnadd, btnback;
    ListView lsrules;
    RelativeLayout.LayoutParams layoutParams;
    ArrayList<Rules> alrules = new ArrayList<>();
    /**
     * Static so the static update method can use it; it is read from MainActivity.db when this
     * class is first loaded, so MainActivity must have set its db by then.
     */
    static DataBaseHelper db = MainActivity.db;
    Ad_Rules ad_rules;

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing empties the list the old adapter still holds; then a new list and a new adapter
        // replace both.
        alrules.clear();
        alrules = getallrules();
        ad_rules = new Ad_Rules(cn, alrules);
        lsrules.setAdapter(ad_rules);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.what_app_manager);
        init();
        layoutParams = MyUtils.getParams(224, 224, cn);
        btnadd.setLayoutParams(layoutParams);
        layoutParams = MyUtils.getParams(90, 90, cn);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.setLayoutParams(layoutParams);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lsrules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(cn, RulesEditor.class);
                i.putExtra("edit",true);
                // The position indexes alrules directly, which holds because the adapter was built
                // on this same list.
                i.putExtra("rule", alrules.get(position));
                startActivity(i);
            }
        });
        lsrules.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes from the database by rule id first, then removes the same position from
                // the list the adapter shows, so the row goes away without a reload; no
                // confirmation is asked.
                Rules r = alrules.get(position);
                int selid=r.getId();
                db.deletedata(selid);
                alrules.remove(position);
                ad_rules.notifyDataSetChanged();
                // Consumed, so lifting the finger does not also click the row that now holds that
                // position.
                return true;
            }
        });
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cn, RulesEditor.class);
                i.putExtra("edit",false);
                startActivity(i);
            }
        });


    }

    /**
     * Same column mapping as getonRules in TestingAct, but over all rows and not only those
     * switched on; columns 0 to 10 map to the Rules constructor arguments in order.
     */
    public ArrayList<Rules> getallrules() {
        ArrayList<Rules> alrules = new ArrayList<>();
        Cursor c = db.getAlldata();
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(0);
                String recMsg = c.getString(1);
                String sendMsg = c.getString(2);
                int matchType = c.getInt(3);
                String lat = c.getString(4);
                String lng = c.getString(5);
                int delay = c.getInt(6);
                int onoff = c.getInt(7);
                int fspeccon = c.getInt(8);
                int figncon = c.getInt(9);
                String contact = c.getString(10);
                Rules r = new Rules(id, recMsg, sendMsg, matchType, lat, lng, delay, onoff, fspeccon, figncon, contact);
                alrules.add(r);
            } while (c.moveToNext());
        }
        c.close();
        return alrules;
    }

    /**
     * Writes the new on/off value for the rule with this id. The Rules objects in memory are not
     * changed here, so they keep the old value until the next onResume reloads them.
     */
    public static void update(int id, int onoff) {
        db.updateseldata(id, onoff);
    }


    void init() {
        btnadd = (ImageView) findViewById(R.id.btnadd);
        lsrules = (ListView) findViewById(R.id.list);
        btnback = (ImageView) findViewById(R.id.btnback);
    }
}
