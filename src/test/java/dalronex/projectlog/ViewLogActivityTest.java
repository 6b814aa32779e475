/*
 * Tests ViewLogActivity, the task log of one project, under Robolectric. Before each test two
 * projects are stored: Garden with id 1 and House with id 2. open() reaches Garden's log through
 * MainActivity's row tap, so the intent carries what the app itself sends. Tests then add, edit,
 * pin, delete and change the status of tasks through the sheet, popups and row spinners, and check
 * rows, toasts and the database. A task's status is the index of its name in the spinner list.
 */
package dalronex.projectlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import dalronex.projectlog.activites.MainActivity;
import dalronex.projectlog.activites.ViewLogActivity;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;
import dalronex.projectlog.model.Task;

@RunWith(RobolectricTestRunner.class)
public class ViewLogActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own handler on the
     * same application database.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Before
    public void twoProjects() {
        db.addProject(new Project(0, "Garden", "Plant trees", "01-01-2026", 0));
        db.addProject(new Project(0, "House", "Paint walls", "01-01-2026", 0));
    }

    // Opens the first project's log as MainActivity does: a tap on its row.
    private ViewLogActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.recyclerView_projects);
        // Row 0 is Garden, because neither project is pinned and rows follow insert order.
        projects.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewLogActivity.class, intent).setup().get();
    }

    private View row(ViewLogActivity activity, int position) {
        // Status and pin changes post list updates to the main looper; idling lays them out before
        // a row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_task);
        return list.getChildAt(position);
    }

    private String name(ViewLogActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.task_name)).getText().toString();
    }

    private PopupMenu popup(ViewLogActivity activity, int position) {
        row(activity, position).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int id) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    // Opens the spinner's drop-down and taps the status: the drop-down leaves out the selected one.
    private void pick(MaterialSpinner spinner, int status) {
        spinner.expand();
        // For example, with index 0 selected, status 2 gives position 1, which is Cancelled in
        // [Completed, Cancelled, In Progress]. With index 3 selected, status 1 stays at 1, which
        // is Completed in [Pending, Completed, Cancelled]. status must differ from the selected
        // index, because that item is not in the list.
        int position = status > spinner.getSelectedIndex() ? status - 1 : status;
        spinner.getListView().performItemClick(null, position, position);
    }

    @Test
    public void addTaskFromTheSheet() {
        // Paint belongs to House, id 2, so Garden's log starts empty with the no-task label shown.
        db.addTaskINProject(new Task(0, "Paint", "0", "2", 0));
        ViewLogActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noTask).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.add_task);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_d_add).performClick();
        assertEquals("Fill the field", ShadowToast.getTextOfLatestToast());
        // With an empty name, pressing add saves nothing.
        assertEquals(0, db.returnTaskOfProjectByProjectId(1).size());

        MaterialSpinner spinner = sheet.findViewById(R.id.spinner);
        assertEquals("[Pending, Completed, Cancelled, In Progress]", spinner.getItems().toString());
        pick(spinner, 2);
        ((EditText) sheet.findViewById(R.id.edt_d_taskName)).setText("Dig");
        sheet.findViewById(R.id.btn_d_add).performClick();

        assertEquals("task added", ShadowToast.getTextOfLatestToast());
        assertEquals("Dig", name(activity, 0));
        assertEquals("Cancelled", ((TextView) row(activity, 0).findViewById(R.id.status_spinneR)).getText().toString());
        // The database keeps the index "2", while the row shows the name Cancelled.
        assertEquals("2", db.returnTaskOfProjectByProjectId(1).get(0).getTaskStatus());
        // House's task is left untouched by the add.
        assertEquals(1, db.returnTaskOfProjectByProjectId(2).size());
    }

    @Test
    public void editTaskFromThePopup() {
        db.addTaskINProject(new Task(0, "Dig", "3", "1", 0));
        ViewLogActivity activity = open();

        choose(popup(activity, 0), R.id.edit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Editting a Task", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        EditText name = sheet.findViewById(R.id.edt_d_taskName);
        assertEquals("Dig", name.getText().toString());
        MaterialSpinner spinner = sheet.findViewById(R.id.spinner);
        // The sheet preselects the task's stored status, where "3" is In Progress.
        assertEquals(3, spinner.getSelectedIndex());
        name.setText("Dig deeper");
        pick(spinner, 1);
        sheet.findViewById(R.id.btn_d_add).performClick();

        assertEquals("task updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Dig deeper", name(activity, 0));
        // Both the new name and the new status are saved to the same task.
        assertEquals("1", db.returnTaskOfProjectByProjectId(1).get(0).getTaskStatus());
    }

    @Test
    public void pinAndUnpinTask() {
        db.addTaskINProject(new Task(0, "Dig", "0", "1", 0));
        db.addTaskINProject(new Task(0, "Water", "0", "1", 0));
        ViewLogActivity activity = open();

        // Pinning Water, at row 1, moves it to row 0, and only its pin icon shows.
        choose(popup(activity, 1), R.id.pin);
        assertEquals("Task Pinned on Top", ShadowToast.getTextOfLatestToast());
        assertEquals("Water", name(activity, 0));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.item_pin).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.item_pin).getVisibility());

        PopupMenu popup = popup(activity, 0);
        // For a pinned task, item 2 reads Unpin, and the same pin item then unpins it.
        assertEquals("Unpin", popup.getMenu().getItem(2).getTitle().toString());
        choose(popup, R.id.pin);
        assertEquals("Task unpinned from Top", ShadowToast.getTextOfLatestToast());
        // Once unpinned, Water falls back behind Dig, so the rows follow insert order again.
        assertEquals("Dig", name(activity, 0));
    }

    @Test
    public void deleteTask() {
        db.addTaskINProject(new Task(0, "Dig", "0", "1", 0));
        ViewLogActivity activity = open();

        choose(popup(activity, 0), R.id.delete);
        // The toast names the task, and with no tasks left the no-task label returns.
        assertEquals("Deleted Dig", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.returnTaskOfProjectByProjectId(1).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noTask).getVisibility());
    }

    @Test
    public void changeStatusFromTheRowIsCountedOnTheMainList() {
        db.addTaskINProject(new Task(0, "Dig", "0", "1", 0));
        db.addTaskINProject(new Task(0, "Water", "0", "1", 0));
        ViewLogActivity activity = open();

        // Picking from a row's own spinner saves the status at once, with no sheet or button.
        pick((MaterialSpinner) row(activity, 1).findViewById(R.id.status_spinneR), 1);
        // get(1) is Water, because tasks come back in insert order.
        assertEquals("1", db.returnTaskOfProjectByProjectId(1).get(1).getTaskStatus());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.recyclerView_projects);
        // A fresh MainActivity counts the changed status: one completed task out of two.
        assertEquals("1/2", ((TextView) projects.getChildAt(0).findViewById(R.id.tv_itemCount)).getText().toString());

        // The row's task keeps the new status: pinning it afterwards writes it back unchanged.
        choose(popup(activity, 1), R.id.pin);
        assertEquals("1", db.returnTaskOfProjectByProjectId(1).get(1).getTaskStatus());
        // After the pin, Water is row 0, so its status is read there.
        assertEquals("Completed", ((TextView) row(activity, 0).findViewById(R.id.status_spinneR)).getText().toString());
    }
}
