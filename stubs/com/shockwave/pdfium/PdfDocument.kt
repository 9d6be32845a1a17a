// Plain stand-in for the native PDF renderer's document: it holds the document's bytes.
package com.shockwave.pdfium

class PdfDocument(val bytes: ByteArray, val password: String?)
