/*
 * Binds projects to rows showing the name, a pin icon and a progress label, and forwards row taps
 * and long presses to MainActivity through its static getInstance(). For each bound row it queries
 * the project's tasks with a new DatabaseHandler and counts the tasks whose status is "1" to build
 * the label. The label is "No tasks", a done/total count, or "Completed" in green when every task
 * has status "1".
 */
package dalronex.projectlog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalronex.projectlog.R;
import dalronex.projectlog.activites.MainActivity;
import dalronex.projectlog.model.DatabaseHandler;
import dalronex.projectlog.model.Project;
import dalronex.projectlog.model.Task;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.MyViewHolder> {

    private List<Project> projectList;
    /**
     * Context used to open a DatabaseHandler on each bind.
     */
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView projectName;
        public TextView tvCount;
        public ImageView ic_pin;

        public MyViewHolder(View view) {
            super(view);
            projectName = view.findViewById(R.id.tv_itemName);
            tvCount = view.findViewById(R.id.tv_itemCount);
            ic_pin = view.findViewById(R.id.item_icpin);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press hands the row's adapter position and view to MainActivity's
                    // popup.
                    MainActivity.getInstance().popup(getAdapterPosition(),v);
                    return true;
                }
            });



            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Tap passes the tapped project's id and its position to MainActivity.ViewLog.
                    MainActivity.getInstance().ViewLog(projectList.get(getAdapterPosition()).getProjectId(),getAdapterPosition());
                    Log.i("ADAPTER", String.valueOf(getAdapterPosition()));

                }
            });

        }
    }


    public ProjectListAdapter(Context context, List<Project> projectList) {
        this.projectList = projectList;
        mContext=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Project project = projectList.get(position);
        holder.projectName.setText(project.getProjectName());
        // A database query runs for every row bind to get this project's tasks.
        DatabaseHandler databaseHandler = new DatabaseHandler(mContext);
        ArrayList<Task> alltasks = databaseHandler.returnTaskOfProjectByProjectId(project.getProjectId());
        if(project.getPinned()==1)
            holder.ic_pin.setVisibility(View.VISIBLE);
        else
            holder.ic_pin.setVisibility(View.INVISIBLE);
        // The label is rewritten on each pass, so the last pass decides it. For example, 3 tasks
        // with 2 at status "1" end as "2/3", and 3 of 3 end as "Completed".
        if(alltasks.size()>0) {
            int completedTasks=0;
            for(int i =0;i<alltasks.size();i++)
            {
                if(alltasks.get(i).getTaskStatus().equals("1"))
                {
                    completedTasks++;
                }

                if(completedTasks==alltasks.size()) {
                    holder.tvCount.setTextColor(Color.GREEN);
                    holder.tvCount.setText("Completed");
                }
                else {
                    holder.tvCount.setText(completedTasks + "/" + alltasks.size());
                }
            }
        }
        else
        {
            // Projects with no tasks show "No tasks" instead of a count.
            holder.tvCount.setText("No tasks");
        }
    }



    @Override
    public int getItemCount() {

        return projectList.size();
    }
}
