/*
 * Plain mutable bean with one field per column of DataManager's jobs table, in the same order.
 * DataManager.insertJob, DataManager.getJobs and AppUtils.copyJob each handle every field, so
 * adding a field means changing all three and the table.
 */
package com.cyvetix.publishertoimage.model;

/**
 * One file to convert, or one converted file. Status is "RUNNING" while the file is chosen and
 * "FINISHED" for a result.
 */
public class ConversionJob {

    private String fileName;
    private String filePath;
    /**
     * Already formatted text, as AppUtils.formatFileSize gives it, not a byte count.
     */
    private String fileSize;
    private String fileExtension;
    /**
     * AppUtils.resultJob sets 1 for each converted file.
     */
    private int fileCount;
    private String status;
    /**
     * date is when the job was recorded and lastModified is the file's own time, both as
     * minute-precision text.
     */
    private String date;
    private String lastModified;
    /**
     * resultJob fills these two with pairs such as "2PDF" and "IMAGE_TO_PDF".
     */
    private String conversionCode;
    private String conversionType;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }

    public String getFileExtension() { return fileExtension; }
    public void setFileExtension(String fileExtension) { this.fileExtension = fileExtension; }

    public int getFileCount() { return fileCount; }
    public void setFileCount(int fileCount) { this.fileCount = fileCount; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getLastModified() { return lastModified; }
    public void setLastModified(String lastModified) { this.lastModified = lastModified; }

    public String getConversionCode() { return conversionCode; }
    public void setConversionCode(String conversionCode) { this.conversionCode = conversionCode; }

    public String getConversionType() { return conversionType; }
    public void setConversionType(String conversionType) { this.conversionType = conversionType; }
}
