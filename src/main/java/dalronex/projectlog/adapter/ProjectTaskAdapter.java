/*
 * Binds tasks to rows with the task name, a pin icon and a status spinner whose choice is written
 * straight to the database. Long presses go to ViewLogActivity.popup() through its static
 * instance. The list is the object that ViewLogActivity holds as task_list, so adapter positions
 * index that list directly.
 */
package dalronex.projectlog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.List;

import dalronex.projectlog.R;
import dalronex.projectlog.activites.ViewLogActivity;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Task;

public class ProjectTaskAdapter extends RecyclerView.Adapter<ProjectTaskAdapter.MyViewHolder> {

    private List<Task> taskList;
    /**
     * Context used to open a DatabaseHandler when a row's status is changed.
     */
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView taskName;
        public MaterialSpinner materialSpinner;
        public ImageView ic_pin;
        public MyViewHolder(View view) {
            super(view);
            taskName = view.findViewById(R.id.task_name);
            materialSpinner = view.findViewById(R.id.status_spinneR);
            ic_pin = view.findViewById(R.id.item_pin);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                   // Long press hands the adapter position and row view to the running
                   // ViewLogActivity's popup menu.
                   ViewLogActivity.getInstance().popup(getAdapterPosition(),v);
                    return true;
                }
            });
        }
    }


    public ProjectTaskAdapter(Context context,List<Task> taskList) {
        this.taskList = taskList;
        mContext=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Task task = taskList.get(position);
        // The pin icon is shown only for tasks whose pinned value is 1.
        if(taskList.get(position).getPinnedTask()==1)
        {
            holder.ic_pin.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ic_pin.setVisibility(View.INVISIBLE);
        }
        holder.taskName.setText(task.getTaskName());
        holder.materialSpinner.setItems("Pending","Completed","Cancelled","In Progress");
        // The status string must parse to 0 to 3, the index into the four entries set on the line
        // above.
        holder.materialSpinner.setSelectedIndex(Integer.parseInt(task.getTaskStatus()));
        // The listener is attached after the initial selection, so binding the row doesn't trigger
        // a database write.
        holder.materialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                DatabaseHandler db = new DatabaseHandler(mContext);
                // The spinner position becomes the status code, e.g. choosing "Completed" stores
                // "1"; the in-memory Task is updated too so it matches the database.
                db.ModifyStatus(task.getTaskID(), String.valueOf(position));
                task.setTaskStatus(String.valueOf(position));
            }
        });

    }



    @Override
    public int getItemCount() {

        return taskList.size();
    }
}
