/*
 * Loads the rules that are switched on and offers one button that looks up a contact name for a
 * typed number and logs it. Unlike the other screens it opens its own DataBaseHelper in refreshdb,
 * which must run before getonRules because that method reads db.
 */
package selmeno.auto.responseforwatsup;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import selmeno.auto.responseforwatsup.ModelFol.Rules;

public class TestingAct extends AppCompatActivity {
    Context cn = this;
    DataBaseHelper db;
    EditText edtrecmsg, edtsendmsg;
    TextView btnaddrule;
    ArrayList<Rules> alonrules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_act);
        init();
        refreshdb(cn);
        alonrules = getonRules();
        btnaddrule.setOnClickListener(new click());


    }

    /**
     * Turns each row from getOnOffRule(1) into a Rules object. Column indexes 0 to 10 follow the
     * Rules constructor order, so a change in the query's column order would put values into the
     * wrong fields. No rows gives an empty list.
     */
    public ArrayList<Rules> getonRules() {
        ArrayList<Rules> alrules = new ArrayList<>();
        Cursor c = db.getOnOffRule(1);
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

    void init() {
        edtrecmsg = (EditText) findViewById(R.id.edtrecmsg);
        edtsendmsg = (EditText) findViewById(R.id.edtsendmsg);
        btnaddrule = (TextView) findViewById(R.id.btnaddrule);

    }

    /**
     * createDataBase runs before openDataBase. An IOException is only printed, so onCreate carries
     * on and getonRules still queries db.
     */
    public void refreshdb(Context cn) {
        db = new DataBaseHelper(cn);
        try {
            db.createDataBase();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnaddrule:
                    // The send-message field is read as a phone number here, and the name found
                    // for it is logged under the tag Number.
                    String number = edtsendmsg.getText().toString();
                    String name = MyUtils.getContactName(cn, number);
                    Log.e("Number", name);
                    break;
            }
        }
    }
}
