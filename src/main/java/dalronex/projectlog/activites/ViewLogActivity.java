/*
 * Shows one project's name, description and date with its task list, and lets the user add, edit,
 * delete, pin and unpin tasks through bottom-sheet dialogs and a long-press popup. onCreate calls
 * start(), which reads the project from the launching Intent and creates the DatabaseHandler. It
 * then calls refreshList(), which reloads the tasks, moves pinned ones to the front and passes the
 * list to loadList(). loadList() either shows the RecyclerView or the empty-state text. Every add,
 * edit, delete or pin writes to the database and then calls refreshList() again, so task_list
 * stays the list the adapter was given. The status field carries a dialog's spinner choice to its
 * Add button.
 */
package dalronex.projectlog.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import dalronex.projectlog.R;
import dalronex.projectlog.adapter.ProjectTaskAdapter;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Task;

/**
 * Activity for a single project; the project comes from Intent extras and its tasks from
 * DatabaseHandler.
 */
public class ViewLogActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ProjectTaskAdapter projectTaskAdapter;
   /**
    * Tasks in display order, pinned first; popup() indexes this list with adapter positions.
    */
   ArrayList<Task> task_list;
   TextView tv_ProjectName,tv_ProjectDesc,tv_NoTask,tv_date;
   DatabaseHandler databaseHandler;
   BottomSheetDialog bottomSheetDialog;
   /**
    * Id of the shown project, read from the "id" extra and used for every task query and insert.
    */
   int projectID;
   /**
    * Status of the task being added or edited, as "0" to "3" matching the spinner index (Pending,
    * Completed, Cancelled, In Progress); written by the dialogs' spinner listeners and read when
    * Add is pressed.
    */
   String status;

    /**
     * Last created instance, set at the end of onCreate and null before that; ProjectTaskAdapter's
     * long-press handler reaches popup() through getInstance().
     */
    private static ViewLogActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_log);
        // Must run before refreshList(): it binds the views, sets projectID and creates
        // databaseHandler, all of which refreshList() uses.
        start();
        refreshList();
        instance = this;

    }

    // Inflating the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    // Adding a Task to the Project
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add_task item opens a fresh bottom sheet for a new task each time it is chosen.
        if(item.getItemId() == R.id.add_task){
            bottomSheetDialog =  new BottomSheetDialog(this,R.style.Dialog);
            bottomSheetDialog.setContentView(R.layout.add_task);
            Button add,close;
            add= bottomSheetDialog.findViewById(R.id.btn_d_add);
            close=bottomSheetDialog.findViewById(R.id.btn_d_close);
            MaterialSpinner materialSpinner = bottomSheetDialog.findViewById(R.id.spinner);
            materialSpinner.setItems("Pending","Completed","Cancelled","In Progress");
            materialSpinner.setSelectedIndex(0);
            // The listener is attached after setSelectedIndex(0), so the default matching
            // "Pending" is set by hand; this also clears a value left by an earlier dialog.
            status = "0";
            materialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                   // Maps spinner position to the status string, e.g. choosing "Cancelled" at
                   // position 2 sets "2".
                   switch (position)
                   {
                       case 0:
                           status = "0";
                           break;
                       case 1:
                           status = "1";
                           break;
                       case 2:
                           status ="2";
                           break;
                       case 3:
                           status="3";
                           break;
                   }
                }
            });




            final EditText editText = bottomSheetDialog.findViewById(R.id.edt_d_taskName);

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty string is rejected; text of just spaces is accepted.
                    if(editText.getText().toString().isEmpty())
                    {
                        Toast.makeText(ViewLogActivity.this, "Fill the field", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String taskName = editText.getText().toString();
                        // Doubles each single quote before the name goes to addTaskINProject, e.g.
                        // it's becomes it''s.
                        taskName = taskName.replace("'","''");
                        Task task = new Task(0,taskName,status,String.valueOf(projectID),0);
                        databaseHandler.addTaskINProject(task);
                        Toast.makeText(ViewLogActivity.this, "task added", Toast.LENGTH_SHORT).show();
                        // Reloads before dismissing so the new task appears in the list
                        // underneath.
                        refreshList();
                        bottomSheetDialog.dismiss();
                    }
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });

            bottomSheetDialog.show();
            return true;
        }
        // The Up arrow enabled in start() arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    // CALLED ONCREATE
    public void start()
    {
        recyclerView=findViewById(R.id.list_task);
        tv_ProjectName = findViewById(R.id.tv_projectName);
        tv_ProjectDesc = findViewById(R.id.tv_projectDesc);
        tv_NoTask = findViewById(R.id.tv_noTask);
        tv_date = findViewById(R.id.tv_itemDate);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The project's text fields come from the Intent extras; a missing "id" extra falls back
        // to 0.
        Intent received = getIntent();
        databaseHandler = new DatabaseHandler(this);
        String projectname = received.getStringExtra("projectname");
        String description = received.getStringExtra("projectdesc");
        String date = received.getStringExtra("projectdate");
        projectID = received.getIntExtra("id",0);
        tv_ProjectName.setText(projectname);
        tv_ProjectDesc.setText(description);
        tv_date.setText(date);
        // This first load is replaced right away by refreshList() in onCreate, which also puts
        // pinned tasks first.
        task_list = databaseHandler.returnTaskOfProjectByProjectId(projectID);
    }

    // Loading all the tasks of the project
    public void loadList(ArrayList<Task> list)
    {
        // With an empty list the adapter is not replaced; only the visibility swaps to show
        // tv_NoTask.
        if(list.size()>0) {
            // A new adapter and layout manager are built on each load, wrapping the list object
            // passed in.
            projectTaskAdapter = new ProjectTaskAdapter(this, list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(projectTaskAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            tv_NoTask.setVisibility(View.INVISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.INVISIBLE);
            tv_NoTask.setVisibility(View.VISIBLE);
        }
    }

    // Popup menu when the item is longpressed
    public void popup(final int position, View v)
    {   PopupMenu popupMenu =  new PopupMenu(this,v);
        popupMenu.inflate(R.menu.popup_menu);

            final int pinned,id;
            // position comes from the adapter, which was given task_list itself, so it selects the
            // same task here.
            id=task_list.get(position).getTaskID();
            pinned=task_list.get(position).getPinnedTask();
            if(pinned==1)
            {
                // When the task is already pinned, the third popup item's title is changed to
                // offer unpinning.
                popupMenu.getMenu().getItem(2).setTitle("Unpin");
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch(item.getItemId())
                    {
                        case R.id.edit:
                            // Opens the edit sheet pre-filled with this task's name, status and
                            // current pin value.
                            editTask(id, task_list.get(position).getTaskName(),task_list.get(position).getTaskStatus(),task_list.get(position).getPinnedTask());
                            break;
                        case R.id.delete:
                            databaseHandler.deleteTask(id);
                            // The name is read from task_list before refreshList() replaces the
                            // list.
                            Toast.makeText(ViewLogActivity.this, "Deleted "+ task_list.get(position).getTaskName(), Toast.LENGTH_SHORT).show();
                            refreshList();
                            break;
                        case R.id.pin:
                            // Pinning toggles: ModifyTask rewrites the task with the same name and
                            // status and pin set to 1, or to 0 if it was pinned.
                            if(pinned==0)
                            {
                                databaseHandler.ModifyTask(id, task_list.get(position).getTaskName(),task_list.get(position).getTaskStatus(),1);
                                Toast.makeText(ViewLogActivity.this, "Task Pinned on Top", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                databaseHandler.ModifyTask(id, task_list.get(position).getTaskName(),task_list.get(position).getTaskStatus(),0);
                                Toast.makeText(ViewLogActivity.this, "Task unpinned from Top", Toast.LENGTH_LONG).show();
                            }
                            refreshList();
                            break;
                    }
                    return true;
                }
            });

            popupMenu.show();

    }
    /**
     * Returns null until an instance has run onCreate.
     */
    public static ViewLogActivity getInstance(){
        return   instance;
    }


    // Modifiying any task
    public void editTask(final int id, String taskname, String status,final int pin)
    {         bottomSheetDialog =  new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.add_task);
        Button add,close;
        final EditText editText;
        TextView head;
        add= bottomSheetDialog.findViewById(R.id.btn_d_add);

        close=bottomSheetDialog.findViewById(R.id.btn_d_close);

        head = bottomSheetDialog.findViewById(R.id.title);

        editText = bottomSheetDialog.findViewById(R.id.edt_d_taskName);
        MaterialSpinner materialSpinner = bottomSheetDialog.findViewById(R.id.spinner);
        materialSpinner.setItems("Pending","Completed","Cancelled","In Progress");
        // parseInt needs status "0" to "3"; it selects the matching entry, e.g. "3" shows "In
        // Progress".
        materialSpinner.setSelectedIndex(Integer.parseInt(status));
        head.setText("Editting a Task");
        editText.setText(taskname);
        // Seeds the shared field with the current status so pressing Add without touching the
        // spinner keeps it.
        this.status = status;
        materialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                switch (position)
                {
                    case 0:
                        ViewLogActivity.this.status = "0";
                        break;
                    case 1:
                        ViewLogActivity.this.status = "1";
                        break;
                    case 2:
                        ViewLogActivity.this.status ="2";
                        break;
                    case 3:
                        ViewLogActivity.this.status="3";
                        break;
                }

            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().toString().isEmpty())
                {
                    Toast.makeText(ViewLogActivity.this, "Fill the field", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Writes the typed name, the chosen status and the unchanged pin value back
                    // for this task id.
                    databaseHandler.ModifyTask(id, editText.getText().toString(),ViewLogActivity.this.status,pin);
                    Toast.makeText(ViewLogActivity.this, "task updated", Toast.LENGTH_SHORT).show();
                    refreshList();
                    bottomSheetDialog.dismiss();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();

    }

    public void refreshList()
    {
        // Each refresh replaces task_list with a fresh query result, so earlier positions no
        // longer apply.
        task_list =databaseHandler.returnTaskOfProjectByProjectId(projectID);
        // Move pinned tasks to the top of the list
        for (int i = 0; i < task_list.size(); i++) {
            Task task = task_list.get(i);
            if (task.getPinnedTask() == 1) {
                task_list.remove(task);
                task_list.add(0, task);
            }
        }
        loadList(task_list);
    }


}
