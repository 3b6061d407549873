package com.pellania.phototrimmer;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty body: all behaviour comes from superclass AppGlideModule.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule
{
}
