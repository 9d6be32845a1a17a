// Stand-in for the Play services marker type of a client's listener; it has no members.
package com.google.android.gms.common.internal

interface ClientListener
