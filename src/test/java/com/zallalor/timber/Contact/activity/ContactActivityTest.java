/*
 * Drives the contact ringtone picker against one in-process ContentProvider class, registered for
 * both the contacts and the media authorities. The provider answers every query from the fixed
 * ROWS table and copies each update or insert into the static writes map, so tests can read back
 * what the activity stored. launch grants or denies both permissions before starting the activity
 * with the song title extra. rows idles the main looper and reads the list back as text. The tests
 * cover sorting, headers and search, a tap that writes a file and sets a ringtone, and the three
 * permission-result paths.
 */
package com.zallalor.timber.Contact.activity;

import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;
import android.app.Application;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    /**
     * Sent to the activity as its "title" extra.
     */
    static final String SONG = "om_namah_shivaya";
    /**
     * The order matters: the grant arrays passed to onRequestPermissionsResult line up with it,
     * contacts first and storage second.
     */
    static final String[] PERMS = {WRITE_CONTACTS, WRITE_EXTERNAL_STORAGE};
    // name, phonebook_label, number, _id, lookup; sorted by label
    static final String[][] ROWS = {{"123 Taxi", "#", "100", "1", "k1"}, {"Anil", "A", "200", "2", "k2"},
            {"aarti", "A", "300", "3", "k3"}, {"Devi", "D", "400", "4", "k4"}, {"王伟", "W", "500", "5", "k5"}};
    /**
     * Maps a projection column name to its index in a ROWS entry; a name missing from this list
     * gives -1.
     */
    static final List<String> COLS = Arrays.asList("display_name", "phonebook_label", "data1", "_id", "lookup");
    /**
     * Static and never cleared, so it spans tests; a later write to the same uri replaces the
     * earlier one.
     */
    static final Map<Uri, ContentValues> writes = new HashMap<>();

    /** The phone's contacts and media store (host). */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored, so rows always come back in ROWS order
         * and any sorting is the activity's own.
         */
        @Override public Cursor query(Uri uri, String[] proj, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(proj);
            for (String[] r : ROWS) {
                // A phone_lookup uri keeps only the row whose number equals its last segment, e.g.
                // a uri ending in 400 returns just Devi.
                if (uri.getPath().startsWith("/phone_lookup") && !r[2].equals(uri.getLastPathSegment())) continue;
                Object[] v = new Object[proj.length];
                // An unknown column falls back through Math.max to index 0, the name: for
                // projection {"_id", "x"} the Devi row gives {"4", "Devi"}.
                for (int i = 0; i < proj.length; i++) v[i] = r[Math.max(0, COLS.indexOf(proj[i]))];
                c.addRow(v);
            }
            return c;
        }
        /**
         * Keeps a copy of the values under the target uri and reports one row changed.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { writes.put(uri, new ContentValues(v)); return 1; }
        /**
         * The new row's uri is the given uri with "7" appended; the test later looks up this uri,
         * read from the contact's custom_ringtone, to find the file path.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { Uri u = Uri.withAppendedPath(uri, "7"); writes.put(u, new ContentValues(v)); return u; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both authorities get the same class, so contacts and media queries read the same ROWS
        // and their writes share the one map.
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        Robolectric.setupContentProvider(Provider.class, "media");
        // AsyncTask work runs inline on the calling thread, so loading finishes before setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ContactActivity launch(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PERMS);
        else shadowOf(app).denyPermissions(PERMS);
        Intent i = new Intent(app, ContactActivity.class).putExtra("title", SONG);
        // setup runs the activity through create, start and resume, so the permission check and
        // the first load have already happened.
        return Robolectric.buildActivity(ContactActivity.class, i).setup().get();
    }

    /** Row names, "letter:" before those showing a header. */
    private List<String> rows(ContactActivity a) {
        // Lets posted list updates land before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView lv = a.findViewById(R.id.lv_contact);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for each position.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView index = row.findViewById(R.id.tv_index);
            out.add((index.getVisibility() == View.VISIBLE ? index.getText() + ":" : "")
                    + ((TextView) row.findViewById(R.id.tv_contact_name)).getText());
        }
        return out;
    }

    @Test
    public void listIsSortedWithHeadersAndSearchFiltersIt() {
        ContactActivity a = launch(true);
        // The provider returns Anil before aarti, so the expected list shows the activity
        // reordering names within a label and showing the header only on each group's first row.
        assertEquals(Arrays.asList("#:123 Taxi", "A:aarti", "Anil", "D:Devi", "W:王伟"), rows(a));

        EditText search = a.findViewById(R.id.et_search);
        // The romanized query "wang" is expected to find 王伟, so matching is not limited to the
        // characters shown.
        search.setText("wang");
        assertEquals(Arrays.asList("王伟"), rows(a));
        // qib is hidden while a filter is active and shown again once the query is cleared.
        assertEquals(View.GONE, a.findViewById(R.id.qib).getVisibility());
        search.setText("zz");
        // A query with no match still leaves one adapter item; after idling, the list is hidden
        // and the empty label is shown.
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_contact)).getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.lv_contact).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_contact).getVisibility());
        search.setText("");
        assertEquals(5, rows(a).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.qib).getVisibility());
    }

    @Test
    public void tapWritesFileAndSetsContactRingtone() {
        ContactActivity a = launch(true);
        // Position 3 of the sorted list (#, aarti, Anil, Devi) is Devi.
        shadowOf((ListView) a.findViewById(R.id.lv_contact)).performItemClick(3);
        // The expected file sits in a folder named after the app, under the contact's name with an
        // .xml extension.
        File f = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Devi.xml");
        assertTrue(f.length() > 0);
        // The contact uri is built from Devi's lookup key k4 and id 4.
        ContentValues contact = writes.get(Uri.parse("content://com.android.contacts/contacts/lookup/k4/4"));
        Uri tone = Uri.parse(contact.getAsString("custom_ringtone"));
        // The ringtone value names the media row inserted by the provider, and that row's _data
        // must be the written file's path.
        assertEquals(f.getAbsolutePath(), writes.get(tone).getAsString("_data"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionResultsLeadToRationaleSettingsOrList() {
        ContactActivity a = launch(false);
        // The first request is kept so that assertNotSame, which compares object identity, can
        // show a new request was made.
        Object asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_CONTACTS, true);
        // 111 is the request code; -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED, so
        // contacts is refused while its rationale is allowed, and a rationale dialog is expected.
        a.onRequestPermissionsResult(111, PERMS, new int[]{-1, 0});
        assertEquals(app.getString(R.string.contact_permission), clickOk(a));
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());

        shadowOf(app).grantPermissions(WRITE_CONTACTS);
        // Now only storage is refused and no rationale is set for it, so the dialog should lead to
        // the app's settings page.
        a.onRequestPermissionsResult(111, PERMS, new int[]{0, -1});
        assertEquals(app.getString(R.string.permission_page_dialog), clickOk(a));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Both are granted, so the list loads all five rows.
        a.onRequestPermissionsResult(111, PERMS, new int[]{0, 0});
        assertEquals(5, rows(a).size());
    }

    /** Presses the latest dialog's OK; returns its message. */
    private String clickOk(ContactActivity a) {
        // Drops earlier intents so that the one read after OK is the intent this dialog started.
        shadowOf(a).clearNextStartedActivities();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted before the message is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
