/*
 * Keeps projects and their tasks in a local SQLite database through Android's SQLiteOpenHelper,
 * which opens or creates the "Projects" file and runs onCreate or onUpgrade when needed. Each
 * public method opens its own handle and builds SQL from the column-name constants. Inserts and
 * cursor reads go by column position, so both must follow the column order set in onCreate. A task
 * links to its project only through a text column that holds the project id.
 */
package dalronex.projectlog.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper run onUpgrade on devices that hold an older file.
     */
    private static int DATABASE_VERSION = 2;
    private static String DATABASE_NAME = "Projects";
    private static String PROJECT_TABLE = "Projects_Table";
    private static String TASK_TABLE = "Tasks_Table";
    private static String PROJECT_PINNED_KEY = "pinned";
    private static String NAME_KEY = "name";
    private static String DESCRIPTION_KEY = "description";
    private static String ID_KEY = "id";
    private static String PROJECTID_KEY = "id";
    private static String DATE_KEY = "date";
    private static String TASK_ID_KEY = "TAKS_id";
    private static String TASKNAME_KEY = "Task_name";
    private static String TASKSTATUS_KEY = "Status";
    private static String TASK_PINNED_KEY = "pinned";
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // Project columns are id, name, description, date, pinned; task columns are id, name,
            // status, project id, pinned, and the positional inserts and reads rely on this order.
            sqLiteDatabase.execSQL("create table " + PROJECT_TABLE + "( " + ID_KEY + " INTEGER PRIMARY KEY  AUTOINCREMENT, " + NAME_KEY + " text, " + DESCRIPTION_KEY + " text," + DATE_KEY + " text," + PROJECT_PINNED_KEY + " INTEGER )");
            sqLiteDatabase.execSQL("create table " + TASK_TABLE + "( " + TASK_ID_KEY + " INTEGER PRIMARY KEY  AUTOINCREMENT, " + TASKNAME_KEY + " text," + TASKSTATUS_KEY + " text," + PROJECTID_KEY + " text," + TASK_PINNED_KEY + " INTEGER )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The ALTERs run in turn, and the first one that throws skips the rest; the exception is
        // printed, not passed on.
        try {
            sqLiteDatabase.execSQL("ALTER TABLE " + TASK_TABLE + " ADD COLUMN " + TASK_PINNED_KEY + " INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE " + PROJECT_TABLE + " ADD COLUMN " + DATE_KEY + " TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE " + PROJECT_TABLE + " ADD COLUMN " + TASK_PINNED_KEY + " INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Creates any table still missing; onCreate catches its own exceptions, so an existing
        // table only prints a stack trace.
        onCreate(sqLiteDatabase);
    }

    public void addProject(Project project) {
        SQLiteDatabase database = getWritableDatabase();

        // The null first value lets AUTOINCREMENT assign the id, so the Project's own id is not
        // stored.
        database.execSQL("insert into " + PROJECT_TABLE + " values(null, ?, ?, ?, ?)", new Object[]{project.getProjectName(), project.getProjectDesc(), project.getCreationDate(), project.getPinned()});
        database.close();
    }

    public void addTaskINProject(Task task) {
        SQLiteDatabase database = getWritableDatabase();

        // Status and project id go into text columns, pinned into an integer one.
        database.execSQL("insert into " + TASK_TABLE + " values(null, ?, ?, ?, ?)", new Object[]{task.getTaskName(), task.getTaskStatus(), task.getProjectId(), task.getPinnedTask()});
        database.close();
    }

    public void deleteProject(int id) {
        SQLiteDatabase database = getWritableDatabase();
        // Tasks that carry this project's id stay in the task table.
        database.execSQL("delete from " + PROJECT_TABLE + " where " + ID_KEY + " = " + id);

        Log.i("DELETED", "DELETED " + id);
        database.close();
    }

    public void deleteTask(int taskId) {
        SQLiteDatabase database =  getWritableDatabase();
        database.execSQL("delete from " + TASK_TABLE + " where " + TASK_ID_KEY + " = " + taskId);

        Log.i("DELETED", "DELETED " + taskId);
        database.close();
    }

    /**
     * Overwrites name, description and pinned for the row with this id; the creation date keeps
     * its stored value, and no matching row means no change.
     */
    public void ModifyProject(int id, String name , String description, int pinned) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("update " + PROJECT_TABLE + " set " + NAME_KEY + " = ?," + DESCRIPTION_KEY + " = ?," + PROJECT_PINNED_KEY + " = ?" +  " where " + ID_KEY + " = " + id, new Object[]{name, description, pinned});
        database.close();
    }

    public void ModifyTask(int taskId, String name, String status, int pinned) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("update " + TASK_TABLE + " set " + TASKNAME_KEY + " = ?," + TASKSTATUS_KEY + " = ?," + TASK_PINNED_KEY + " = ? where " + TASK_ID_KEY + " = " + taskId, new Object[]{name, status, pinned});
        sqLiteDatabase.close();
    }

    public void ModifyStatus(int taskId, String status) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("update " + TASK_TABLE + " set " + TASKSTATUS_KEY + " = ? where " + TASK_ID_KEY + " = " + taskId, new Object[]{status});
        sqLiteDatabase.close();
    }
    public ArrayList<Project> returnAllProjects() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + PROJECT_TABLE, null);
        ArrayList<Project> projects = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Columns map by position, so a row (3, "App", "notes", d, 1) becomes Project(3,
            // "App", "notes", d, 1), with the id read as a string and parsed back to int.
            projects.add(new Project(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));

        }

        database.close();
        return projects;
    }

    public ArrayList<Task> returnTaskOfProjectByProjectId(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Task> tasks = new ArrayList<>();
        // The task table's "id" column holds the project id, so this picks that project's tasks; a
        // project with none yields an empty list.
        Cursor cursor=database.rawQuery("SELECT * FROM " + TASK_TABLE + " WHERE " + PROJECTID_KEY + " = " + id, null);

        // moveToFirst is false on an empty result, so the do-while body runs only when a row
        // exists.
        if (cursor.moveToFirst()) {
            do {
                tasks.add(new Task(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4)));
            } while(cursor.moveToNext());
        }
        return tasks;
    }
}
