/*
 * Lazily made, process-wide singleton; getInstance is synchronized, so two threads can't each
 * create a store.
 */
package com.cyvetix.publishertoimage.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The app's list of converted files and the conversion that waits for the lifetime purchase
 * (null: none), one store per process.
 */
public class FileStore {

    private static FileStore instance;

    private ArrayList files = new ArrayList();
    private ConversionJob currentJob;

    public static synchronized FileStore getInstance(Context context) {
        if (instance == null) {
            instance = new FileStore();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so the caller's changes show in the store; setFiles swaps
     * in a whole new list.
     */
    public ArrayList getFiles() { return files; }
    public void setFiles(ArrayList files) { this.files = files; }

    public ConversionJob getCurrentJob() { return currentJob; }
    public void setCurrentJob(ConversionJob currentJob) { this.currentJob = currentJob; }
}
