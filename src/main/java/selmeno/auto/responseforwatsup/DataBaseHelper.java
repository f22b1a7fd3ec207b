package selmeno.auto.responseforwatsup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt SQLite file shipped in the assets under DB_NAME. The file is copied into the
 * app's databases folder once, and every query goes to the single table named by TableMain.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static, but set by every constructor call, so the path is only valid once a DataBaseHelper
     * has been built.
     */
    private static String DB_PATH = "";

    private static String DB_NAME = "AutoRespondeWA";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    // table name
    String TableMain = "WA";

    // Table columns
    String ID = "id";

    String RecMsg = "recmsg";

    String SendMsg = "sendmsg";

    String MatchType = "matchtype";

    String Lat = "lat";

    String Lng = "lng";

    String Delay = "delay";
    String OnOff = "onoff";

    String FSpecContact = "fspeccontact";
    String FIgnorContact = "fignorcontact";

    String ContactName = "contactname";


    /**
     * Constructor Takes and keeps a reference of the passed context in order
     * to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {

        // Version 1 with empty onCreate and onUpgrade means the schema comes entirely from the
        // copied asset, and no upgrade code ever runs.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // The folder where SQLiteOpenHelper keeps DB_NAME, and the file ends up at that folder
        // plus DB_NAME.
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

        Log.e("Path of Db :", DB_PATH);

    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        // The asset is copied only when no openable database exists at DB_PATH + DB_NAME, so an
        // existing file and the rules saved in it are kept.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            // do nothing - database already exist
        } else {

            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.
            this.getReadableDatabase();
            // Closed before the copy, so that no open connection keeps the empty schema.
            this.close();

            try {
                copyDataBase();

            } catch (Exception e) {
                // A failed copy ends here too. The result is an Error, which callers catching
                // IOException do not catch.
                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            // Any SQLiteException, including one from an unreadable file, counts as "not present"
            // and leads to a fresh copy.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database does't exist yet.

            e.toString();

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        Log.i("Database",
                "New database is being copied to device!");
        byte[] buffer = new byte[1024];
        OutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        String pathtofile = null;
        try {
            // The asset must be named exactly DB_NAME.
            myInput = myContext.getAssets().open(DB_NAME);
            // transfer bytes from the inputfile to the outputfile
            pathtofile = DB_PATH + DB_NAME;
            myOutput = new FileOutputStream(pathtofile);
            // The loop stops at the first read that returns 0 or -1.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myOutput.flush();
            myInput.close();
            Log.i("Database",
                    "New database has been copied to device!");

        } catch (IOException e) {
            // Logged, then passed on, so that createDataBase fails too.
            e.printStackTrace();
            if (myInput != null) {
                myInput.close();
            }
            if (myOutput != null) {
                myOutput.close();
            }
            throw e;
        }

    }

    public void openDataBase() {

		/* Open the database */

        String myPath = DB_PATH + DB_NAME;

        try {
            // This read-only handle is separate from the writable one that every query method
            // opens. On failure, myDataBase keeps its previous value.
            this.myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception sqle) {

        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    /**
     * Every Cursor returned by this class is left open for the caller to close.
     */
    public Cursor getAlldata() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "`", null);
        return res;
    }


    public Cursor getOnOffRule(int onoff) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE " + OnOff + " =" + onoff, null);
        return res;
    }

    public Cursor getOnlyOnOffRule(int onoff) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Enabled rules with both contact flags at 0, that is, rules that apply to any sender.
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE " + OnOff + " =" + onoff + " AND " + FSpecContact + " = 0 AND " + FIgnorContact + " = 0", null);
        return res;
    }

    public Cursor getonofffspeccon(int onoff, int fspec) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE " + OnOff + " =" + onoff + " AND " + FSpecContact + " =" + fspec, null);
        return res;
    }

    public Cursor getonoffignorcon(int onoff, int figncon) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE " + OnOff + " =" + onoff + " AND " + FIgnorContact + " =" + figncon, null);
        return res;
    }


    //Delete Selected Data
    public int deleteRule(int id) {
        String sid = Integer.toString(id);
        SQLiteDatabase mydb = this.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 when no row has this id.
        int i = mydb.delete(TableMain, ID + "=?", new String[]{sid});
        return i;
    }

    // Selected id data for show
    public Cursor getSelectedRule(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE " + ID + " =" + id, null);
        return res;
    }


    public Cursor getsel(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `" + TableMain + "` WHERE id" + " =" + id, null);
        return res;

    }

    // insert data
    public boolean addData(String recMsg, String sendMsg, int matchtype, String lat, String lng, int delay, int onoff, int specon, int igncon, String contactname) {
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RecMsg, recMsg);
        cv.put(SendMsg, sendMsg);
        cv.put(MatchType, matchtype);
        cv.put(Lat, lat);
        cv.put(Lng, lng);
        cv.put(Delay, delay);
        cv.put(OnOff, onoff);
        cv.put(FSpecContact, specon);
        cv.put(FIgnorContact, igncon);
        cv.put(ContactName, contactname);

        long result = mydb.insert(TableMain, null, cv);
        // insert returns -1 when the row could not be added, and the user then sees a toast.
        if (result == -1) {
            MyUtils.Toast(myContext, "Not Added Data");
            return false;
        } else {
            return true;
        }
    }

    // Update All data
    public int updateAllseldata(int id, String recMsg, String sendMsg, int matchtype, String lat, String lng, int delay, int onoff, int specon, int igncon, String contactname) {
        String sid = Integer.toString(id);
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RecMsg, recMsg);
        cv.put(SendMsg, sendMsg);
        cv.put(MatchType, matchtype);
        cv.put(Lat, lat);
        cv.put(Lng, lng);
        cv.put(Delay, delay);
        cv.put(OnOff, onoff);
        cv.put(FSpecContact, specon);
        cv.put(FIgnorContact, igncon);
        cv.put(ContactName, contactname);
        // Overwrites every editable column of the row and returns the number of rows changed,
        // which is 0 for an unknown id.
        int i = mydb.update(TableMain, cv, ID + "=?", new String[]{sid});
        return i;
    }

    // update On Off
    public int updateseldata(int id, int onoff) {

        String sid = Integer.toString(id);
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Only the onoff column changes, and the rest of the rule is kept.
        cv.put(OnOff, onoff);
        int i = mydb.update(TableMain, cv, ID + "=?", new String[]{sid});
        return i;
    }

    //Delete Selected Data
    public int deletedata(int id) {
        String sid = Integer.toString(id);
        SQLiteDatabase mydb = this.getWritableDatabase();


        int i = mydb.delete(TableMain, ID + "=?", new String[]{sid});
        return i;
    }

}
