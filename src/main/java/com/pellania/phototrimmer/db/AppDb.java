/*
 * Declares the Room database type: a public static instance slot, plus abstract accessors for the
 * project, pixmap and project-pixmap DAOs that subclasses implement.
 */
package com.pellania.phototrimmer.db;

import androidx.room.RoomDatabase;

import app.project.data.PixmapDao;
import app.project.data.ProjectDao;
import app.project.data.ProjectPixmapDao;

public abstract class AppDb extends RoomDatabase
{
    //region ●● Singleton
    public static AppDb instance;

    //endregion ●● Singleton

    abstract public ProjectDao projectDao();
    abstract public PixmapDao pixmapDao();
    abstract public ProjectPixmapDao projectPixmapDao();
}
