// Plain stand-in for the native PDF renderer: it opens a document from bytes or a file descriptor.
package com.shockwave.pdfium

import android.content.Context
import android.os.ParcelFileDescriptor

class PdfiumCore(val context: Context) {
    fun newDocument(fd: ParcelFileDescriptor?, password: String?): PdfDocument {
        val bytes = ParcelFileDescriptor.AutoCloseInputStream(fd).use { it.readBytes() }
        return PdfDocument(bytes, password)
    }

    fun openDocument(password: String?, bytes: ByteArray): PdfDocument = PdfDocument(bytes, password)
}
