/*
 * Drives MainActivity end to end under Robolectric. Each test seeds the "Projects" database
 * through DatabaseHandler, starts the activity, then acts as a user would: it taps rows,
 * long-presses for popups and presses dialog buttons by their text. Afterwards it checks the list
 * rows, the latest toast and the database. Helpers hide the Robolectric steps: row() first runs
 * pending main-looper work so that list changes are laid out, and choose() calls a popup's item
 * listener directly instead of tapping a shown menu. The backup tests work with one fixed file on
 * external storage.
 */
package dalronex.projectlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dalronex.projectlog.activites.MainActivity;
import dalronex.projectlog.activites.ViewLogActivity;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;
import dalronex.projectlog.model.Task;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so its list and menus exist
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(MainActivity activity, int position) {
        // Adapter changes after a pin, edit or delete are posted to the main looper; without
        // idling first, getChildAt would return the old rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView_projects);
        // Only laid-out rows are children, so positions match adapter positions for the short,
        // unscrolled lists these tests build.
        return list.getChildAt(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Each call opens a new handler on the same application context, so it reads the current
     * database file, including one replaced by a restore.
     */
    private DatabaseHandler db() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    private PopupMenu popup(MainActivity activity, int position) {
        row(activity, position).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int id) {
        // The long press must already have set the popup's listener, and the item id must exist in
        // that popup's menu, or else findItem gives null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    // The views of the latest dialog that show the text.
    private ArrayList<View> shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches, ignoring case, any text that contains the given string, so
        // "Backup" also finds the dialog title "Backup/Restore Logs".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private void press(String button) {
        for (View view : shown(button)) {
            // Keeping only Buttons stops a press from clicking titles or messages that contain the
            // same word, such as "Restore" in the backup dialog title.
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    private File backup() {
        // The file the backup tests expect the app to copy the database to and to restore it from.
        return new File(Environment.getExternalStorageDirectory(), "ProjectLog/Backup/backup.db");
    }

    @Test
    public void mainListShowsProjectsPinnedFirstWithTheirProgress() {
        // This first start runs on an empty database, so the no-projects label shows.
        assertEquals(View.VISIBLE, start().findViewById(R.id.tv_noProject).getVisibility());

        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addProject(new Project(0, "Empty", "", "01-01-2026", 0));
        db.addProject(new Project(0, "Half", "", "01-01-2026", 0));
        // Projects get ids 1, 2 and 3 in insert order, and only Done is pinned. Task project ids
        // "2" and "3" tie the tasks to Half and Done, and status "1" counts as completed.
        db.addProject(new Project(0, "Done", "", "01-01-2026", 1));
        db.addTaskINProject(new Task(0, "a", "1", "2", 0));
        db.addTaskINProject(new Task(0, "b", "0", "2", 0));
        db.addTaskINProject(new Task(0, "c", "1", "3", 0));
        // A second start is needed to read the seeded rows, because the first activity loaded its
        // list while the database was empty.
        MainActivity activity = start();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_noProject).getVisibility());
        // Pinned projects come first: Done, then Empty and Half in insert order. Done's only task
        // has status "1", so the count reads Completed in green instead of 1/1.
        assertEquals("Done", text(row(activity, 0), R.id.tv_itemName));
        assertEquals("Completed", text(row(activity, 0), R.id.tv_itemCount));
        assertEquals(Color.GREEN, ((TextView) row(activity, 0).findViewById(R.id.tv_itemCount)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.item_icpin).getVisibility());
        assertEquals("Empty", text(row(activity, 1), R.id.tv_itemName));
        assertEquals("No tasks", text(row(activity, 1), R.id.tv_itemCount));
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.item_icpin).getVisibility());
        // Half has one task of status "1" out of two, which gives 1/2.
        assertEquals("1/2", text(row(activity, 2), R.id.tv_itemCount));
    }

    @Test
    public void addProjectFromTheSheet() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Adding a Project", text(sheet.getWindow().getDecorView(), R.id.addP_title));

        sheet.findViewById(R.id.btn_d_addProject).performClick();
        assertEquals("Fill the field", ShadowToast.getTextOfLatestToast());
        // With both fields empty, pressing add saves nothing.
        assertEquals(0, db().returnAllProjects().size());

        ((EditText) sheet.findViewById(R.id.edt_d_ProjectName)).setText("Garden");
        ((EditText) sheet.findViewById(R.id.edt_d_ProjectDesc)).setText("Plant trees");
        sheet.findViewById(R.id.btn_d_addProject).performClick();
        assertEquals("Project Logged!", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertEquals("Garden", text(row(activity, 0), R.id.tv_itemName));
        Project saved = db().returnAllProjects().get(0);
        assertEquals("Plant trees", saved.getProjectDesc());
        // The creation date is today's date in dd-MM-yyyy form, set at save time rather than typed
        // in.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), saved.getCreationDate());

        activity.findViewById(R.id.fab_add).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        // The close button dismisses a fresh sheet without saving.
        closed.findViewById(R.id.btn_d_closeD).performClick();
        assertFalse(closed.isShowing());
    }

    @Test
    public void editProjectFromThePopup() {
        db().addProject(new Project(0, "Garden", "Plant trees", "01-01-2026", 0));
        db().addProject(new Project(0, "House", "Paint walls", "01-01-2026", 0));
        MainActivity activity = start();

        // Row 1 is House, because neither project is pinned and rows follow insert order.
        choose(popup(activity, 1), R.id.edit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Editing a Project", text(sheet.getWindow().getDecorView(), R.id.addP_title));
        EditText name = sheet.findViewById(R.id.edt_d_ProjectName);
        assertEquals("House", name.getText().toString());
        // EditText extends TextView, so text() also reads the field.
        assertEquals("Paint walls", text(sheet.getWindow().getDecorView(), R.id.edt_d_ProjectDesc));
        name.setText("Shed");
        sheet.findViewById(R.id.btn_d_addProject).performClick();

        // The edit changes House in place: it keeps row 1 and Garden is left as it was.
        assertEquals("Shed", text(row(activity, 1), R.id.tv_itemName));
        assertEquals("Garden", db().returnAllProjects().get(0).getProjectName());
        assertEquals("Shed", db().returnAllProjects().get(1).getProjectName());
    }

    @Test
    public void pinAndUnpinProject() {
        db().addProject(new Project(0, "Garden", "", "01-01-2026", 0));
        db().addProject(new Project(0, "House", "", "01-01-2026", 0));
        MainActivity activity = start();

        // Pinning House moves it above Garden, from row 1 to row 0.
        choose(popup(activity, 1), R.id.pin);
        assertEquals("Project pinned", ShadowToast.getTextOfLatestToast());
        assertEquals("House", text(row(activity, 0), R.id.tv_itemName));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.item_icpin).getVisibility());

        PopupMenu popup = popup(activity, 0);
        // For a pinned project, item 2 of the popup reads Unpin, and the same pin item toggles it
        // back.
        assertEquals("Unpin", popup.getMenu().getItem(2).getTitle().toString());
        choose(popup, R.id.pin);
        assertEquals("Project unpinned", ShadowToast.getTextOfLatestToast());
        // Once unpinned, House returns to row 1 behind Garden and its pin icon is hidden.
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.item_icpin).getVisibility());
    }

    @Test
    public void deleteProject() {
        db().addProject(new Project(0, "Garden", "", "01-01-2026", 0));
        MainActivity activity = start();

        choose(popup(activity, 0), R.id.delete);
        // The toast names the deleted project, and the empty list brings back the no-projects
        // label.
        assertEquals("Deleted Garden", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().returnAllProjects().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noProject).getVisibility());
    }

    @Test
    public void openProjectLogAndGoUp() {
        db().addProject(new Project(0, "Garden", "Plant trees", "01-02-2026", 0));
        db().addTaskINProject(new Task(0, "Dig", "0", "1", 0));
        MainActivity activity = start();

        row(activity, 0).performClick();
        // The row tap starts ViewLogActivity through an intent, which Robolectric records instead
        // of launching, so the test builds the activity from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ViewLogActivity log = Robolectric.buildActivity(ViewLogActivity.class, intent).setup().get();
        assertEquals("Garden", text(log.getWindow().getDecorView(), R.id.tv_projectName));
        assertEquals("Plant trees", text(log.getWindow().getDecorView(), R.id.tv_projectDesc));
        // The creation date is shown exactly as stored.
        assertEquals("01-02-2026", text(log.getWindow().getDecorView(), R.id.tv_itemDate));
        RecyclerView tasks = log.findViewById(R.id.list_task);
        // Task project id "1" matches Garden's id 1, so Dig is listed.
        assertEquals("Dig", text(tasks.getChildAt(0), R.id.task_name));
        assertEquals(View.INVISIBLE, log.findViewById(R.id.tv_noTask).getVisibility());

        // Up navigation must be enabled on the action bar; the home item then finishes the log.
        assertTrue((log.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(log).clickMenuItem(android.R.id.home);
        assertTrue(log.isFinishing());
    }

    @Test
    public void backupCopiesTheDatabaseOnceStorageIsGranted() throws Exception {
        db().addProject(new Project(0, "Garden", "", "01-01-2026", 0));
        MainActivity activity = start();

        // Without the storage permission, Backup is refused, its dialog closes and no file is
        // written.
        shadowOf(activity).clickMenuItem(R.id.backups);
        assertFalse(shown("Backup/Restore Logs").isEmpty());
        // With no backup file yet, the last-backup line reads never.
        assertFalse(shown("Last Backup created on : never").isEmpty());
        press("Backup");
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(backup().exists());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dialog closed after the refusal, so it has to be opened again for the second try.
        shadowOf(activity).clickMenuItem(R.id.backups);
        press("Backup");
        assertEquals("Backup created successfully!", ShadowToast.getTextOfLatestToast());
        // The backup must be a byte-for-byte copy of the database file.
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("Projects").toPath()), Files.readAllBytes(backup().toPath()));
    }

    @Test
    public void restoreBringsBackTheProjectsOfTheBackup() {
        // The permission is granted before the activity starts, so both Backup and Restore get
        // past the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db().addProject(new Project(0, "Garden", "", "01-01-2026", 0));
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.backups);
        press("Restore");
        // With no backup file, Restore only shows a toast.
        assertEquals("You dont have any backups", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.backups);
        press("Backup");
        // The database changes between backup and restore: Garden is deleted and House is added.
        choose(popup(activity, 0), R.id.delete);
        db().addProject(new Project(0, "House", "", "01-01-2026", 0));
        shadowOf(activity).clickMenuItem(R.id.backups);
        press("Restore");

        assertEquals("Backup restored successfully!", ShadowToast.getTextOfLatestToast());
        // Restore replaces the whole database with the backup: House, added after the backup, is
        // gone and Garden is back, so exactly one row remains.
        assertEquals("Garden", text(row(activity, 0), R.id.tv_itemName));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView_projects)).getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsTheAppAndCloses() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertFalse(shown("ProjectLog").isEmpty());
        // The icon is taken as the first child of the layout that holds the About text, which is
        // where MaDialog.Builder puts its image.
        ImageView icon = (ImageView) ((ViewGroup) shown("About").get(0).getParent()).getChildAt(0);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        press("Close");
        assertFalse(about.isShowing());
    }

    @Test
    public void adBannerIsAskedToLoad() {
        // isLoading turns true once loadAd is called, so this checks that the activity requests an
        // ad during setup.
        AdView banner = start().findViewById(R.id.adView);
        assertTrue(banner.isLoading());
    }
}
