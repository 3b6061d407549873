/*
 * Application class extending MultiDexApplication, exposing a public MainActivity field.
 */
package com.pellania.phototrimmer;

import androidx.multidex.MultiDexApplication;

public final class MyApp extends MultiDexApplication
{
    public MainActivity activity;

    public MyApp() {
    }
}
