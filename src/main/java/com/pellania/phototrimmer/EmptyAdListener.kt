/*
 * Declares a listener that adds nothing to the base ad listener.
 */
package com.pellania.phototrimmer

import com.google.android.gms.ads.AdListener

class EmptyAdListener : AdListener()
