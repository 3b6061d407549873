package com.pellania.phototrimmer;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty body: all behaviour comes from superclass AppGlideModule.
 */
public final class MyAppGlideModule extends AppGlideModule
{
}
