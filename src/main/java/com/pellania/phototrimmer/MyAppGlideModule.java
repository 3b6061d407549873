package com.pellania.phototrimmer;

import q.b.a.o.a;

/**
 * Empty body: all behaviour comes from superclass a.
 */
public final class MyAppGlideModule extends a
{
}
