/*
 * Holds one project's id, name, description, creation date and pinned flag, with a getter and
 * setter for each; DatabaseHandler builds it from a table row and reads its getters when
 * inserting.
 */
package dalronex.projectlog.model;

public class Project {
    private int ProjectId;
    private String ProjectName;
    private String ProjectDesc;
    private String creationDate;
    /**
     * Kept as an int to match the INTEGER column, and passed through unchanged.
     */
    private int pinned;

    /**
     * Each argument goes through its setter, which only assigns it, so no value is checked or
     * changed.
     */
    public Project(int id, String name, String description, String cDate, int pinned) {
        setProjectId(id);
        setProjectName(name);
        setProjectDesc(description);
        setCreationDate(cDate);
        setPinned(pinned);
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public void setProjectName(String name) {
        ProjectName = name;
    }

    public void setProjectId(int id) {
        ProjectId = id;
    }

    public void setProjectDesc(String projectDesc) {
        ProjectDesc = projectDesc;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getProjectDesc() {
        return ProjectDesc;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String date) {
        creationDate = date;
    }
}
