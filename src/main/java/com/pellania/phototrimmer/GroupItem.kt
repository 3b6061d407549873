package com.pellania.phototrimmer

import q.c.b.a.a.c

/**
 * Declares no members of its own beyond those it inherits.
 */
class GroupItem : c()
