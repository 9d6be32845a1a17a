/*
 * Wraps the Context used by the FIDO client.
 */
package app.fido

import android.content.Context

class FidoApiClient(val context: Context)
