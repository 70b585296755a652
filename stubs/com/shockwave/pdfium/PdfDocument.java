/*
 * Stand-in for pdfium's open document (see PdfiumCore): the file it was opened from and its page
 * sizes in pixels.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

public class PdfDocument {

    ParcelFileDescriptor parcelFileDescriptor;
    Size[] pageSizes;

    /**
     * A link on a page. This stand-in finds none.
     */
    public static class Link {
    }
}
