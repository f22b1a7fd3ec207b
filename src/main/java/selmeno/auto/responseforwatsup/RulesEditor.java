/*
 * Edits one auto-reply rule: the message to match, the reply, a delay, and a contact scope chosen
 * by three radio images. onCreate sizes the views and attaches one shared click handler. When the
 * intent carries edit=true, it fills the fields from the passed Rules object. The scope lives in
 * current; setcheckbox redraws the radios, a tap on the enabled contact row opens the phone
 * picker, and onActivityResult shows the picked name. Saving checks the fields, then updates or
 * inserts the row through the shared database and closes the activity.
 */
package selmeno.auto.responseforwatsup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import selmeno.auto.responseforwatsup.ModelFol.Rules;

public class RulesEditor extends AppCompatActivity {
    Context cn = this;
    EditText edtrecmsg, edtsendmsg;
    Button edtspeccontact, edtignorcontact;
    ImageView btnaddrule;
    LinearLayout laydelay, layspeccontact, layignorcontact, layallcontact;
    EditText setdelay;
    ImageView check1, check2, check3, imgallcontact, imgspec, imgignor;
    /**
     * Read from MainActivity when this activity object is constructed, so MainActivity must have
     * set its db before this screen opens.
     */
    DataBaseHelper db = MainActivity.db;
    int matchType = 0;
    int delay = 0;
    /**
     * Selected contact scope: 0 means all contacts, 1 a specific contact and 2 an ignored contact;
     * each value matches one radio in setcheckbox and one branch of the save logic.
     */
    int current = 0;
    ImageView btnback;
    LinearLayout layedt1, layedt2;
    ImageView img1, img2, img3;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Both are set once in onCreate and read again when saving, where bedit chooses update over
     * insert and selrule supplies the row id.
     */
    Rules selrule;
    boolean bedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_editor);
        current=0;
        init();

        layoutParams = MyUtils.getParams(971, 100, cn);
        layedt1.setLayoutParams(layoutParams);
        layedt2.setLayoutParams(layoutParams);
        laydelay.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(28, 32, cn);
        img1.setLayoutParams(layoutParams);
        img2.setLayoutParams(layoutParams);
        layoutParams = MyUtils.getParams(22, 25, cn);
        img3.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(244, 80, cn);
        setdelay.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(90, 90, cn);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.setLayoutParams(layoutParams);

        // Scales a 971-pixel design width to the screen width, multiplying before the integer
        // division so precision is not lost; on a 720-pixel screen 971*720/1080 = 699120/1080 =
        // 647 pixels.
        layoutParams = new RelativeLayout.LayoutParams((971 * getResources().getDisplayMetrics().widthPixels) / 1080, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layallcontact.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams((971 * getResources().getDisplayMetrics().widthPixels) / 1080, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layspeccontact.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams((971 * getResources().getDisplayMetrics().widthPixels) / 1080, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layignorcontact.setLayoutParams(layoutParams);


        layoutParams = MyUtils.getParams(739, 110, cn);
        imgallcontact.setLayoutParams(layoutParams);
        imgspec.setLayoutParams(layoutParams);
        imgignor.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(70, 70, cn);
        check1.setLayoutParams(layoutParams);
        check2.setLayoutParams(layoutParams);
        check3.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(400, 114, cn);
        btnaddrule.setLayoutParams(layoutParams);


        layoutParams = MyUtils.getParams(739, 80, cn);
        edtspeccontact.setLayoutParams(layoutParams);
        edtignorcontact.setLayoutParams(layoutParams);


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Setting a click listener makes a view clickable, so setcheckbox must run after these
        // lines to turn off the contact rows that do not match the scope.
        btnaddrule.setOnClickListener(new click());
        laydelay.setOnClickListener(new click());
        layspeccontact.setOnClickListener(new click());
        layignorcontact.setOnClickListener(new click());

        check1.setOnClickListener(new click());
        check2.setOnClickListener(new click());
        check3.setOnClickListener(new click());

        // With no extra this is a new rule and the scope stays 0.
        bedit=getIntent().getBooleanExtra("edit",false);
        if (bedit){
            selrule=(Rules) getIntent().getSerializableExtra("rule");
            String recmsg=selrule.getRecMsg();
            String sendmsg=selrule.getSendMsg();
            String dela=String.valueOf(selrule.getDelay());
            String contactname=selrule.getContactname();
            int fcon=selrule.getFspeccon();
            int fign=selrule.getFignorcon();
            edtrecmsg.setText(recmsg);

            edtsendmsg.setText(sendmsg);
            setdelay.setText(dela);
            // setcheckbox empties and hides both contact buttons, so it runs first and the saved
            // name is written back afterwards; the reverse order would wipe it. fcon is checked
            // before fign, so a rule with both flags set opens as a specific-contact rule.
            if (fcon==1){
                current=1;
                setcheckbox(current);
                edtspeccontact.setText(contactname);
                edtspeccontact.setVisibility(View.VISIBLE);
                edtignorcontact.setVisibility(View.GONE);
            }else if (fign==1){
                current=2;
                setcheckbox(current);
                edtignorcontact.setText(contactname);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.VISIBLE);
            }else {
                setcheckbox(current);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
            }
        }else {
            setcheckbox(current);
        }

    }

    /**
     * Every case clears and hides both contact buttons, so any change of scope, even to the same
     * value, drops a picked contact and it must be picked again. Only the row that matches the
     * scope stays tappable. An id outside 0 to 2 changes nothing.
     */
    void setcheckbox(int id) {
        switch (id) {
            case 0:
                check1.setImageResource(R.drawable.radio_on);
                check2.setImageResource(R.drawable.radio_off);
                check3.setImageResource(R.drawable.radio_off);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(false);
                layignorcontact.setClickable(false);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
                break;
            case 1:
                check1.setImageResource(R.drawable.radio_off);
                check2.setImageResource(R.drawable.radio_on);
                check3.setImageResource(R.drawable.radio_off);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(true);
                layignorcontact.setClickable(false);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);

                break;
            case 2:
                check1.setImageResource(R.drawable.radio_off);
                check2.setImageResource(R.drawable.radio_off);
                check3.setImageResource(R.drawable.radio_on);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(false);
                layignorcontact.setClickable(true);

                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 comes from the specific-contact row and 12 from the ignored-contact row; a cancelled
        // pick leaves the screen unchanged.
        if (requestCode == 11 || requestCode == 12) {
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                // Query the picked phone entry for its number and display name
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                Cursor cursor = cn.getContentResolver().query(contactUri, projection, null, null, null);
                // A null or empty cursor shows nothing. Only the display name goes on the button,
                // and the other button is hidden, so one contact shows at a time.
                if (cursor != null && cursor.moveToFirst()) {
                    // Retrieve the phone number from the NUMBER column
                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameindex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    String number = cursor.getString(numberIndex);
                    String name = cursor.getString(nameindex);
                    if (requestCode == 11) {
                        edtspeccontact.setText(name);
                        edtspeccontact.setVisibility(View.VISIBLE);
                        edtignorcontact.setVisibility(View.GONE);

                    } else {
                        edtignorcontact.setText(name);
                        edtspeccontact.setVisibility(View.GONE);
                        edtignorcontact.setVisibility(View.VISIBLE);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    void init() {
        edtrecmsg = (EditText) findViewById(R.id.edtrecmsg);
        edtsendmsg = (EditText) findViewById(R.id.edtsendmsg);
        btnaddrule = (ImageView) findViewById(R.id.btnaddrule);
        laydelay = (LinearLayout) findViewById(R.id.laydelay);
        setdelay = (EditText) findViewById(R.id.setdelay);
        edtspeccontact = (Button) findViewById(R.id.edtspeccon);
        edtignorcontact = (Button) findViewById(R.id.edtigncon);
        layspeccontact = (LinearLayout) findViewById(R.id.layspeccontact);
        layignorcontact = (LinearLayout) findViewById(R.id.layignorcontact);
        layallcontact = (LinearLayout) findViewById(R.id.layallcheck);
        check1 = (ImageView) findViewById(R.id.check1);
        check2 = (ImageView) findViewById(R.id.check2);
        check3 = (ImageView) findViewById(R.id.check3);
        layedt1 = (LinearLayout) findViewById(R.id.layedt1);
        layedt2 = (LinearLayout) findViewById(R.id.layedt2);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        btnback = (ImageView) findViewById(R.id.btnback);

        imgallcontact = (ImageView) findViewById(R.id.imgallcontact);
        imgspec = (ImageView) findViewById(R.id.imgspecicfic);
        imgignor = (ImageView) findViewById(R.id.imgignore);


    }

    /**
     * Handles the save button, the three radios and the two contact rows by view id; laydelay also
     * gets an instance but has no case here, so a tap on it does nothing.
     */
    public class click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnaddrule:
                    String recmsg=edtrecmsg.getText().toString();
                    String sendmsg=edtsendmsg.getText().toString();
                    // All three text fields must be non-empty, or a toast is shown and the screen
                    // stays open. Each break inside this branch leaves the switch without saving.
                    if (recmsg.length()>0&&sendmsg.length()>0&&setdelay.getText().length()>0){
                        int fspeccon=0;
                        int fignorcon=0;
                        String contactname="";
                        String speccontact=edtspeccontact.getText().toString();
                        String ignorcontact=edtignorcontact.getText().toString();
                        // With scope 0 no picker can be reached, so contactname stays "" and both
                        // flags stay 0. With scope 1 or 2 the matching button must hold a picked
                        // name; that text goes to MyUtils.getContactName, and the matching flag is
                        // set to 1.
                        if (speccontact.length()>0&&ignorcontact.length()>0){
                            MyUtils.Toast(cn,"Can't Enter Specific Contact an Ignore Contact");
                            break;
                        }else if (current==1){
                            if (speccontact.length()>0){
                                contactname=MyUtils.getContactName(cn,speccontact);
                                fspeccon=1;
                            }else {
                                MyUtils.Toast(cn,"Please Select Contact");
                                break;
                            }
                        }else if (current==2){
                            if (ignorcontact.length()>0){
                                contactname=MyUtils.getContactName(cn,ignorcontact);
                                fignorcon=1;
                            }else {
                                MyUtils.Toast(cn,"Please Select Contact");
                                break;
                            }
                        }

                        try {
                            // Text such as "5a", or a number outside the int range, throws and
                            // shows the same toast as empty fields, so nothing is saved.
                            delay=Integer.parseInt(setdelay.getText().toString());
                        } catch (NumberFormatException e) {
                            MyUtils.Toast(cn,"Enter Details");
                            break;
                        }
                        // Edit mode overwrites the row with the edited rule's id, and otherwise a
                        // new row is added. Both calls pass 1 as the on/off value, so a saved rule
                        // starts switched on.
                        if (bedit){
                            int id =selrule.getId();
                            db.updateAllseldata(id,recmsg,sendmsg,matchType,"","",
                                    delay,1,fspeccon,fignorcon,contactname);
                        }else {
                            db.addData(recmsg,sendmsg,matchType,"","",
                                    delay,1,fspeccon,fignorcon,contactname);
                        }
                        // Returns to the screen that started this one; WhatAppManager reloads its
                        // rows in onResume, so the change shows there.
                        finish();



                    }else {
                        MyUtils.Toast(cn,"Enter Details");
                    }


                    break;
                case R.id.check1:
                    current = 0;
                    setcheckbox(current);
                    break;
                case R.id.check2:
                    current = 1;
                    setcheckbox(current);
                    break;
                case R.id.check3:
                    current = 2;
                    setcheckbox(current);
                    break;
                case R.id.layspeccontact:
                    // Picking a phone entry rather than a whole contact gives a data URI that has
                    // the NUMBER column read in onActivityResult. Request code 11 routes the
                    // result to the specific-contact button.
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, 11);
                    break;
                case R.id.layignorcontact:
                    // The same picker with request code 12 routes the result to the
                    // ignored-contact button.
                    Intent ii = new Intent(Intent.ACTION_PICK);
                    ii.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(ii, 12);

                    break;
            }
        }
    }

}
