package com.pellania.phototrimmer;

import p.r.f;

public final class MyApp extends f
{
    /**
     * Never assigned here; holds null until other code sets it.
     */
    public MainActivity activity;

    public MyApp() {
    }
}
