// Stand-in for the PDF viewer's document source: where a document's bytes come from.
package com.github.barteksc.pdfviewer.source

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

interface DocumentSource {
    fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}
