package dalronex.projectlog;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalronex.projectlog.activites.MainActivity;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;
import dalronex.projectlog.model.Task;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_projects);
        return list.getChildAt(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mainListShowsProjectsPinnedFirstWithTheirProgress() {
        assertEquals(View.VISIBLE, start().findViewById(R.id.tv_noProject).getVisibility());

        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addProject(new Project(0, "Empty", "", "01-01-2026", 0));
        db.addProject(new Project(0, "Half", "", "01-01-2026", 0));
        db.addProject(new Project(0, "Done", "", "01-01-2026", 1));
        db.addTaskINProject(new Task(0, "a", "1", "2", 0));
        db.addTaskINProject(new Task(0, "b", "0", "2", 0));
        db.addTaskINProject(new Task(0, "c", "1", "3", 0));
        MainActivity activity = start();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_noProject).getVisibility());
        assertEquals("Done", text(row(activity, 0), R.id.tv_itemName));
        assertEquals("Completed", text(row(activity, 0), R.id.tv_itemCount));
        assertEquals(Color.GREEN, ((TextView) row(activity, 0).findViewById(R.id.tv_itemCount)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.item_icpin).getVisibility());
        assertEquals("Empty", text(row(activity, 1), R.id.tv_itemName));
        assertEquals("No tasks", text(row(activity, 1), R.id.tv_itemCount));
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.item_icpin).getVisibility());
        assertEquals("1/2", text(row(activity, 2), R.id.tv_itemCount));
    }
}
