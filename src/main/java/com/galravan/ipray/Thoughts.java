/*
 * Plain holder for one stored thought, filled field by field from a database row when all thoughts
 * are read back newest update first.
 */
package com.galravan.ipray;

public class Thoughts {

    /**
     * The fields are package-private, so classes in this package can bypass the accessors, and no
     * setter checks for null or format.
     */
    String DateCreated;
    String DateUpdated;
    String FileID;
    String ThoughtID;
    String Thought;

    public String getThoughtID() {
        return ThoughtID;
    }

    public void setThoughtID(String thoughtID) {
        ThoughtID = thoughtID;
    }

    public String getThought() {
        return Thought;
    }

    public void setThought(String thought) {
        Thought = thought;
    }

    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String DateCreated) {
        this.DateCreated = DateCreated;
    }

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String DateUpdated) {
        this.DateUpdated = DateUpdated;
    }
    public String getFileID() {
        return FileID;
    }

    public void setFileID(String FileID) {
        this.FileID = FileID;
    }
}
