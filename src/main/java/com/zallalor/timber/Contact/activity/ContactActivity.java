/*
 * Lets the user pick a phone contact and sets the raw sound resource named by the "title" extra as
 * that contact's ringtone. onCreate checks the tablet/SIM case and the runtime permissions, and
 * only then does setUpContactList run. setUpContactList loads phone rows through loadContactsData,
 * sorts them by name and shows them with a sectioned adapter. That adapter and the quick index bar
 * share an AlphabetIndexer built over the query cursor. Typing in the search box runs a
 * ContactFilterTask, which matches in the background and swaps the list's adapter when it
 * completes. Tapping a row copies the resource into a file on external storage, then setRingtone
 * registers that file in MediaStore and writes its URI into every contact that matches the row's
 * number.
 */
package com.zallalor.timber.Contact.activity;

import allgod.manthra.R;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallalor.timber.Contact.adapter.ContactAdapter;
import com.zallalor.timber.Contact.adapter.SectionContactAdapter;
import com.zallalor.timber.Contact.model.Pinyin;
import com.zallalor.timber.Contact.search.PinyinConverter;
import com.zallalor.timber.Contact.view.QuickIndexBar;
import com.zallalor.timber.Ringtone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactActivity extends AppCompatActivity {
    private ListView contactList;
    private QuickIndexBar indexBar;
    private TextView centerLabel;
    private ArrayAdapter<Pinyin> contactAdapter;
    private ArrayAdapter<Pinyin> filteredAdapter;
    private List<Pinyin> contacts = new ArrayList<Pinyin>();
    private ContactFilterTask filterTask;
    private EditText searchBox;
    private TextView emptyView;
    /**
     * Each character is one section of the AlphabetIndexer, in this order, so the index bar's
     * position maps straight to a section; section 0 is "#", the letter that getSectionLetter
     * gives to labels that are not a single capital.
     */
    private String indexChars = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Set by loadContactsData over the query cursor and read both by SectionContactAdapter for row
     * headers and by the index bar to jump to a section; it stays null if the query throws before
     * it is built.
     */
    private SectionIndexer indexer;
    /**
     * Backing list of filteredAdapter; ContactFilterTask refills this same list object on the UI
     * thread, so the adapter needs no rebuilding.
     */
    List<Pinyin> filteredContacts = new ArrayList<Pinyin>();
    /**
     * Written by ContactFilterTask.doInBackground and read in onPostExecute; true when the trimmed
     * keyword is not empty.
     */
    boolean searching;

    public static final Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    /**
     * The order is relied on by index: 0 is contacts, 1 is storage, in hasPermission,
     * showPermissionRationale and onRequestPermissionsResult. It is assigned only on Marshmallow
     * and later.
     */
    String[] permissions;
    String title, fileName,resourceUri;
    /**
     * Whether the app is installed on external storage; when it is, a tap only shows a message and
     * sets nothing.
     */
    boolean externalStorage;


    FirebaseAnalytics analytics;


    /**
     * The list is built here only when no permission request is needed; otherwise
     * onRequestPermissionsResult builds it after the user answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        analytics = FirebaseAnalytics.getInstance(this);

        if (getIntent().getExtras() != null){
            title = getIntent().getExtras().getString("title");
        }

        // On a tablet whose SIM card is not absent, only the SIM error is shown.
        if (isTablet() && !isSimAbsent())
            Toast.makeText(this,getString(R.string.simerror), Toast.LENGTH_LONG).show();
            // From Marshmallow on, the runtime permissions are needed first.
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Contacts write access is needed for the custom ringtone update in setRingtone, and
            // storage write access for the copied sound file.
            permissions = new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (hasAllPermissions()) {
                System.out.println("perm granted");
                setUpContactList();
            } else {
                System.out.println("perm req");
                requestContactPermissions();
            }
        } else setUpContactList();
    }

    /**
     * Clears contacts first, so a repeat call (it can run again from the permission paths) does
     * not add every phone row a second time.
     */
    private void setUpContactList(){
        contacts.clear();
        contactList = (ListView) findViewById(R.id.lv_contact);
        indexBar = (QuickIndexBar) findViewById(R.id.qib);
        centerLabel = (TextView) findViewById(R.id.tv_center);
        searchBox = (EditText) findViewById(R.id.et_search);
        emptyView = (TextView) findViewById(R.id.tv_no_contact);

            // Must run before the adapter is made, because SectionContactAdapter keeps the indexer
            // reference it gets at construction.
            loadContactsData();

            // Case-insensitive name order, for example "bob" before "Carol"; any exception while
            // comparing makes that pair count as equal.
            Collections.sort(contacts, new Comparator<Pinyin>() {
                @Override
                public int compare(Pinyin p1, Pinyin p2) {
                    return compareContacts(p1,p2);
                }
                public  int compareContacts(Pinyin p1, Pinyin p2 ) {

                    try{
                        return p1.getName().compareToIgnoreCase(p2.getName());
                    }catch (Exception e){
                        return 0;
                    }
                }
            });
            contactAdapter = new SectionContactAdapter(this, R.layout.list_item, contacts, indexer);
            // Not shown until a search finds matches; ContactFilterTask.onPostExecute switches the
            // list to it.
            filteredAdapter = new ContactAdapter(this, R.layout.list_item, filteredContacts);
            contactList.setAdapter(contactAdapter);


        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The item comes from whichever adapter is set at the time, so a tap in search
                // results gives the filtered contact.
                final Pinyin pinyin = (Pinyin) parent.getItemAtPosition(position);

                Ringtone ringtone = new Ringtone(12);

                PackageManager pm = getPackageManager();
                try {
                    ApplicationInfo appInfo = pm.getPackageInfo(getPackageName(), 0).applicationInfo;
                    // Tests the external-storage bit in the app flags; if the lookup throws, the
                    // field keeps its earlier value, false at first.
                    externalStorage = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                } catch (Exception e) { }

                if(externalStorage){
                    Toast.makeText(ContactActivity.this, getString(R.string.ext_ringtone), Toast.LENGTH_SHORT).show();
                }
                else {
                    String contactName = pinyin.getName();
                    String outputFileName = ringtone.toFileName(contactName);
                    // Every character other than a letter, digit, dot or hyphen becomes an
                    // underscore; for example "Ram Kumar" would become "Ram_Kumar.xml".
                    fileName = outputFileName.replaceAll("[^a-zA-Z0-9.-]", "_") + ".xml";
                    // Points at the raw resource named by title inside this app's own package.
                    resourceUri = "android.resource://" + getPackageName() + "/raw/" + title;

                    if (ringtone.isTablet(ContactActivity.this) && !Ringtone.isSimAbsent(ContactActivity.this)) {
                        Toast.makeText(ContactActivity.this, getString(R.string.simerror), Toast.LENGTH_LONG).show();
                    } else {
                        AudioManager audioManager = (AudioManager) ContactActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        // Switches the ringer to normal so the device rings instead of staying
                        // silent or on vibrate.
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                        // The file goes in a folder named after the app in the external storage
                        // root; missing parent folders are created first.
                        File f = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), fileName);
                        if (!f.getParentFile().exists())
                        {
                            f.getParentFile().mkdirs();
                        }

                        // Create the file if it does not exist
                        if (!f.exists()) {
                            try {
                                f.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Copy the raw resource into the file
                        Uri soundUri = Uri.parse(resourceUri);
                        ContentResolver cr = getContentResolver();
                        // If opening fails, fd stays null, the input stream call below throws, the
                        // generic catch takes it, and no ringtone is set.
                        AssetFileDescriptor fd = null;
                        try {
                            fd = cr.openAssetFileDescriptor(soundUri, "r");
                        } catch (FileNotFoundException e1) { }
                        // The try-with-resources block closes the output stream, the input stream
                        // and the descriptor in reverse order, even on error.
                        try (AssetFileDescriptor openFd = fd; FileInputStream ins = fd.createInputStream();
                             FileOutputStream os = new FileOutputStream(f)) {
                            // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                            // stream.
                            byte[] buffer = new byte[1024];
                            int count;
                            while ((count = ins.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                            }
                            os.close();

                            String name = pinyin.getName();
                            String number = pinyin.getNumber();

                            // Runs only after the whole resource is in the file, because
                            // setRingtone first checks that the path exists.
                            setRingtone(name, number, f.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }catch (Exception e){}

                        // The activity closes after every attempt on this branch, whether or not
                        // the copy and update worked.
                        finish();
                    }
                }
            }
        });

        // The index bar position is used as the section number; any exception, such as a null
        // indexer, is swallowed and the big letter is not shown.
        indexBar.setOnIndexChangeListener(new QuickIndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                try {
                    int anchor = indexer.getPositionForSection(index);
                    contactList.setSelection(anchor);
                    centerLabel.setText(QuickIndexBar.LETTERS[index]);
                    centerLabel.setVisibility(View.VISIBLE);
                } catch (Exception e){}

            }

            @Override
            public void onIndexReleased() {
                centerLabel.setVisibility(View.GONE);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased with Locale.US, the same locale doInBackground uses to
                // lowercase names, so the two match case for case.
                String keyword = s.toString().trim().toLowerCase(Locale.US);
                // Cancelling an unfinished task keeps its older results off the screen, since
                // AsyncTask skips onPostExecute for a cancelled task.
                if (filterTask != null
                        && filterTask.getStatus() != AsyncTask.Status.FINISHED) {
                    filterTask.cancel(true);
                }
                filterTask = new ContactFilterTask();
                filterTask.execute(keyword);
            }
        });
    }

    /**
     * Request code 111 is what onRequestPermissionsResult and the retry dialog both use.
     */
    private void requestContactPermissions() {
        ActivityCompat.requestPermissions(this, permissions, 111);

    }

    /**
     * If both permissions were granted, the list is built; otherwise the current state is checked
     * again, and a rationale is shown for the first one missing, contacts before storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follow the order of permissions, and 0 is PERMISSION_GRANTED.
        if (requestCode == 111 && grantResults.length > 0) {
            boolean contactsAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (contactsAccepted && storageAccepted)
                setUpContactList();
            else {
                if (hasPermission(0))
                    if (hasPermission(1))
                        setUpContactList();
                    else showPermissionRationale(1,getString(R.string.storage_permission));
                else showPermissionRationale(0,getString(R.string.contact_permission));
            }
        }
    }

    /**
     * On Marshmallow and later, when the system says a rationale should be shown, OK asks for both
     * permissions again. Otherwise, if any permission is still missing, OK opens this app's
     * settings page, and if none is missing the list is built. Below Marshmallow it does nothing.
     */
    void showPermissionRationale(final int position, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(permissions[position])) {
                showDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(permissions, 111);}
                });
            } else {
                if (!hasAllPermissions())
                    showDialog(getString(R.string.permission_page_dialog), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Opens this app's details page in settings as a new task, kept
                                // out of history and recents so going back returns here.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        }
                    });
                else setUpContactList();
            }
        }
    }

    /**
     * position indexes the permissions array, 0 for contacts and 1 for storage.
     */
    boolean hasPermission(int position) {
        return ContextCompat.checkSelfPermission(getApplicationContext(), permissions[position]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both entries report PERMISSION_GRANTED.
     */
    public boolean hasAllPermissions(){
        int[] result = new int[2];
        for(int i=0; i<permissions.length; i++)
            result[i] = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]);
        return (result[0]== PackageManager.PERMISSION_GRANTED) && (result[1]== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Only SIM_STATE_ABSENT counts; states such as unknown or locked count as present.
     */
    public boolean isSimAbsent(){
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return  telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }
    /**
     * The large and xlarge size buckets have the highest values, so the >= test is true for both.
     */
    public boolean isTablet(){
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * OK runs the given listener; Cancel only dismisses the dialog.
     */
    private void showDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * Any existing MediaStore row for the path is deleted first, so the insert starts fresh.
     * PhoneLookup then finds the contacts with this number, and each one gets a new audio row,
     * whose URI is written as that contact's custom ringtone. If the file is missing, only a
     * message is shown.
     */
    private void setRingtone(String contactName, String contactNumber, String filePath) {
        ContentValues values = new ContentValues();
        ContentResolver cr = this.getContentResolver();
        File newSoundFile = new File(filePath);
        if (newSoundFile.exists()) {
            cr.delete(MediaStore.Audio.Media.getContentUriForPath(filePath),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            // PhoneLookup matches by phone number, so one number can return several contacts, and
            // the loop below handles each one.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);

            String[] mProjection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY};
            Cursor mContactsCursor = this.getContentResolver().query(lookupUri, mProjection, null, null, null);
            if (mContactsCursor != null) {
                if (mContactsCursor.moveToFirst()) {
                    while (true) {
                        // Builds the contact's lookup URI from _ID (column 0) and LOOKUP_KEY
                        // (column 1) of the projection.
                        Uri curContactUri = ContactsContract.Contacts.getLookupUri(mContactsCursor.getLong(0), mContactsCursor.getString(1));
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        values.put(MediaStore.MediaColumns.TITLE, "All Hindu god mantra ringtone");
                        values.put(MediaStore.MediaColumns.MIME_TYPE , "audio/xml");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                        // A MediaStore row is inserted for each matching contact, without the
                        // previous pass's contact column.
                        values.remove(ContactsContract.Contacts.CUSTOM_RINGTONE);
                        Uri newSoundUri = cr.insert(MediaStore.Audio.Media.getContentUriForPath(filePath), values);
                        if(newSoundUri != null){
                            String lookUpCustomTone = newSoundUri.toString();
                            // The new MediaStore row's URI becomes the contact's custom ringtone
                            // in the update below.
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, lookUpCustomTone);

                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, lookUpCustomTone);

                            cr.update(curContactUri, values, null, null);
                            Toast.makeText(ContactActivity.this, "Ringtone set successfully for this contact", Toast.LENGTH_SHORT).show();
                        }

                        // Leaves the loop after the last matching contact.
                        if (!mContactsCursor.moveToNext()) {
                            break;
                        }
                    }
                }
                // Closed whether or not any contact matched.
                mContactsCursor.close();
            }
        } else {
            Toast.makeText(ContactActivity.this, "File does not exist", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the contacts field with one entry per phone row, so a contact with two numbers appears
     * twice, and returns that same list. If the query rejects the phonebook_label column with
     * IllegalArgumentException, it retries with display name and number only; entries then get no
     * section letter, and the indexer reads display names. Any other exception is swallowed,
     * leaving whatever rows were added before it.
     */
    private List<Pinyin> loadContactsData() {
        String contactName;
        String phonebookLabel;
        String contactNumber;
        try{
            // Column 0 is the display name, 2 the phonebook label and 3 "data1", the phone number
            // for Phone rows; sort_key is selected but never read. Rows are ordered by label so
            // the indexer can find section starts.
            Cursor cursor = getContentResolver().query(phoneContentUri, new String[] { "display_name", "sort_key", "phonebook_label", "data1" },
                    null, null, "phonebook_label");
            try{
                if (cursor != null && cursor.moveToFirst()) {
                do {
                    contactName = cursor.getString(0);
                    phonebookLabel = cursor.getString(2);
                    contactNumber = cursor.getString(3);
                    Pinyin pinyin = new Pinyin(); 
                    pinyin.setSectionLetter(getSectionLetter(phonebookLabel));
                    pinyin.setNamePinyin(PinyinConverter.toLowerPinyin(contactName));
                    pinyin.setName(contactName);
                    pinyin.setNumber(contactNumber);
                    contacts.add(pinyin);
                } while (cursor.moveToNext());

                }

                // The indexer keeps the cursor and reads column 2, phonebook_label, when it is
                // asked for positions, so the cursor stays open here.
                indexer = new AlphabetIndexer(cursor, 2, indexChars);
            } catch (Exception e){}
        }catch (IllegalArgumentException e){
            // Without the phonebook_label column, fall back to sorting by display name
            Cursor cursor = getContentResolver().query(phoneContentUri, new String[] { "display_name", "sort_key", "data1" },
                    null, null, "display_name");
         try{
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        contactName = cursor.getString(0);
                        contactNumber = cursor.getString(2);
                        Pinyin pinyin = new Pinyin();
                        pinyin.setNamePinyin(PinyinConverter.toLowerPinyin(contactName));
                        pinyin.setName(contactName);
                        pinyin.setNumber(contactNumber);
                        contacts.add(pinyin);
                    } while (cursor.moveToNext());

                }

                // In the fallback, sections come from the first character of display_name, column
                // 0 of this projection.
                indexer = new AlphabetIndexer(cursor, 0, indexChars);
            } catch (Exception e2){}
    }catch (Exception e){}
        return contacts;
    }
    /**
     * A label that is exactly one capital from A to Z is kept; anything else, such as "#" or a
     * non-Latin letter, becomes "#". For example "K" gives "K" and "Ä" gives "#".
     */
    private String getSectionLetter(String label) {
        String letter = "";
        if (label.matches("[A-Z]")) {
            letter = label;
        }else{
            letter = "#";
        }
        return letter;
    }
    /**
     * doInBackground only reads the contacts list and collects matches into its own list;
     * onPostExecute, on the UI thread, copies them into filteredContacts and picks which views to
     * show.
     */
    class ContactFilterTask extends AsyncTask<String, Void, Void> {
        // Matches are gathered here and handed to the shown list on the UI thread.
        private final List<Pinyin> matches = new ArrayList<Pinyin>();

        @Override
        protected Void doInBackground(String... params) {
            // An empty keyword means no search: nothing is collected, and onPostExecute shows the
            // full list again.
            searching = params[0].length() > 0;
            if (searching) {
                for (Pinyin pinyin : contacts) {
                    // The name is lowercased here. The name pinyin is compared as stored.
                    boolean isNameMatched = pinyin.getName()
                            .toLowerCase(Locale.US)
                            .indexOf(params[0]) > -1;
                    boolean isPinyinMatched = pinyin.getNamePinyin()
                            .indexOf(params[0]) > -1;
                    // A contact matches when the keyword is a substring of its name or of its name
                    // pinyin, for example "am" matches "Ram".
                    if (isPinyinMatched || isNameMatched) {
                        matches.add(pinyin);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            filteredContacts.clear();
            filteredContacts.addAll(matches);
            // The index bar is hidden during a search because its sections belong to the full
            // sorted list. With no matches, the list is hidden and the empty view is shown in its
            // place.
            if (searching) {
                if (filteredContacts.size() > 0) {
                    contactList.setAdapter(filteredAdapter);
                    contactList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    contactList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                indexBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);
                contactList.setAdapter(contactAdapter);
                indexBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
