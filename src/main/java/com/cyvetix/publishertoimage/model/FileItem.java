/*
 * Plain mutable bean for a chooser row, copied by AppUtils.copyFileItem; name and parentPath
 * together locate the file.
 */
package com.cyvetix.publishertoimage.model;

/**
 * One row of the file chooser: a folder, or an image file in it. The type is the file's
 * lower-case extension, null for a folder.
 */
public class FileItem {

    private String name;
    private String parentPath;
    private String type;
    /**
     * Set separately from type; AppUtils.copyFileItem copies every field, so a new field must be
     * added there too.
     */
    private boolean directory;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public boolean isDirectory() { return directory; }
    public void setDirectory(boolean directory) { this.directory = directory; }
}
