/*
 * Holds one task row: its id, name, status, the owning project's id and a pin flag, with the
 * constructor passing each value through its setter. Status and project id are strings. The tests
 * store status as the index of its name in the spinner list, from "0" for Pending to "3" for In
 * Progress, and set pinnedTask to 1 for a pinned task and 0 otherwise.
 */
package dalronex.projectlog.model;

public class Task {
    private int TaskID;
    private String TaskName;
    private String TaskStatus;
    private String ProjectId;
    private int pinnedTask;

    public Task(int id, String name, String status, String projectId, int pinned) {
        setTaskID(id);
        setTaskName(name);
        setTaskStatus(status);
        setProjectId(projectId);
        setPinnedTask(pinned);
    }

    public int getPinnedTask() {
        return pinnedTask;
    }

    public void setPinnedTask(int pinned) {
        pinnedTask = pinned;
    }

    public void setTaskID(int id) {
        TaskID = id;
    }

    public void setTaskName(String name) {
        TaskName = name;
    }

    public void setTaskStatus(String status) {
        TaskStatus = status;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public int getTaskID() {
        return TaskID;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getTaskStatus() {
        return TaskStatus;
    }

    public String getProjectId() {
        return ProjectId;
    }
}
