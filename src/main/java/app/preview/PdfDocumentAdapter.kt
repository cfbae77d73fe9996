/*
 * Reports the print layout at once as a single named document with no page count. Each write
 * request goes to a new thread, along with its destination, cancel signal and callback, so onWrite
 * returns before any writing happens.
 */
package app.preview

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentInfo
import androidx.camera.core.processing.h
import preview.PdfExport
import java.io.File

/** Prints the PDF file as it is: one document, written by processing/h on a worker thread. */
class PdfDocumentAdapter(context: Context, file: File, private val name: String) : PdfExport.Job(file) {
    /**
     * The new attributes and the cancel signal do not change the result; true reports the content
     * as changed on every layout.
     */
    override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?) {
        callback.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
    }

    override fun onWrite(pages: Array<out PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: WriteResultCallback) {
        // The requested page ranges are not passed on; every call starts its own thread.
        Thread(h(destination, this, cancellationSignal, callback, 2)).start()
    }
}
