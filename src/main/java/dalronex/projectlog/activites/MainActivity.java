/*
 * Runs the app's main screen: it lists the projects stored through DatabaseHandler with pinned
 * ones first, opens a bottom sheet to add or edit a project, and offers a popup per row to edit,
 * pin or unpin, or delete. After every change, refreshList reloads the whole list from the
 * database and rebuilds the adapter, so project_list is the single in-memory copy that row
 * positions index into. The options menu also holds an About dialog and backup/restore actions,
 * which copy the database file named "Projects" to or from ProjectLog/Backup/backup.db on external
 * storage once write permission is granted. A banner ad is loaded when the screen starts.
 */
package dalronex.projectlog.activites;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import dalronex.madialog.MaDialog;
import dalronex.madialog.MaDialogListener;
import dalronex.projectlog.R;
import dalronex.projectlog.adapter.ProjectListAdapter;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;

public class MainActivity extends AppCompatActivity {

    DatabaseHandler databaseHandler;
    /**
     * Holds the projects in display order, pinned first, as built by refreshList; every position
     * passed to popup and ViewLog indexes into this list.
     */
    ArrayList<Project> project_list;
    RecyclerView recyclerView_projects;
    TextView textView_noItems;
    FloatingActionButton fab_add;
    ProjectListAdapter projectListAdapter;
    /**
     * Resolved once, when the activity object is built; the backup paths and the last-backup date
     * check are all relative to this directory.
     */
    File sd = Environment.getExternalStorageDirectory();
    BottomSheetDialog bottomSheetDialog;
    private AdView mAdView;
    /**
     * Set at the end of onCreate, so getInstance returns null until the first activity has been
     * created, and after that it returns the most recently created one.
     */
    private static MainActivity instance;

