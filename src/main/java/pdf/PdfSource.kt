/*
 * Opens a PdfDocument through PdfiumCore, with an optional password.
 */
package pdf

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

interface PdfSource {
    fun openPdfDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}
