/*
 * Holds one listed file: its name and creation date, both as strings, plus a checked selection
 * flag that is false until setChecked changes it.
 */
package com.rennera.backupandrestore.models;

public class FileGetterSetters{
    private String fileName_;
    private String dateCreated_;
    boolean checked=false;
    public String getDateCreated() {
        return dateCreated_;
    }

    public String getFileName() {
        return fileName_;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated_ = dateCreated;
    }

    public void setFileName(String fileName) {
        this.fileName_ = fileName;
    }


}