    public static MainActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // start must run before refreshList and before the ad listener is set, because it creates
        // databaseHandler and assigns mAdView; setContentView must come first so its findViewById
        // calls find the views.
        start();
        refreshList();
        instance = this;
        //Ad Loader
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 means add, so the "null" id is never parsed; the empty name makes the
                // sheet show the adding title.
                addOrEditProjects(0,"null","","",0);
            }
        });
    }

    /**
     * Binds the toolbar, list, empty-state label and add button, creates the database handler,
     * then initializes the ads SDK and requests a banner for the ad view.
     */
    public void start() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView_projects = findViewById(R.id.recyclerView_projects);
        textView_noItems = findViewById(R.id.tv_noProject);
        fab_add = findViewById(R.id.fab_add);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        databaseHandler = new DatabaseHandler(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Builds the row menu for the project at position, reading that project from project_list when
     * the menu opens and again when an item is clicked.
     */
    public void popup(final int position, View anchor){
        PopupMenu popup = new PopupMenu(this,anchor);
        popup.inflate(R.menu.popup_menu);
        final int pinned = project_list.get(position).getPinned();
        // A pinned value of 1 marks a pinned project, so the third menu item is retitled to offer
        // the opposite action.
        if(pinned==1){
            popup.getMenu().getItem(2).setTitle("Unpin");
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // These values are read before the switch because, after deletion or refreshList,
                // project_list no longer holds the same project at this position.
                final int delProjectId = project_list.get(position).getProjectId();
                final String updateProjectId = String.valueOf(project_list.get(position).getProjectId());
                final String updateProjectTitle = project_list.get(position).getProjectName();
                final String updateProjectDesc = project_list.get(position).getProjectDesc();

                switch (item.getItemId()) {
                    case R.id.edit:
                        addOrEditProjects(1,updateProjectId,updateProjectTitle,updateProjectDesc,pinned);
                        break;
                    case R.id.pin:
                        // Pinning toggles by rewriting the project with its current name and
                        // description and only the pinned flag changed to 1 or 0.
                        if(pinned==0){
                            databaseHandler.ModifyProject(project_list.get(position).getProjectId(),updateProjectTitle,updateProjectDesc,1);
                            Toast.makeText(MainActivity.this,"Project pinned",Toast.LENGTH_LONG).show();
                            projectListAdapter.notifyDataSetChanged();
                        } else {
                            databaseHandler.ModifyProject(project_list.get(position).getProjectId(),updateProjectTitle,updateProjectDesc,0);
                            Toast.makeText(MainActivity.this,"Project unpinned",Toast.LENGTH_LONG).show();
                            projectListAdapter.notifyDataSetChanged();
                        }
                       // Reloading re-sorts the list so that a newly pinned project moves to the
                       // top, or an unpinned one leaves the top group.
                       refreshList();
                        break;
                    case R.id.delete:
                        databaseHandler.deleteProject(delProjectId);
                        // The name shown is still found at this position because project_list is
                        // only rebuilt by the refreshList call below.
                        Toast.makeText(MainActivity.this,"Deleted "+project_list.get(position).getProjectName(),Toast.LENGTH_SHORT).show();
                        refreshList();
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Opens ViewLogActivity for one project, passing its id and list position plus its name,
     * description and creation date as extras, all read from project_list at that position.
     */
    public void ViewLog(int projectId, int position){
        Intent intent = new Intent(MainActivity.this,ViewLogActivity.class);
        intent.putExtra("id",projectId);
        intent.putExtra("pos",position);
        intent.putExtra("projectname",project_list.get(position).getProjectName());
        intent.putExtra("projectdesc",project_list.get(position).getProjectDesc());
        intent.putExtra("projectdate",project_list.get(position).getCreationDate());
        startActivity(intent);
    }

    /**
     * A mode above 0 edits the project whose numeric id is given as text; mode 0 creates a new
     * one. name, desc and pin prefill the sheet and are carried over unchanged for the pinned
     * flag.
     */
    public void addOrEditProjects(final int mode, final String projectId, final String name, final String desc, final int pin){
        bottomSheetDialog = new BottomSheetDialog(this,R.style.Dialog);
        bottomSheetDialog.setContentView(R.layout.add_project);
        Button add = bottomSheetDialog.findViewById(R.id.btn_d_addProject);
        Button cancel = bottomSheetDialog.findViewById(R.id.btn_d_closeD);
        final TextView title = bottomSheetDialog.findViewById(R.id.addP_title);
        final EditText editText = bottomSheetDialog.findViewById(R.id.edt_d_ProjectName);
        final EditText editTextDesc = bottomSheetDialog.findViewById(R.id.edt_d_ProjectDesc);
        editText.setText(name);
        editTextDesc.setText(desc);
        // The heading depends only on whether a name was passed in, not on mode.
        if (editText.getText().toString().isEmpty()){
            title.setText("Adding a Project");
        } else {
            title.setText("Editing a Project");
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Input is rejected only when both fields are empty, so a project can be saved
                // with just a name or just a description.
                if (editText.getText().toString().isEmpty() && editTextDesc.getText().toString().isEmpty()){
                    Toast t = Toast.makeText(MainActivity.this,"Fill the field",Toast.LENGTH_SHORT);
                    t.show();
                }else if (mode>0){
                    // Each apostrophe is doubled before the text reaches the database handler, so
                    // a name typed as it's is passed on as it''s.
                    String title = editText.getText().toString().replace("'","''");
                    String desc = editTextDesc.getText().toString().replace("'","''");
                    // projectId arrives as text, so it is parsed here; the unchanged pin value
                    // keeps the project's pinned state through an edit.
                    databaseHandler.ModifyProject(Integer.parseInt(projectId),title,desc,pin);
                    refreshList();
                    bottomSheetDialog.dismiss();
                }
                else {
                    String title = editText.getText().toString().replace("'","''");
                    String desc = editTextDesc.getText().toString().replace("'","''");
                    Date currentTime = Calendar.getInstance().getTime();
                    System.out.println("Current time => " + currentTime);
                    // The creation date is stored as text with a two-digit day, a two-digit month
                    // and a four-digit year, separated by dashes.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    String formattedDate = df.format(currentTime);
                    // The new project is built with 0 in its first and last arguments, and the
                    // dated, escaped fields in between.
                    Project project = new Project(0,title,desc,formattedDate,0);
                    databaseHandler.addProject(project);
                    Toast t = Toast.makeText(MainActivity.this,"Project Logged!",Toast.LENGTH_SHORT);
                    t.show();
                    refreshList();
                    bottomSheetDialog.dismiss();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes the list match the database after returning from another
        // screen or after a restore.
        refreshList();
        super.onResume();
    }

    /**
     * A new adapter and layout manager are attached on each call. With no data, only the
     * visibility changes, so the recycler view keeps its previous adapter but is hidden behind the
     * empty-state label.
     */
    public void loadList(ArrayList data) {
        if (data.size() > 0) {
            // if there is value...
            projectListAdapter = new ProjectListAdapter(this, data);
            recyclerView_projects.setLayoutManager(new LinearLayoutManager(this));
            recyclerView_projects.setItemAnimator(new DefaultItemAnimator());
            recyclerView_projects.setAdapter(projectListAdapter);
            recyclerView_projects.setVisibility(View.VISIBLE);
            textView_noItems.setVisibility(View.INVISIBLE);
        } else {
            // if the there no item found
            recyclerView_projects.setVisibility(View.INVISIBLE);
            textView_noItems.setVisibility(View.VISIBLE);

        }
    }

    public void refreshList() {
        // The order returned by returnAllProjects is kept for unpinned projects; the loop below
        // moves pinned ones to the front.
        project_list = databaseHandler.returnAllProjects();
        // move pinned projects to the top of the list
        for(int i=0;i<project_list.size();i++) {
            Project pinnedProjects = project_list.get(i);
            if(pinnedProjects.getPinned()==1) {
                project_list.remove(pinnedProjects);
                project_list.add(0,pinnedProjects);
            }
        }
        loadList(project_list);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The last-backup date comes from the backup file's last-modified time, or "never" when
        // the file does not exist.
        if (id == R.id.backups) {
            String date ;
            File f = new File(sd+"/ProjectLog/Backup/backup.db");
            if(f.exists()){
                Date lastBackupDate = new Date(f.lastModified());
               date = lastBackupDate.toString();
            } else {
                date = "never";
            }
            new MaDialog.Builder(MainActivity.this).setTitle("Backup/Restore Logs").setImage(R.drawable.backup).
                    setMessage("!! Restoring Logs will overwrite current logs !!\n" + "!! Backup-ing will overwrite previous backups !!\n\nLast Backup created on : "+date)
                    .setMessageTextColor(Color.RED).setButtonOrientation(LinearLayout.HORIZONTAL).
                    AddNewButton(R.style.DialogButton, "Backup", new MaDialogListener() {
                        @Override
                        public void onClick() {
                            // Both dialog buttons ask for external-storage write permission
                            // through the permissions library, and they copy files only in
                            // onGranted.
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
                            Permissions.check(MainActivity.this, permissions, "Please provide storage permission to Backup logs.", options, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    exportDB();
                                    // Reloading after the copy refreshes the list from the
                                    // database.
                                    refreshList();

                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).
                    AddNewButton(R.style.DialogButton, "Restore", new MaDialogListener() {
                        @Override
                        public void onClick() {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
                            Permissions.check(MainActivity.this, permissions, "Please provide storage permission to Restore logs.", options, new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    // The restored file replaces the database in place, and
                                    // refreshList then reads the projects back through
                                    // databaseHandler.
                                    importDB();
                                    refreshList();
                                }

                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).build();
        } else if (id == R.id.about){
            new MaDialog.Builder(MainActivity.this).setImage(R.mipmap.ic_launcher).setTitle("About").
                    setMessage("ProjectLog\n"+"Version : 1.4"+"\n"+"Developed by Jane Doe"+"\n\nThis app stores logs in local storage(phone storage)" +
                            "If you uninstall the app your logs will be gone for ever, " +
                            "Be sure to backup your logs before uninstalling  the app so you can restore them after installing the app again.").AddNewButton(R.style.DialogButton, "Close", new MaDialogListener() {
                @Override
                public void onClick() {

                }
            }).build();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Overwrites the app's "Projects" database file with the bytes of backup.db. Nothing happens
     * when external storage is not writable, and any I/O exception is printed and shown as a
     * toast.
     */
    private void importDB() {

        try {

            if (sd.canWrite()) {
                File dest = new File(sd+"/ProjectLog/Backup/");
                // A missing backup folder means no backup can exist, so the folder is created and
                // the user is told; a folder without backup.db instead fails when opening the
                // stream and ends in the catch block.
                if(!dest.exists()){
                    dest.mkdirs();
                    Toast.makeText(this,"You dont have any backups",Toast.LENGTH_LONG).show();
                } else {
                    String backupDBPath = "backup.db";

                    File currentDB = getDatabasePath("Projects");
                    File backupDB = new File(sd, "/ProjectLog/Backup/"+backupDBPath);

                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB)
                            .getChannel();
                    // Copies the whole source, from position 0 through its current size, into the
                    // destination channel.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(getBaseContext(), "Backup restored successfully!", Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
                    .show();

        }
    }

    /**
     * Copies the app's "Projects" database file to backup.db, creating the backup folder first if
     * needed and replacing any earlier backup. It does nothing when external storage is not
     * writable, and shows any exception as a toast.
     */
    private void exportDB() {

        try {

            if (sd.canWrite()) {
                File dest = new File(sd+"/ProjectLog/Backup/");
                if(!dest.exists()){
                    dest.mkdirs();
                }

                String backupDBPath = "backup.db";

                File currentDB = getDatabasePath("Projects");
                File backupDB = new File(sd, "/ProjectLog/Backup/"+backupDBPath);

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB)
                        .getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getBaseContext(), "Backup created successfully!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
                    .show();

        }
    }

}
