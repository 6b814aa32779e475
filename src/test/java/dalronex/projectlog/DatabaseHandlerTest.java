/*
 * Checks DatabaseHandler against a real SQLite file under Robolectric. One test checks that a
 * hand-built version-1 database keeps its rows once the handler opens it. The other checks that
 * looking up tasks matches the project id exactly.
 */
package dalronex.projectlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;
import dalronex.projectlog.model.Task;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionOneDatabaseIsUpgradedWithItsRowsKept() {
        // The databases folder must exist before openOrCreateDatabase can create the file in it.
        context.getDatabasePath("Projects").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Projects"), null);
        // This old schema has no creation date and no pinned columns; the asserts at the end show
        // that after the upgrade they read as null and 0.
        old.execSQL("create table Projects_Table( id INTEGER PRIMARY KEY  AUTOINCREMENT, name text, description text)");
        old.execSQL("create table Tasks_Table( TAKS_id INTEGER PRIMARY KEY  AUTOINCREMENT, Task_name text,Status text,id text)");
        old.execSQL("insert into Projects_Table values(null, 'Garden', 'Plant trees')");
        old.execSQL("insert into Tasks_Table values(null, 'Dig', '1', '1')");
        // setVersion writes SQLite's user_version, which marks the file as schema version 1 before
        // the handler opens it.
        old.setVersion(1);
        old.close();

        DatabaseHandler db = new DatabaseHandler(context);
        Project project = db.returnAllProjects().get(0);
        assertEquals("Garden", project.getProjectName());
        assertEquals("Plant trees", project.getProjectDesc());
        assertNull(project.getCreationDate());
        assertEquals(0, project.getPinned());
        // Garden received id 1 as the first autoincrement row, and the task's text id '1' must
        // still match the int 1.
        Task task = db.returnTaskOfProjectByProjectId(1).get(0);
        assertEquals("Dig", task.getTaskName());
        assertEquals(0, task.getPinnedTask());
    }

    @Test
    public void tasksAreFoundByTheirProjectIdOnly() {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addTaskINProject(new Task(0, "Dig", "0", "1", 0));
        db.addTaskINProject(new Task(0, "Paint", "0", "2", 0));
        // The "12" row guards against a match on the text form: looking up 1 must not also return
        // the task of project 12.
        db.addTaskINProject(new Task(0, "Sweep", "0", "12", 0));

        ArrayList<Task> tasks = db.returnTaskOfProjectByProjectId(1);
        assertEquals(1, tasks.size());
        assertEquals("Dig", tasks.get(0).getTaskName());
        // A project with no tasks gives an empty list, not null.
        assertEquals(0, db.returnTaskOfProjectByProjectId(3).size());
    }
}
